/*
 * Restores the stored DNS list through resetDns, then rebuilds the list view.
 */
package org.synevik.engelsizpro;

class ResetDnsListener implements Callback {
	final DnsListFragment owner;
	ResetDnsListener(DnsListFragment owner){
		this.owner = owner;
	}
	public void call() {
		owner.resetDns();
		owner.setupListView();
	}
}
