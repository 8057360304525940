package org.synevik.engelsizpro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A dialog with a header, a message, an optional input field and up to three buttons. The first
 * button calls the first callback, the second the second callback where there is one; every button
 * closes the dialog. A button or the header given no text stays hidden.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * Must not be null: the first button calls it without a check.
	 */
	private final Callback firstCallback;
	/**
	 * May be null; then the second button only dismisses the dialog.
	 */
	private final Callback secondCallback;

	public ConfirmDialog(Context context, Callback firstCallback, int theme) {
		this(context, firstCallback, null, theme);
	}

	public ConfirmDialog(Context context, Callback firstCallback, Callback secondCallback, int theme) {
		super(context, theme);
		this.firstCallback = firstCallback;
		this.secondCallback = secondCallback;
		// Has to come before setContentView, because window features must be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diyalog);
		findViewById(R.id.buton1).setOnClickListener(this);
		findViewById(R.id.buton2).setOnClickListener(this);
		// The third button has no callback, so pressing it only dismisses the dialog.
		findViewById(R.id.buton3).setOnClickListener(this);
	}

	/**
	 * Setting text also makes the view visible; a header or button never given text stays hidden.
	 */
	private void showText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(View.VISIBLE);
	}

	public void setHeaderText(String text) {
		showText(R.id.baslik, text);
	}

	public void setMessageText(String text) {
		showText(R.id.mesaj, text);
	}

	public void setFirstButtonText(String text) {
		showText(R.id.buton1, text);
	}

	public void setSecondButtonText(String text) {
		showText(R.id.buton2, text);
	}

	public void setThirdButtonText(String text) {
		showText(R.id.buton3, text);
	}

	public void setInputText(String text) {
		showText(R.id.giris, text);
	}

	/**
	 * Gives an empty string when nothing was typed; callbacks read it before the dialog dismisses.
	 */
	public String getInputText() {
		return ((EditText) findViewById(R.id.giris)).getText().toString();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.buton1)
			firstCallback.call();
		else if (v.getId() == R.id.buton2 && secondCallback != null)
			secondCallback.call();
		// Runs after every callback, so a callback still sees the dialog and its input.
		dismiss();
	}
}
