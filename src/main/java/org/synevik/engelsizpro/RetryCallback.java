/*
 * First-button callback of the dialog; it requests VPN permission again with code 1.
 */
package org.synevik.engelsizpro;

class RetryCallback implements Callback {
	final ActionClickListener parent;
	RetryCallback(ActionClickListener parent){
		this.parent = parent;
	}
	public void call() {
		parent.owner.requestVpnPermission(1);
	}
}
