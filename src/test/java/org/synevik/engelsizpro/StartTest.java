package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the splash screen past its delay and builds the main activity it starts. */
	static MainActivity start() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void splashCountsLaunchesAndStartsMainWithStoredTheme() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("tema", 3).commit();
		MainActivity main = start();
		assertEquals(1, SplashActivity.licenseCount);
		assertEquals(3, ThemeManager.getCurrentTheme());
		assertEquals(main.getResources().getColor(R.color.status_arka_mav), main.getWindow().getStatusBarColor());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		start();
		start();
		assertEquals(2, SplashActivity.licenseCount);
	}
}
