/*
 * Relays ViewPager events to PagerSlidingTabStrip. It stores the selected position and scroll
 * offset on the strip, scrolls the tab row to follow, and redraws. Every event is then passed on
 * to the strip's pageListener when one is set.
 */
package org.synevik.engelsizpro;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener  {
	final PagerSlidingTabStrip owner;
	TabPageChangeListener(PagerSlidingTabStrip owner){
		this.owner = owner;
	}
	@Override
	public void onPageSelected(int position) {
		
		if (owner.pageListener != null) {
			owner.pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		owner.selectedPosition = position;
		owner.selectionOffset = positionOffset;
		
		// The scroll amount is a fraction of the current tab's width; for example, offset 0.5 on a
		// 200 px tab scrolls 100 px past it.
		owner.scrollToTab(position, (int) (owner.tabsContainer.getChildAt(position).getWidth() * positionOffset));
		owner.invalidate();
		if (owner.pageListener != null) {
			owner.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// When scrolling stops, the row snaps to the current item with no extra offset.
			owner.scrollToTab(owner.viewPager.getCurrentItem(), 0);
		}
		if (owner.pageListener != null) {
			owner.pageListener.onPageScrollStateChanged(state);
		}
	}
	
}
