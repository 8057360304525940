/*
 * Shows an editable, multi-select list of DNS server addresses and applies a chosen pair to the
 * current connection. The list is stored as one comma-separated string under "dnsler" in the
 * default shared preferences. loadDnsPrefs seeds or reads that string, onCreateView splits it into
 * dnsServers, and setupListView binds the list to it. The add, edit, delete and reset methods each
 * rebuild the string, commit it and re-split it, so dnsList and dnsServers must change together.
 * applyDnsPair first refreshes connection state through checkNetwork, which writes static fields
 * on StaticIpFragment, then chooses a wifi path by SDK level, or on mobile a system DNS write, a
 * confirm dialog or a VPN service start.
 */
package org.synevik.engelsizpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsListFragment extends Fragment {

	/**
	 * Static, so it holds the view inflated by the most recent onCreateView of any instance.
	 */
	public static View rootView;
	Context context;
	/**
	 * Refilled with seven resource strings each time setupListView runs.
	 */
	public static String[] reflectionNames;
	String dnsList;
	/**
	 * Sixteen comma-separated entries, written to preferences on first run and again by resetDns.
	 */
	String defaultDnsList = "4.2.2.1,4.2.2.2,4.2.2.3,4.2.2.4,4.2.2.5,4.2.2.6,4.4.4.2,4.4.4.3,8.8.8.8,8.8.4.4,141.211.125.17,173.230.156.28,208.67.222.222,208.67.222.220,216.146.35.35,216.146.35.36";
	/**
	 * Starts with the same sixteen entries so the array is usable before onCreateView replaces it
	 * with the stored list.
	 */
	String[] dnsServers = "4.2.2.1,4.2.2.2,4.2.2.3,4.2.2.4,4.2.2.5,4.2.2.6,4.4.4.2,4.4.4.3,8.8.8.8,8.8.4.4,141.211.125.17,173.230.156.28,208.67.222.222,208.67.222.220,216.146.35.35,216.146.35.36"
			.split(",");
	/**
	 * A value of -1 means no position.
	 */
	int checkedPosition = -1, pendingPosition = -1;
	SharedPreferences prefs;
	ConfirmDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.x, container, false);
		context = getActivity();
		
		// Must run before the split below, because it is what sets dnsList.
		loadDnsPrefs();

		dnsServers = dnsList.split(",");

		setupListView();
		// default local google dns
		if (StaticIpFragment.dnsServer == null)
			StaticIpFragment.dnsServer = getString(R.string.google);

		// Without this call, onPrepareOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Counts the positions marked true in the list's checked-item array, scanning 0 to
	 * getCount()-1; with 3 of 16 rows checked it returns 3.
	 */
	int countChecked(ListView v) {
		int r = 0;
		int items = v.getCount();
		SparseBooleanArray checkedItems = v.getCheckedItemPositions();
		for (int i = 0; i < items; i++)
			if (checkedItems.get(i))
				r++;
		return r;
	}

	public void setupListView() {
		final ListView v = (ListView) rootView.findViewById(R.id.listView1);
		registerForContextMenu(v);
		// The adapter keeps the array passed here; the edit methods assign a new array to
		// dnsServers, so the list shows their entries only after setupListView runs again.
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_list_item_checked, android.R.id.text1,
				dnsServers);
		v.setAdapter(adapter);
		// Multiple-choice mode lets several rows stay checked at once, which is what countChecked
		// tallies.
		v.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Seven slots, filled by index 0..6 in loadReflectionNames; the size and the fill count must
		// change together.
		reflectionNames = new String[7];
		// Must follow the array allocation above, because it writes indexes 0 to 6.
		loadReflectionNames();
		attachItemClickListener(v);
	}

	public void loadDnsPrefs() {
		prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A "yeni" value of 0 marks the first run: the defaults are stored and the flag is set to
		// 1, so every later call reads the stored string instead.
		if (prefs.getInt("yeni", 0) == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("dnsler", defaultDnsList);
			editor.putInt("yeni", 1);
			editor.commit();
			dnsList = defaultDnsList;
		} else {
			dnsList = prefs.getString("dnsler", "0");
		}
	}

	public void showInfoDialog() {
		// The dialog only collects the answer; ResetDnsListener decides whether resetDns is
		// called.
		ConfirmDialog dialog = new ConfirmDialog(context,
				new ResetDnsListener(this), MainActivity.dialogStyle);
		dialog.setCancelable(true);
		dialog.setFirstButtonText(getString(R.string.s36));
		dialog.setSecondButtonText(getString(R.string.s35));
		dialog.setHeaderText(getString(R.string.uyari));
		dialog.setMessageText(getString(R.string.s34));
		dialog.show();
	}

	/**
	 * Restores the sixteen defaults and commits them, replacing any added, edited or removed
	 * entries.
	 */
	public void resetDns() {
		dnsList = defaultDnsList;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);    
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dnsler", dnsList);
        editor.commit();
		dnsServers = dnsList.split(",");
	}

	public void showAddDialog() {
		// Opens with an empty input box; AddDnsListener handles the confirm button.
		dialog = new ConfirmDialog(context, new AddDnsListener(this),
				MainActivity.dialogStyle);
		dialog.setCancelable(true);
		dialog.setFirstButtonText(getString(R.string.s36));
		dialog.setSecondButtonText(getString(R.string.s35));
		dialog.setHeaderText(getString(R.string.s31));
		dialog.setMessageText(getString(R.string.s44));
		dialog.setInputText("");
		dialog.show();
	}

	public void loadReflectionNames() {
		reflectionNames[0] = getResources().getString(R.string.s15);
		reflectionNames[1] = getResources().getString(R.string.s16);
		reflectionNames[2] = getResources().getString(R.string.s17);
		reflectionNames[3] = getResources().getString(R.string.s18);
		reflectionNames[4] = getResources().getString(R.string.s19);
		reflectionNames[5] = getResources().getString(R.string.s20);
		reflectionNames[6] = getResources().getString(R.string.s21);
	}
	
	/**
	 * Refreshes the shared wifi/mobile flags on StaticIpFragment and returns whether a usable
	 * connection exists. Wifi wins over mobile when both report connecting.
	 */
	public Boolean checkNetwork() {
		// The connectivity service is taken from StaticIpFragment.appContext, while the wifi
		// service below comes from this fragment's context.
		ConnectivityManager connManager = (ConnectivityManager) StaticIpFragment.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		boolean connected = false;
		// With no active network, the else branch clears both shared flags and the method returns
		// false.
		if (networkInfo != null && networkInfo.isConnected()) {
			NetworkInfo wifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wifi is tested first, so mobile is never considered while wifi reports connecting;
			// if wifi then has no configured networks or is disabled, the method returns false and
			// leaves both flags as they were.
			if (wifi.isConnectedOrConnecting()) {
				StaticIpFragment.wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (StaticIpFragment.wifiManager.getConfiguredNetworks() != null
						&& !StaticIpFragment.wifiManager.getConfiguredNetworks().isEmpty()
						&& StaticIpFragment.wifiManager.isWifiEnabled()) {
					try {
						// Cleared first so that a config from an earlier call does not survive
						// when no configured network matches the current one.
						StaticIpFragment.wifiConfig = null;
						WifiInfo connectionInfo = StaticIpFragment.wifiManager
								.getConnectionInfo();
						List<WifiConfiguration> configuredNetworks = StaticIpFragment.wifiManager
								.getConfiguredNetworks();
						for (WifiConfiguration wifiConf : configuredNetworks) {
							// The current connection's network id selects which saved
							// configuration is treated as active.
							if (wifiConf.networkId == connectionInfo
									.getNetworkId()) {
								StaticIpFragment.wifiConfig = wifiConf;
								break;
							}
						}
					} catch (Exception e) {
						// A failure only shows a toast; the DHCP refresh and the wifi flags below
						// still run.
						Toast.makeText(context.getApplicationContext(),
								getString(R.string.hata), Toast.LENGTH_SHORT)
								.show();
					}
					// Runs even when no configuration matched and wifiConfig is still null.
					StaticIpFragment.refreshDhcpInfo();
					StaticIpFragment.mobileConnected = false;
					StaticIpFragment.wifiConnected = true;
					connected = true;
				}
			} else if (mobile != null && mobile.isConnectedOrConnecting()) {
				StaticIpFragment.mobileConnected = true;
				StaticIpFragment.wifiConnected = false;
				// Root access is probed only while permission is not yet recorded; once it is
				// true, later calls skip the probe.
				if (!StaticIpFragment.permissionGranted)
					StaticIpFragment.permissionGranted = hasRootAccess();
				connected = true;
			}
		} else {
			StaticIpFragment.mobileConnected = false;
			StaticIpFragment.wifiConnected = false;
		}

		return connected;
	}
	
	public boolean hasRootAccess() {
		return RootUtils.isRooted();
	}
	
	public void checkVersion() {

		try {
			// The update check starts only when a version name is present; a missing package only
			// prints the stack trace.
			MainActivity.appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (MainActivity.appVersion != null) {
				UpdateChecker checker = new UpdateChecker(context, MainActivity.appVersion);
				checker.execute();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both positions index dnsServers directly, so each must lie between 0 and
	 * dnsServers.length-1.
	 */
	void applyDnsPair(int position1, int position2) {
		// The version check is skipped while MainActivity.isBusy is set.
		if (!MainActivity.isBusy)
			checkVersion();

		if (!checkNetwork()) { // is connected?
			Toast.makeText(context.getApplicationContext(),
					getString(R.string.s8), Toast.LENGTH_LONG).show();
		} else if (StaticIpFragment.wifiConnected) {
			// SDK levels above KITKAT_WATCH (API 21 and later) use applyStaticIpWithDns, levels 11
			// to 20 use applyStaticIp, and level 10 or lower writes system settings through
			// setStaticDns.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				StaticIpFragment.applyStaticIpWithDns(dnsServers[position1],
						dnsServers[position2]);
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				StaticIpFragment.applyStaticIp(dnsServers[position1],
						dnsServers[position2]);
			} else {
				setStaticDns(dnsServers[position1],
						dnsServers[position2]);
			}

			// This success toast appears after whichever of the three wifi branches ran.
			Toast.makeText(context.getApplicationContext(),
					getString(R.string.s60), Toast.LENGTH_SHORT).show();

		} else if (StaticIpFragment.mobileConnected) {
			// On mobile with root, a ready VPN brings up a three-button choice; otherwise
			// StaticIpFragment.dnsServer is written as the system DNS, not the chosen pair.
			if (StaticIpFragment.permissionGranted) {
				if (StaticIpFragment.vpnReady) {
					ConfirmDialog dialog = new ConfirmDialog(context,
							new VpnConfirmListener(this),
							new VpnCancelListener(this), MainActivity.dialogStyle);
					// Not cancelable, so the user must pick one of the three buttons.
					dialog.setCancelable(false);
					dialog.setFirstButtonText(getString(R.string.s50));
					dialog.setSecondButtonText(getString(R.string.s49));
					dialog.setThirdButtonText(getString(R.string.s35));
					dialog.setMessageText(getString(R.string.s48));
					dialog.show();
				} else {
					try {
						StaticIpFragment.setSystemDns(StaticIpFragment.dnsServer);
					} catch (Exception e) {
						Toast.makeText(context.getApplicationContext(),
								getString(R.string.hata), Toast.LENGTH_SHORT)
								.show();
					}

				}
			} else {
				// Without root, the VPN is the only mobile path, started with request code 1.
				if (StaticIpFragment.vpnReady)
					startVpn(1);
				else
					Toast.makeText(context.getApplicationContext(),
							getString(R.string.s52), Toast.LENGTH_LONG).show();
			}
		}

	}
	
	// start vpn mobilde bunu kullan
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// The request code is passed on as the string extra "a" to DnsService; any result other
		// than RESULT_OK starts nothing.
		if (result == Activity.RESULT_OK) {
			Intent intent = new Intent(context, DnsService.class);
			intent.putExtra("a", Integer.toString(request));
			context.startService(intent);
		}
	}
	
	/**
	 * Rebuilds the list with one entry swapped; for entries a,b,c, replaceDns(1,"x") gives
	 * "a,x,c", with a comma after every entry except the last.
	 */
	public void replaceDns(int selectedItem,String selectedValue) {
		dnsList = "";
		for (int i = 0; i < dnsServers.length; i++) {
			if (i != selectedItem)
				dnsList += dnsServers[i];
			else
				dnsList += selectedValue;
			if (dnsServers.length - 1 != i)
				dnsList += ",";
		}// end for
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dnsler", dnsList);
		editor.commit();
		dnsServers = dnsList.split(",");
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Ids 2 and 3 match the reset and add entries of the context menu; those entries and the
		// add action are hidden while MainActivity.isFirstRun is set.
		menu.findItem(2).setVisible(!MainActivity.isFirstRun);
		menu.findItem(3).setVisible(!MainActivity.isFirstRun);
		menu.findItem(R.id.action_ekle).setVisible(!MainActivity.isFirstRun);
	}

	void attachItemClickListener(ListView v) {
		v.setOnItemClickListener(new ItemClickListener(this,v));
	}

	/**
	 * Unchecks both the current and the pending row and resets checkedPosition; pendingPosition
	 * keeps its value.
	 */
	void clearSelection(final ListView v, final int pos) {
		v.setItemChecked(checkedPosition, false); // clear current-checked
		v.setItemChecked(pos, false); // clear pending-checked
		checkedPosition = -1;
	}
	
	/**
	 * Legacy path writing static IP, netmask, gateway and both DNS entries to system settings,
	 * then reconnecting so wifi picks them up; the addresses come from StaticIpFragment's int fields
	 * formatted as dotted IPv4.
	 */
	public void setStaticDns(String dns1, String dns2) {
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_USE_STATIC_IP, "1");
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_IP,
				Formatter.formatIpAddress(StaticIpFragment.ipAddress));
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_NETMASK,
				Formatter.formatIpAddress(StaticIpFragment.netmask));
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS1, dns1);
		Settings.System.putString(context.getContentResolver(),
				Settings.System.WIFI_STATIC_DNS2, dns2);
        Settings.System.putString(context.getContentResolver(),
                Settings.System.WIFI_STATIC_GATEWAY,Formatter.formatIpAddress(StaticIpFragment.gatewayAddress));
        
		StaticIpFragment.reconnectWifi();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true; only ids not listed below fall through to the superclass result.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_ekle:
			showAddDialog();
			break;
		case 3:
			showAddDialog();
			break;
		case 2:
			showInfoDialog();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	public boolean isValidIp(String ip)
    {
        // The pattern is joined from four string resources and compiled on every call; matches()
        // requires the whole input to fit it.
        Pattern p = Pattern.compile(getString(R.string.s37) + getString(R.string.s38) + getString(R.string.s39) + getString(R.string.s40));
        
        Matcher m = p.matcher(ip);
        return m.matches();
    }
	
	public void showEditDialog(int selectedItem) {

		// The input box is prefilled with the current address so the user edits it in place.
		dialog = new ConfirmDialog(context, new EditDnsListener(this,
				selectedItem), MainActivity.dialogStyle);
		dialog.setCancelable(true);
		dialog.setFirstButtonText(getString(R.string.s32));
		dialog.setSecondButtonText(getString(R.string.s35));
		dialog.setHeaderText(getString(R.string.s41));
		dialog.setMessageText(getString(R.string.s57));
		dialog.setInputText(dnsServers[selectedItem]);
		dialog.show();
	}

	public void addDns(String addText) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		dnsList = addText + "," + dnsList;
		editor.putString("dnsler", dnsList);
		editor.commit();
		dnsServers = dnsList.split(",");
	}

	// context menu
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The ids follow those added in onCreateContextMenu, and the superclass result is returned
		// in every case.
		switch (item.getItemId()) {
		case 0:
			showEditDialog(info.position);
			break;
		case 1:
			showDeleteDialog(info.position);
			break;
		case 2:
			showInfoDialog();
			break;
		case 3:
			showAddDialog();
			break;

		}
		return super.onContextItemSelected(item);
	}

	public void showDeleteDialog(int selectedItem) {
		ConfirmDialog dialog = new ConfirmDialog(context,
				new DeleteDnsListener(this, selectedItem), MainActivity.dialogStyle);
		dialog.setCancelable(true);
		dialog.setFirstButtonText(getString(R.string.s36));
		dialog.setSecondButtonText(getString(R.string.s35));
		// The message is built from a resource, a space, the address and a second resource.
		dialog.setMessageText(getString(R.string.listeden) + " " + dnsServers[selectedItem]
				+ getString(R.string.s43));
		dialog.setHeaderText(getString(R.string.uyari));
		dialog.show();
	}

	/**
	 * Skips one entry; for a,b,c, removeDns(1) gives "a,c", and split drops trailing empty
	 * strings, so a comma left at the end yields no empty entry.
	 */
	public void removeDns(int selectedItem) {
		dnsList = "";
		for (int i = 0; i < dnsServers.length; i++) {
			if (i != selectedItem) {
				dnsList += dnsServers[i];
				if (dnsServers.length - 1 != i)
					dnsList += ",";
			}
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dnsler", dnsList);
		editor.commit();
		dnsServers = dnsList.split(",");

	}

	// start vpn
	protected void startVpn(int item) {

		Toast.makeText(context.getApplicationContext(),
				getString(R.string.s26), Toast.LENGTH_SHORT).show();
		// prepare returns null when VPN permission is already held, and the same onActivityResult
		// path then starts the service directly.
		Intent vpnIntent = VpnService.prepare(context);
		if (vpnIntent != null)
			startActivityForResult(vpnIntent, item);
		else // We have the permission
			onActivityResult(item, Activity.RESULT_OK, null);
		// Shown right away, before the user answers any permission screen that was started.
		Toast.makeText(context.getApplicationContext(),
				getString(R.string.s45), Toast.LENGTH_SHORT).show();

	}

	// context menu items
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the DNS list gets these items, and info.position then indexes dnsServers.
		if (v.getId() == R.id.listView1) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(dnsServers[info.position]);
			// This second call replaces the address title set just above.
			menu.setHeaderTitle(getString(R.string.islemler));
			// Item ids 0 to 3 are edit, delete, reset and add, matching the switch in
			// onContextItemSelected.
			menu.add(0, 0, 0, getString(R.string.s32));
			menu.add(0, 1, 1, getString(R.string.s33));
			menu.add(0, 2, 2, getString(R.string.s30));
			menu.add(0, 3, 3, getString(R.string.s31));
		}
	}
}
