package org.synevik.engelsizpro;

import android.widget.Toast;

/**
 * The edit dialog's first button. selectedItem is the row long-pressed when the dialog was made,
 * and that row is replaced in place.
 */
class EditDnsListener implements Callback {
	final DnsListFragment owner;
	private final int selectedItem;
	EditDnsListener(DnsListFragment owner, int selectedItem){
		this.owner = owner;
		this.selectedItem = selectedItem;
	}
	/**
	 * Only an address that isValidIp accepts replaces the row; anything else shows the error toast.
	 */
	public void call() {
		String address = owner.dialog.getInputText();
		if (owner.isValidIp(address)) {
			owner.replaceDns(selectedItem, address);
			owner.setupListView();
		}
		else Toast.makeText(owner.context, R.string.hata, Toast.LENGTH_SHORT).show();
	}
}
