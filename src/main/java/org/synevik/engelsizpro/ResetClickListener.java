/*
 * Handles the reset button of StaticIpFragment. It undoes the static IP setup with a method chosen
 * by SDK level, logs before and after, and schedules a status update.
 */
package org.synevik.engelsizpro;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final StaticIpFragment owner;
	ResetClickListener(StaticIpFragment owner){
		this.owner = owner;
	}
	public void onClick(View v) {
			owner.appendLog(owner.getString(R.string.s26));
			// API 21 and up uses resetIpAssignment, API 11 to 20 uses switchToDhcp, and 10 and
			// below uses disableStaticIpSetting.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH)
			owner.resetIpAssignment();
			else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			owner.switchToDhcp();
			else 
			owner.disableStaticIpSetting();
			owner.appendLog(owner.getString(R.string.s28));
			owner.scheduleStatusUpdate();
		}
}
