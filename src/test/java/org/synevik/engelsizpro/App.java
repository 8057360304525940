/*
 * Robolectric helpers for the tests. start drives the splash through its delay and builds the main
 * activity from the intent the splash started. The network helpers set the shadow
 * ConnectivityManager's active network and its per-type infos. For Wi-Fi they also set the
 * WifiManager's joined network and DHCP data. Tests call a network helper before start, so the app
 * reads that state when it builds its screens.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Starts the app as a user does, and puts it on Wi-Fi, mobile data or no network. */
final class App {

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the splash screen past its delay and builds the main activity that it starts. */
	static MainActivity start() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// idleFor runs every main-looper task posted for up to one second, which lets the splash's
		// delayed launch happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Fails the test if the splash started anything other than the main activity.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash's own intent, so any extras it sets reach the main activity.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static ShadowConnectivityManager network(NetworkInfo active) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(active);
		return cm;
	}

	private static NetworkInfo info(int type, boolean connected) {
		// A connected info is CONNECTED in both its detailed and coarse state, otherwise
		// DISCONNECTED in both; subtype is 0 and availability true.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** A configured network "home", joined with an address that its DHCP server gave. */
	static WifiManager wifi() {
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
		ShadowConnectivityManager cm = network(wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
		WifiManager manager = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration home = new WifiConfiguration();
		// A WifiConfiguration SSID is held in quotes while the joined info carries the bare name;
		// the log test expects the quoted form.
		home.SSID = "\"home\"";
		WifiInfo joined = ShadowWifiInfo.newInstance();
		// Links the joined connection to the stored configuration through the id that addNetwork
		// returns.
		shadowOf(joined).setNetworkId(manager.addNetwork(home));
		shadowOf(joined).setSSID("home");
		shadowOf(manager).setConnectionInfo(joined);
		// Starts as DHCP from a server, so the network first reads as dynamic.
		shadowOf(manager).setDhcpInfo(dhcp(true));
		return manager;
	}

	/** Address 192.168.1.23/16 with gateway .1; without a server and lease it reads as static. */
	static DhcpInfo dhcp(boolean fromServer) {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x1701A8C0;
		dhcp.gateway = 0x0101A8C0;
		dhcp.netmask = 0x0000FFFF;
		if (fromServer) {
			// The gateway doubles as the DHCP server, with a one-hour lease.
			dhcp.serverAddress = dhcp.gateway;
			dhcp.leaseDuration = 3600;
		}
		return dhcp;
	}

	static void mobile() {
		NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, true);
		ShadowConnectivityManager cm = network(mobile);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
	}

	/** Ethernet on a device without a mobile radio. */
	static void ethernet() {
		// Ethernet is active but not registered by type, so getNetworkInfo answers only for Wi-Fi
		// (disconnected) and mobile (null).
		ShadowConnectivityManager cm = network(info(ConnectivityManager.TYPE_ETHERNET, true));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	static void offline() {
		// A null active network means no connection at all.
		network(null);
	}

	static void click(View view, int id) {
		view.findViewById(id).performClick();
		// Idles the main looper so dialogs, toasts and other work posted by the click are done
		// before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String string(int id) {
		return context().getString(id);
	}
}
