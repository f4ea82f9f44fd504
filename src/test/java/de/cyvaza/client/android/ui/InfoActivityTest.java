package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.data.ort.AndroidLocationServiceTest;
import de.cyvaza.client.android.data.treffer.TrefferSyncManager;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	/** The app's statics outlive a test: each test starts and leaves with the app closed. */
	@Before
	@After
	public void closeApp() throws Exception {
		StartRunner.endProcess();
	}

	/**
	 * Returns null when the row has no subtitle view at all, so a null result means the row shows
	 * no value, not an empty one.
	 */
	static String subtitle(View row) {
		TextView tv = row.findViewById(R.id.settings_item_subtitle);
		return tv == null ? null : tv.getText().toString();
	}

	@Test
	public void infoShowsVersionLastMatchSyncAccountLinksAndCopyright() throws Exception {
		// The server is stopped in the finally block, so a failed assertion does not leave it
		// running for the next test.
		StubServer server = StartRunner.startServer();
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			// The line number is set before the app starts, so the startup screens find a phone
			// number.
			shadowOf((TelephonyManager) app.getSystemService(Activity.TELEPHONY_SERVICE)).setLine1Number("0221 1234567");
			StartRunner.start(new Intent(app, StartUpActivity.class));
			StartRunner.createAccount(StartRunner.next(), "infouser", "geheim");
			final Activity ads = StartRunner.startTab((Cyvaza) StartRunner.next());

			Activity info = SettingsActivityTest.menu(ads, MenuHandler.INFO);
			assertEquals("Info", info.getTitle().toString());
			assertEquals(Application.version, subtitle(SettingsActivityTest.row(info, "Version")));
			// Before any match sync the last sync row has no subtitle view.
			assertEquals(null, subtitle(SettingsActivityTest.row(info, "Last Sync")));
			assertEquals("infouser", subtitle(SettingsActivityTest.row(info, "Account")));
			assertTrue(subtitle(SettingsActivityTest.row(info, "Copyright")).startsWith("(c) 2010"));
			// For these two rows the first child of the subtitle container must be a WebView, so
			// they show web content rather than plain text.
			for (String html : new String[] { "Website", "Nutzungsbedingungen" }) {
				ViewGroup c = (ViewGroup) SettingsActivityTest.row(info, html).findViewById(R.id.settings_item_subtitle_container);
				assertTrue(c.getChildAt(0) instanceof WebView);
			}

			// A match sync of an ad sets the last sync.
			AndroidLocationServiceTest.newAd(ads, 0, null);
			// The loop keeps the last ad in the returned list, which is the ad just created when
			// it is the account's only one.
			Anzeige ad = null;
			for (Anzeige a : Application.getServiceManager().getAnzeigeService().getAnzeigeList(null, false)) ad = a;
			TrefferSyncManager.getInstance().startSyncAnzeige(ads, ad, null);
			// The match sync runs off the main thread, so the test idles until the setting is
			// written instead of checking right away.
			StartRunner.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Application.settings.getString("allg.lastsync") != null;
				}
			});
			// The info screen is opened again, so the new screen reads the value written by the
			// sync.
			info = SettingsActivityTest.menu(ads, MenuHandler.INFO);
			String last = subtitle(SettingsActivityTest.row(info, "Last Sync"));
			assertNotNull(last);
			assertEquals(Application.settings.getString("allg.lastsync"), last);
		} finally {
			server.stop();
		}
	}
}
