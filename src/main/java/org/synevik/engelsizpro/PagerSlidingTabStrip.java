/*
 * setViewPager is called once, after the pager has its adapter. It builds one equal-width tab per
 * page and hands the strip to a page-change listener, through which selectedPosition and
 * selectionOffset are kept for onDraw. A tab click goes through PageClickListener with that tab's
 * index.
 */
package org.synevik.engelsizpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over the ViewPager: one tab per page title, and an indicator in the theme's colour
 * under the selected tab that slides towards the next one while the pager is dragged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	LinearLayout tabsContainer;
	ViewPager viewPager;
	ViewPager.OnPageChangeListener pageListener;
	int selectedPosition;
	float selectionOffset;
	private final Paint indicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the weighted tabs stretch across the whole strip.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new PageClickListener(this, i));
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	void scrollToTab(int position, int offset) {
		// offset is in pixels, added to the tab's left edge.
		scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// On the last tab getChildAt gives null for the next one, so the indicator stays under
		// that tab.
		View tab = tabsContainer.getChildAt(selectedPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(selectedPosition + 1);
		if (next != null) {
			// Linear blend: with offset 0.25, tabs spanning 0–100 and 100–200 give an indicator
			// from 25 to 125.
			left += (next.getLeft() - left) * selectionOffset;
			right += (next.getRight() - right) * selectionOffset;
		}
		indicatorPaint.setColor(MainActivity.primaryColor);
		// The bar fills the bottom twelfth; with height 48 it runs from 44 to 48.
		canvas.drawRect(left, getHeight() - getHeight() / 12, right, getHeight(), indicatorPaint);
	}
}
