/*
 * Second-button callback of ActionClickListener's dialog. It sets system DNS from s27, logging
 * before and after, and logs hata if the call throws.
 */
package org.synevik.engelsizpro;

class FallbackCallback implements Callback {
	final ActionClickListener parent;
	FallbackCallback(ActionClickListener parent){
		this.parent = parent;
	}
	public void call() {
		parent.owner.appendLog(parent.owner.getString(R.string.s26));
		try {
			parent.owner.setSystemDns(parent.owner.getString(R.string.s27));
		}
		catch (Exception e){parent.owner.appendLog(parent.owner.getString(R.string.hata));}
		parent.owner.appendLog(parent.owner.getString(R.string.s51));
	}
}
