/*
 * Click handler for one tab of PagerSlidingTabStrip; it moves the strip's view pager to the page
 * index fixed at construction.
 */
package org.synevik.engelsizpro;

import android.view.View;

class PageClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip pager;
	private final int pageIndex;
	PageClickListener(PagerSlidingTabStrip pager, int pageIndex) {
		this.pager = pager;
		this.pageIndex = pageIndex;
	}
	public void onClick(View v) {
		pager.viewPager.setCurrentItem(pageIndex);
	}
}
