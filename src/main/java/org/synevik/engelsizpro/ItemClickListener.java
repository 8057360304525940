package org.synevik.engelsizpro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DnsListFragment owner;
	private final ListView list;
	ItemClickListener(DnsListFragment owner, ListView list){
		this.owner = owner;
		this.list = list;
	}
	/**
	 * The first checked row becomes the chosen server; checking a second row applies the pair and
	 * unchecks both, and unchecking the only row forgets it.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Counted after this click has toggled the row: clicking row 3 once gives 1, and clicking
		// it again gives 0.
		int checked = owner.countChecked(list);
		if (checked == 0)
			owner.checkedPosition = -1;
		else if (checked == 1) {
			owner.checkedPosition = position;
			// dnsServer is static and shared with StaticIpFragment and DnsService.
			StaticIpFragment.dnsServer = owner.dnsServers[position];
		} else {
			owner.pendingPosition = position;
			owner.applyDnsPair(owner.checkedPosition, owner.pendingPosition);
			owner.clearSelection(list, owner.pendingPosition);
		}
	}
}
