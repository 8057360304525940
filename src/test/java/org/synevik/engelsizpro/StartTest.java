/*
 * Checks the splash path: a stored "tema" of 3 decides the theme and status bar colour, the main
 * screen gets two pages and two tabs, and the launch count stops at 2 after three starts.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HttpClientRunner.class)
public class StartTest {

	@Test
	public void splashCountsLaunchesAndStartsMainInTheStoredTheme() {
		// Stored before start, so the splash reads it.
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putInt("tema", 3).commit();
		MainActivity main = App.start();
		assertEquals(1, SplashActivity.licenseCount);
		assertEquals(3, ThemeManager.getCurrentTheme());
		assertEquals(main.getResources().getColor(R.color.status_arka_mav), main.getWindow().getStatusBarColor());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(2, ((PagerSlidingTabStrip) main.findViewById(R.id.tabs)).tabsContainer.getChildCount());
		App.start();
		App.start();
		assertEquals(2, SplashActivity.licenseCount);
	}
}
