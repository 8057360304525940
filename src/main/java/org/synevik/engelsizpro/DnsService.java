package org.synevik.engelsizpro;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The VPN service that routes DNS to StaticIpFragment.dnsServer; extra "a" is "1" to start and
 * "2" to stop.
 */
public class DnsService extends VpnService {

	/**
	 * Null until establish succeeds, and null again if establish returned null without consent.
	 */
	private ParcelFileDescriptor vpnInterface;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ("1".equals(intent.getStringExtra("a"))) {
			try {
				// establish gives null when the user has not given VPN consent.
				vpnInterface = new Builder().addAddress(InetAddress.getByName("10.0.0.2"), 32)
						.addDnsServer(InetAddress.getByName(StaticIpFragment.dnsServer)).establish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ("2".equals(intent.getStringExtra("a"))) {
			try {
				if (vpnInterface != null)
					vpnInterface.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stops the service even when no interface was ever opened.
			stopSelf();
		}
		// Not sticky, so the system does not restart the service with a null intent after killing
		// it.
		return START_NOT_STICKY;
	}
}
