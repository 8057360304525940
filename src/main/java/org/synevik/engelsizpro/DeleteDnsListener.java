/*
 * When its dialog button fires, removes the stored row at selectedItem, then rebuilds the list
 * view so the row disappears.
 */
package org.synevik.engelsizpro;

class DeleteDnsListener implements Callback {
	final DnsListFragment owner;
	private final int selectedItem;
	DeleteDnsListener(DnsListFragment owner, int selectedItem){
		this.owner = owner;
		this.selectedItem = selectedItem;
	}
	public void call() {
		owner.removeDns(selectedItem);
		owner.setupListView();
	}
}
