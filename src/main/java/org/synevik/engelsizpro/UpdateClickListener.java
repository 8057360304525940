/*
 * Positive button handler of the update dialog; it only calls MainActivity.closeApp.
 */
package org.synevik.engelsizpro;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;
	UpdateClickListener(UpdateChecker owner){
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int arg1) {
		MainActivity.closeApp();
	}
}
