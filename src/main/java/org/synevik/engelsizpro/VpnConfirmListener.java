/*
 * Asks the owning fragment to start the VPN, passing 1, when the dialog button fires.
 */
package org.synevik.engelsizpro;

class VpnConfirmListener implements Callback {
	final DnsListFragment owner;
	VpnConfirmListener(DnsListFragment owner){
		this.owner = owner;
	}
	public void call() {
		owner.startVpn(1);
	}
}
