/*
 * Checks the tab strip against the pager and the theme drawer's relaunch cycle, with App.start
 * running the splash first. The theme test follows one choice through a relaunch built from the
 * started intent. It then follows the same choice through a fresh start from the splash, checking
 * the stored "tema" along the way.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HttpClientRunner.class)
public class MainScreenTest {

	@Test
	public void tabsSelectPagesAndTheIndicatorFollowsTheDrag() {
		MainActivity main = App.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);
		assertEquals(App.string(R.string.sekme2), ((TextView) strip.tabsContainer.getChildAt(1)).getText().toString());
		pager.beginFakeDrag();
		// Dragging left by a quarter of the width goes a quarter of the way to page 1: position
		// stays 0 and offset is about 0.25.
		pager.fakeDragBy(-pager.getWidth() / 4f);
		assertEquals(0, strip.selectedPosition);
		assertEquals(0.25f, strip.selectionOffset, 0.01f);
		pager.endFakeDrag();
		// Clicking the second tab selects page 1.
		strip.tabsContainer.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void choosingAThemeRelaunchesTheMainScreenInItAndItLasts() {
		MainActivity main = App.start();
		ListView themes = (ListView) main.findViewById(R.id.temalar);
		assertEquals(0, themes.getCheckedItemPosition());
		// Choosing the theme already in use starts nothing.
		shadowOf(themes).performItemClick(0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// A different row finishes this activity and starts a new one in theme 4.
		shadowOf(themes).performItemClick(4);
		assertTrue(main.isFinishing());
		Intent relaunch = shadowOf(main).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
		assertEquals(4, ThemeManager.getCurrentTheme());
		// Theme 4 takes the mav2 colours for both the status bar and the action bar.
		assertEquals(main.getResources().getColor(R.color.status_arka_mav2), main.getWindow().getStatusBarColor());
		assertEquals(main.getResources().getColor(R.color.abar_arka_mav2), MainActivity.primaryColor);
		assertEquals(4, ((ListView) main.findViewById(R.id.temalar)).getCheckedItemPosition());
		// The relaunched screen opens its drawer, as MainActivity does when pendingDrawerItem is
		// set.
		assertTrue(((SlidingDrawer) main.findViewById(R.id.cekmece)).isOpened());
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(main).getInt("tema", 0));

		// A fresh start through the splash keeps theme 4.
		main = App.start();
		assertEquals(4, ThemeManager.getCurrentTheme());
		assertEquals(main.getResources().getColor(R.color.status_arka_mav2), main.getWindow().getStatusBarColor());
	}
}
