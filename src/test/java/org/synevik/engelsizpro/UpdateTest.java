/*
 * Tests the update check that runs when a pair is applied on the DNS list. Each test may publish a
 * "code,flag" line through UpdateServer on port 443, then starts MainActivity, applies a pair and
 * checks the shown dialog, the "update" preference and MainActivity.isBusy. Setup clears isBusy
 * and runs the check synchronously, and teardown stops whatever server the last publish started.
 */
package org.synevik.engelsizpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import stubs.UpdateServer;

@RunWith(HttpClientRunner.class)
public class UpdateTest {

	/**
	 * Set by publish and stopped in stopServer; a test that stops it early must null it so
	 * teardown does not stop it twice.
	 */
	HttpServer server;

	@Before
	public void offlineAndNotChecked() {
		App.offline();
		MainActivity.isBusy = false;
		// The check runs at once on the calling thread, so an exception in it fails the test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable check) {
				check.run();
			}
		});
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	void publish(String line) throws Exception {
		File file = File.createTempFile("ver2", ".txt");
		file.deleteOnExit();
		// Encoded in ISO-8859-9, the charset the server's Content-Type header declares.
		Files.write(file.toPath(), line.getBytes(Charset.forName("ISO-8859-9")));
		server = UpdateServer.start(443, file.toPath());
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.context());
	}

	/** Starts the app and applies a pair on the DNS list, which runs the update check. */
	static MainActivity applyPair() {
		MainActivity main = DnsListTest.start();
		shadowOf(DnsListTest.list()).performItemClick(0);
		shadowOf(DnsListTest.list()).performItemClick(1);
		// Runs the main-looper work queued by the clicks, so the check's outcome, such as a
		// dialog, exists before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null both when no dialog was ever made and when the latest one is no longer showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void aNewerMandatoryVersionAsksToUpdateEvenWithoutTheNetworkLater() throws Exception {
		publish((MainActivity.appVersionCode + 50) + ",onemli");
		MainActivity main = applyPair();
		AlertDialog dialog = shownDialog();
		assertEquals(App.string(R.string.guncel), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("150,onemli", prefs().getString("update", "0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		// With the server gone, the second run can only get the dialog from the stored "update"
		// preference.
		server.stop(0);
		server = null;
		// Forgets the first dialog so shownDialog cannot return it again.
		ShadowAlertDialog.reset();
		main = applyPair();
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void anOptionalOrTheSameVersionOnlyStopsLaterChecks() throws Exception {
		for (String line : new String[] {"150,normal", "100,onemli"}) {
			// Cleared on each pass because the previous pass leaves it true.
			MainActivity.isBusy = false;
			publish(line);
			applyPair();
			// Stopped on each pass because the next publish starts a new server on the same port.
			server.stop(0);
			assertNull(shownDialog());
			assertTrue(MainActivity.isBusy);
			assertEquals("0", prefs().getString("update", "0"));
		}
	}

	@Test
	public void aStoredMandatoryVersionThatTheAppHasCaughtUpWithIsForgotten() throws Exception {
		// "050" is below the app's code of 100, so the check must reset the preference to "0".
		prefs().edit().putString("update", "050,onemli").commit();
		applyPair();
		assertNull(shownDialog());
		// A null default makes a removed key fail; the key must hold "0".
		assertEquals("0", prefs().getString("update", null));
		assertTrue(MainActivity.isBusy);
	}

	@Test
	public void anUnreachableServerOrAnEmptyReplyShowsNothing() throws Exception {
		// No server has been published yet, so the request cannot connect.
		applyPair();
		assertNull(shownDialog());
		assertFalse(MainActivity.isBusy);
		publish("");
		applyPair();
		assertNull(shownDialog());
		assertFalse(MainActivity.isBusy);
	}
}
