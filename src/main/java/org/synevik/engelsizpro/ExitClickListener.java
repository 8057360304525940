/*
 * Exit button handler of the update dialog; it finishes UpdateChecker's context, which must be an
 * Activity for the cast.
 */
package org.synevik.engelsizpro;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener implements  DialogInterface.OnClickListener {
	final UpdateChecker owner;
	ExitClickListener(UpdateChecker owner){
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int arg1) {
		 ((Activity) owner.context).finish();
	}
}
