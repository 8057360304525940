/*
 * Builds the main screen. It applies the stored theme before the window exists and writes that
 * theme back to preferences. It publishes the action bar colour in the static primaryColor, which
 * the tab strip reads when drawing, and resets the static flags the Static IP tab reads. It then
 * wires the two-page pager to its tab strip and fills the theme drawer. The statics here are
 * shared across the app, and closeApp finishes whichever instance last ran onCreate.
 */
package org.synevik.engelsizpro;

import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import java.util.ArrayList;

/**
 * The main screen: the Static IP and DNS list tabs under the tab strip, and the theme drawer.
 */
public class MainActivity extends FragmentActivity {

	public static int dialogStyle = android.R.style.Theme_Holo_Light_Dialog;
	public static int primaryColor;
	/**
	 * The drawer row just chosen, or -1; the relaunched activity opens the drawer again on it.
	 */
	public static int pendingDrawerItem = -1;
	public static String appVersion;
	public static int appVersionCode;
	public static boolean isBusy;
	public static boolean isFirstRun;
	private static MainActivity running;
	int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the window and
		// inflated views take it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		// Kept so the static closeApp can reach this instance; each later onCreate replaces it.
		running = this;
		currentPosition = ThemeManager.getCurrentTheme();
		// Stored under "tema" so the next launch reads the same theme; commit writes
		// synchronously.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tema", currentPosition).commit();
		primaryColor = getResources().getColor(ThemeManager.actionBarColorRes);
		getActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
		// VpnService needs API 14 or later, so on older systems vpnReady is false.
		StaticIpFragment.vpnReady = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		StaticIpFragment.connectionFlag = true;
		// True while the splash has counted fewer than two launches; the first start counts 1, so
		// it is a first run.
		isFirstRun = SplashActivity.licenseCount < 2;
		try {
			// On failure appVersionCode keeps its previous value, 0 if it was never set.
			appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.ana);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getString(R.string.sekme1), getString(R.string.sekme2)));
		((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);

		ArrayList items = new ArrayList();
		String[] titles = getResources().getStringArray(R.array.tema_adlari);
		// The i-th icon pairs with the i-th title; an index the array lacks gives resource id 0.
		TypedArray icons = getResources().obtainTypedArray(ThemeManager.themeArrayRes);
		for (int i = 0; i < titles.length; i++)
			items.add(new ListItem(titles[i], icons.getResourceId(i, 0)));
		// A TypedArray has to be recycled once read.
		icons.recycle();
		ListView themes = (ListView) findViewById(R.id.temalar);
		themes.setAdapter(new ListItemAdapter(this, items));
		themes.setItemChecked(currentPosition, true);
		themes.setOnItemClickListener(new ThemeClickListener(this));
		// Opens the drawer only when a theme choice caused this launch, then clears the marker so
		// a normal launch starts with it closed.
		if (pendingDrawerItem >= 0)
			((SlidingDrawer) findViewById(R.id.cekmece)).open();
		pendingDrawerItem = -1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ana, menu);
		// Items 2 and 3 are added in code beside the inflated ones; the DNS list tests select them
		// by these ids.
		menu.add(0, 2, 0, R.string.s30);
		menu.add(0, 3, 0, R.string.s31);
		return true;
	}

	public static void closeApp() {
		running.finish();
	}
}
