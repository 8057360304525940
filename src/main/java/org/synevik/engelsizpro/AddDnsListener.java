package org.synevik.engelsizpro;

import android.widget.Toast;

/**
 * The add dialog's first button: reads the typed address, and adds it and redraws the list only if
 * isValidIp accepts it.
 */
class AddDnsListener implements Callback {
	final DnsListFragment owner;
	AddDnsListener(DnsListFragment owner){
		this.owner = owner;
	}
	/**
	 * Only an address that isValidIp accepts is added; anything else shows the error toast.
	 */
	public void call() {
		String address = owner.dialog.getInputText();
		if (owner.isValidIp(address)) {
			owner.addDns(address);
			owner.setupListView();
		}
		else Toast.makeText(owner.context, R.string.hata, Toast.LENGTH_SHORT).show();
	}
}
