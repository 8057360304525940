package org.synevik.engelsizpro;

import android.widget.Toast;

class VpnCancelListener implements Callback {
	final DnsListFragment owner;
	VpnCancelListener(DnsListFragment owner){
		this.owner = owner;
	}
	/**
	 * Sets the chosen server as system DNS through the root shell instead of the VPN.
	 */
	public void call() {
		try {
			// Any exception from the root shell call only shows the error toast.
			StaticIpFragment.setSystemDns(StaticIpFragment.dnsServer);
		}
		catch (Exception e){Toast.makeText(owner.context, R.string.hata, Toast.LENGTH_SHORT).show();}
	}
}
