/*
 * Drives the DNS list tab through its UI. Options-menu and context-menu items open ConfirmDialogs,
 * and confirm fills and presses their first button. assertListIs checks both the comma-joined
 * "dnsler" preference and the rows the ListView shows, so storage and screen must agree. Row taps
 * exercise the one-row and two-row paths of ItemClickListener on Wi-Fi, offline, Ethernet and
 * mobile-data setups. Context items are picked by id, with the row position passed as
 * AdapterContextMenuInfo.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(HttpClientRunner.class)
public class DnsListTest {

	static final String DEFAULTS = "4.2.2.1,4.2.2.2,4.2.2.3,4.2.2.4,4.2.2.5,4.2.2.6,4.4.4.2,4.4.4.3,8.8.8.8,8.8.4.4,141.211.125.17,173.230.156.28,208.67.222.222,208.67.222.220,216.146.35.35,216.146.35.36";

	MainActivity main;

	@Before
	public void noUpdateCheck() {
		MainActivity.isBusy = true;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.context());
	}

	static ListView list() {
		// rootView is static, so this finds the list of the most recently built DNS fragment.
		return (ListView) DnsListFragment.rootView.findViewById(R.id.listView1);
	}

	static List<String> shown() {
		List<String> servers = new ArrayList<String>();
		for (int i = 0; i < list().getCount(); i++)
			servers.add((String) list().getItemAtPosition(i));
		return servers;
	}

	static void assertListIs(String servers) {
		// Stored and shown lists are compared separately, so a change that is saved but not
		// redrawn, or redrawn but not saved, fails.
		assertEquals(servers, prefs().getString("dnsler", null));
		assertEquals(Arrays.asList(servers.split(",")), shown());
	}

	/** Starts the app and turns to the DNS list, page 1. */
	static MainActivity start() {
		MainActivity main = App.start();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		return main;
	}

	void menuItem(int id) {
		// Goes through onMenuItemSelected with the options-panel feature, as a real menu tap does.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
	}

	/** Picks an item of the row's context menu, as a long press on row `position` offers it. */
	void contextItem(int id, final int position) {
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// getChildAt counts visible children, so position must be on screen; the row id is
				// set equal to the position.
				return new AdapterView.AdapterContextMenuInfo(list().getChildAt(position), position, position);
			}
		});
	}

	/** Types into the open dialog, if it has an input field, and presses its first button. */
	static void confirm(String input) {
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// Passing null skips typing, for dialogs without an input field such as delete and reset.
		if (input != null)
			((EditText) dialog.findViewById(R.id.giris)).setText(input);
		// buton1 lives in the dialog's window, so it is found from the decor view.
		App.click(dialog.getWindow().getDecorView(), R.id.buton1);
	}

	@Test
	public void firstLaunchStoresTheDefaultsAndLaterLaunchesShowTheStoredList() {
		main = start();
		assertListIs(DEFAULTS);
		// "yeni" turns 1 once the defaults are stored; the second start finds a stored list and
		// shows it unchanged.
		assertEquals(1, prefs().getInt("yeni", 0));
		prefs().edit().putString("dnsler", "1.1.1.1,9.9.9.9").commit();
		start();
		assertListIs("1.1.1.1,9.9.9.9");
	}

	@Test
	public void addPutsAValidAddressFirst() {
		main = start();
		menuItem(R.id.action_ekle);
		// A new address goes to the front of the list, not the end.
		confirm("1.1.1.1");
		assertListIs("1.1.1.1," + DEFAULTS);
		// Context item 3 on row 0 is a second way to add, and it too puts the address first.
		contextItem(3, 0);
		confirm("9.9.9.9");
		assertListIs("9.9.9.9,1.1.1.1," + DEFAULTS);
	}

	@Test
	public void invalidAddressesChangeNothing() {
		main = start();
		// Out-of-range octet, empty string and trailing junk: none may change the list, whether
		// entered through the add item or the edit context item, and the add path shows the error
		// toast.
		for (String invalid : new String[] {"300.1.1.1", "", "1.2.3.4x"}) {
			menuItem(3);
			confirm(invalid);
			assertEquals(App.string(R.string.hata), ShadowToast.getTextOfLatestToast());
			contextItem(0, 0);
			confirm(invalid);
		}
		assertListIs(DEFAULTS);
	}

	@Test
	public void editReplacesTheRowInPlace() {
		main = start();
		contextItem(0, 2);
		// The edit dialog opens with the row's current address in its field.
		assertEquals("4.2.2.3", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.giris)).getText().toString());
		confirm("9.9.9.9");
		assertListIs(DEFAULTS.replace("4.2.2.3", "9.9.9.9"));
	}

	@Test
	public void deleteRemovesTheRowAfterConfirming() {
		main = start();
		contextItem(1, 1);
		confirm(null);
		assertListIs(DEFAULTS.replace("4.2.2.2,", ""));
	}

	@Test
	public void resetRestoresTheDefaults() {
		// A non-default list with "yeni" already 1 is not overwritten at start; reset through
		// context item 2 and through menu item 2 both restore the defaults.
		prefs().edit().putInt("yeni", 1).putString("dnsler", "1.1.1.1").commit();
		main = start();
		contextItem(2, 0);
		confirm(null);
		assertListIs(DEFAULTS);
		prefs().edit().putString("dnsler", "1.1.1.1").commit();
		menuItem(2);
		confirm(null);
		assertListIs(DEFAULTS);
	}

	@Test
	public void tappingTwoServersAppliesThePairOnWifi() throws Exception {
		WifiManager manager = App.wifi();
		main = start();
		// One checked row becomes the chosen server.
		shadowOf(list()).performItemClick(3);
		assertEquals("4.2.2.4", StaticIpFragment.dnsServer);
		// A second row applies the pair, first choice then this one, as the Wi-Fi network's static
		// DNS servers, shows the s60 toast and clears all checks.
		shadowOf(list()).performItemClick(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(InetAddress.getByName("4.2.2.4"), InetAddress.getByName("8.8.4.4")),
				manager.getConfiguredNetworks().get(0).getStaticIpConfiguration().dnsServers);
		assertEquals(App.string(R.string.s60), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().getCheckedItemCount());
	}

	@Test
	public void uncheckingTheOnlyServerForgetsIt() throws Exception {
		WifiManager manager = App.wifi();
		main = start();
		shadowOf(list()).performItemClick(3);
		// Tapping row 3 again unchecks it, so it is forgotten; row 5 then becomes the first
		// choice, and nothing is written until the second row, 9.
		shadowOf(list()).performItemClick(3);
		shadowOf(list()).performItemClick(5);
		assertNull(manager.getConfiguredNetworks().get(0).getStaticIpConfiguration());
		shadowOf(list()).performItemClick(9);
		assertEquals(Arrays.asList(InetAddress.getByName("4.2.2.6"), InetAddress.getByName("8.8.4.4")),
				manager.getConfiguredNetworks().get(0).getStaticIpConfiguration().dnsServers);
	}

	@Test
	public void applyingWithoutAConnectionOrOnEthernetSaysSo() {
		// Offline and on Ethernet alike, the second tap shows the s8 message, the same line the
		// offline log shows, instead of applying.
		for (Runnable network : new Runnable[] {App::offline, App::ethernet}) {
			network.run();
			main = start();
			shadowOf(list()).performItemClick(0);
			shadowOf(list()).performItemClick(1);
			assertEquals(App.string(R.string.s8), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void applyingOnMobileDataWithRootOffersTheVpn() {
		App.mobile();
		main = start();
		// A null prepare result means VPN consent is already given, so the flow can go on to start
		// the service.
		ShadowVpnService.setPrepareResult(null);
		shadowOf(list()).performItemClick(0);
		shadowOf(list()).performItemClick(1);
		// Confirming the offered dialog starts DnsService with extra "a" set to "1".
		confirm(null);
		Intent started = shadowOf(App.context()).getNextStartedService();
		assertEquals(DnsService.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("a"));
	}

	@Test
	public void menuItemsAreHiddenOnTheFirstRunOnly() {
		// The flag is not passed to the app; the splash launch count decides it, so the first
		// start is a first run and the second is not.
		for (boolean firstRun : new boolean[] {true, false}) {
			main = start();
			Menu menu = new RoboMenu(main);
			// Both panel callbacks run as the framework calls them before showing a menu, so
			// visibility set in either one is seen.
			main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			for (int id : new int[] {2, 3, R.id.action_ekle})
				assertEquals(!firstRun, menu.findItem(id).isVisible());
		}
	}
}
