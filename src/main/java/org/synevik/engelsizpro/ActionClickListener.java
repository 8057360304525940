/*
 * Handles the action button of StaticIpFragment. It first refreshes the connection state. On Wi-Fi
 * it passes the strings s27 and s68 to one of three static IP methods, chosen by SDK level. On
 * mobile data it asks for VPN permission, offers a retry-or-fallback dialog, or sets system DNS,
 * depending on vpnReady and permissionGranted. Each outcome is reported through appendLog, and
 * when connectionFlag is false only the s67 line is logged.
 */
package org.synevik.engelsizpro;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final StaticIpFragment owner;
	ActionClickListener(StaticIpFragment owner){
		this.owner = owner;
	}
	public void onClick(View v) {
				
				if (owner.connectionFlag) {
					// Runs before the wifiConnected and mobileConnected checks below, which read
					// owner's fields after this call.
					owner.updateConnectionState(owner.appContext);
					
					if (owner.wifiConnected) {
						owner.appendLog(owner.getString(R.string.s26));
						// KITKAT_WATCH is API 20 and GINGERBREAD_MR1 is API 10. So API 21 and up
						// uses applyStaticIpWithDns, API 11 to 20 uses applyStaticIp, and 10 and
						// below uses setStaticIpSettings. For example, on API 19 the first test
						// fails and the second passes.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH)
						owner.applyStaticIpWithDns(owner.getString(R.string.s27),owner.getString(R.string.s68));
						else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
						owner.applyStaticIp(owner.getString(R.string.s27),owner.getString(R.string.s68));
						else
						owner.setStaticIpSettings(owner.getString(R.string.s27),owner.getString(R.string.s68));
						
						owner.appendLog(owner.getString(R.string.s28));
						owner.scheduleStatusUpdate();
						owner.appendLog(owner.getString(R.string.s4));
					} else if (owner.mobileConnected) {
						if (owner.vpnReady){
							// The dialog appears only when permission is already granted;
							// otherwise the request is made with code 1 and nothing else happens
							// here.
							if (!owner.permissionGranted)owner.requestVpnPermission(1);
							else {
								// The first button retries the VPN permission request and the
								// second falls back to setting system DNS.
								final ConfirmDialog mDialog = new ConfirmDialog(owner.appContext, new RetryCallback(this), new FallbackCallback(this), MainActivity.dialogStyle);
								mDialog.setCancelable(true);
								mDialog.setFirstButtonText(owner.getString(R.string.s50));
								mDialog.setSecondButtonText(owner.getString(R.string.s49));
							    mDialog.setThirdButtonText(owner.getString(R.string.s35));
							    mDialog.setHeaderText(owner.getString(R.string.uyari));
							    mDialog.setMessageText(owner.getString(R.string.s48));
							    mDialog.show();
							}
						}else if (owner.permissionGranted){
							owner.appendLog(owner.getString(R.string.s26));
							try {
								owner.setSystemDns(owner.getString(R.string.s27));
							}
							catch (Exception e){owner.appendLog(owner.getString(R.string.hata));}
							// Logged even when setSystemDns threw, after the hata line.
							owner.appendLog(owner.getString(R.string.s6));
						}else{
							owner.appendLog(owner.getString(R.string.s52));
						}
					}
				} else {
					owner.appendLog(owner.getString(R.string.s67));
				}
			}

}
