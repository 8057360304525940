/*
 * Drawer item click handler in MainActivity. It switches to the theme at the clicked position,
 * restarting the activity, unless that position is already current.
 */
package org.synevik.engelsizpro;

import android.view.View;
import android.widget.AdapterView;

class ThemeClickListener implements AdapterView.OnItemClickListener  {
	final MainActivity owner;
	ThemeClickListener(MainActivity owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (owner.currentPosition != position)  {
			ThemeManager.switchTheme(owner,position,false);
			// Kept in a static field, so it survives the finished activity instance.
			MainActivity.pendingDrawerItem = position;
		}
	}
}
