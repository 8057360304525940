/*
 * Runs the Static IP tab on simulated networks and checks the resulting log text, stored Wi-Fi
 * configuration and started DnsService intents. lines builds the expected log, one entry per line
 * after the "-> " marker. Apply and reset are button1 and button2, found under the pager. The log
 * is rewritten by a self-reposting runnable, so some checks advance the looper clock.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.IpConfiguration;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

@RunWith(HttpClientRunner.class)
public class StaticIpTest {

	static String log() {
		return StaticIpFragment.logView.getText().toString();
	}

	static String lines(int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append("\n-> ").append(App.string(id));
		return text.toString();
	}

	static WifiConfiguration stored(WifiManager manager) {
		// App.wifi adds exactly one network, so index 0 is it.
		return manager.getConfiguredNetworks().get(0);
	}

	static String startedVpn() {
		// Consumes the next started service intent; successive calls read them in order.
		Intent started = shadowOf(App.context()).getNextStartedService();
		assertEquals(DnsService.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("a");
	}

	@Test
	public void logShowsTheWifiStateWithColouredMarkers() {
		App.wifi();
		App.start();
		// Literal text follows some entries on the same line: the quoted SSID after s12 and 35
		// after s2.
		assertEquals(lines(R.string.s0) + "\n-> " + App.string(R.string.s12) + "\"home\"\n-> " + App.string(R.string.s2) + "35"
				+ lines(R.string.s5, R.string.s6), log());
		Spanned text = StaticIpFragment.logView.getText();
		// The first four characters, the newline and "-> " marker, are coloured with the default
		// theme's action bar colour.
		ForegroundColorSpan marker = text.getSpans(0, 4, ForegroundColorSpan.class)[0];
		assertEquals(App.context().getResources().getColor(R.color.abar_arka), marker.getForegroundColor());
	}

	@Test
	public void logShowsMobileDataWithVpnSupportAndRoot() {
		App.mobile();
		App.start();
		// On mobile data with VPN support, s53 and s54 share one line, followed by the root lines.
		assertEquals(lines(R.string.s7) + "\n-> " + App.string(R.string.s53) + App.string(R.string.s54)
				+ lines(R.string.s71, R.string.root1, R.string.root2, R.string.s6), log());
	}

	@Test
	public void logShowsNoConnectionOffline() {
		App.offline();
		App.start();
		assertEquals(lines(R.string.s8), log());
	}

	@Test
	public void applyOnWifiStoresStaticIpWithBothDnsServersAndRefreshesTheLog() throws Exception {
		WifiManager manager = App.wifi();
		// On Wi-Fi, apply stores the current DHCP address, prefix and gateway as a static
		// configuration.
		App.click(App.start().findViewById(R.id.pager), R.id.button1);
		StaticIpConfiguration config = stored(manager).getStaticIpConfiguration();
		assertEquals(IpConfiguration.IpAssignment.STATIC, stored(manager).getIpAssignment());
		assertEquals(InetAddress.getByName("192.168.1.23"), config.ipAddress.getAddress());
		// Prefix 16 follows from the netmask that App.dhcp sets.
		assertEquals(16, config.ipAddress.getPrefixLength());
		assertEquals(InetAddress.getByName("192.168.1.1"), config.gateway);
		// The two DNS servers come from string resources s27 and s68, in that order.
		assertEquals(Arrays.asList(InetAddress.getByName(App.string(R.string.s27)), InetAddress.getByName(App.string(R.string.s68))), config.dnsServers);
		assertTrue(log().endsWith(lines(R.string.s26, R.string.s28, R.string.s4)));

		// The network comes back with the static address: the log is rewritten after a few seconds.
		shadowOf(manager).setDhcpInfo(App.dhcp(false));
		// Two seconds in, StatusUpdateRunnable is still re-posting itself, so the log keeps the
		// s28 line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(log().contains(App.string(R.string.s28)));
		// By four seconds its one-second delays have run out and updateConnectionState has
		// rewritten the log, now with s4 followed by s6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(log().contains(App.string(R.string.s28)));
		assertTrue(log().contains(lines(R.string.s4, R.string.s6)));
	}

	@Test
	public void resetOnWifiSetsTheNetworkBackToDhcp() {
		WifiManager manager = App.wifi();
		MainActivity main = App.start();
		App.click(main.findViewById(R.id.pager), R.id.button1);
		// Reset after an apply sets the stored network back to DHCP and appends s26, s5 and s28.
		App.click(main.findViewById(R.id.pager), R.id.button2);
		assertEquals(IpConfiguration.IpAssignment.DHCP, stored(manager).getIpAssignment());
		assertTrue(log().endsWith(lines(R.string.s26, R.string.s5, R.string.s28)));
	}

	@Test
	public void applyOnMobileDataWithRootOffersVpnOrSystemDns() {
		App.mobile();
		MainActivity main = App.start();
		// A null prepare result means VPN consent is already given.
		ShadowVpnService.setPrepareResult(null);
		App.click(main.findViewById(R.id.pager), R.id.button1);
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// Choosing the VPN starts DnsService with "1", and the dialog closes because every
		// ConfirmDialog button dismisses it.
		App.click(dialog.getWindow().getDecorView(), R.id.buton1);
		assertEquals("1", startedVpn());
		assertFalse(dialog.isShowing());

		// Without VPN support the system DNS is set through su at once.
		StaticIpFragment.vpnReady = false;
		// With vpnReady false no dialog appears and the log goes straight to s26 then s6.
		App.click(main.findViewById(R.id.pager), R.id.button1);
		assertTrue(log().endsWith(lines(R.string.s26, R.string.s6)));
	}

	@Test
	public void resetOnMobileDataStopsTheVpn() {
		App.mobile();
		MainActivity main = App.start();
		ShadowVpnService.setPrepareResult(null);
		// Reset on mobile data sends the stop command "2" to DnsService.
		App.click(main.findViewById(R.id.pager), R.id.button2);
		assertEquals("2", startedVpn());
	}

	@Test
	public void vpnServiceStartsWithTheChosenServerAndStopsItself() {
		StaticIpFragment.dnsServer = "9.9.9.9";
		Intent start = new Intent(App.context(), DnsService.class).putExtra("a", "1");
		// create then startCommand delivers the "1" intent; the service keeps running.
		ServiceController<DnsService> service = Robolectric.buildService(DnsService.class, start).create().startCommand(0, 1);
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		// The same service gets "2", which closes any interface it holds and calls stopSelf.
		service.withIntent(new Intent(start).putExtra("a", "2")).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
