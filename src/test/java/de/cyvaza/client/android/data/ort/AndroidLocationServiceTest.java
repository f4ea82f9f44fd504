/*
 * Robolectric tests of the location service. They create ads through the real screens, then feed
 * location fixes through the shadow LocationManager and check which ads and listeners follow.
 * newAd drives the new-ad dialog and the editor, and fix builds a network fix stamped with the
 * current time. Both tests need endProcess around each test to close the app's statics, and they
 * rely on SettingsActivityTest and OrtListActivityTest for the main tab, the last known position
 * and places. Coordinates are compared as degrees times one million in longs; for example, 50.9413
 * becomes 50941300.
 */
package de.cyvaza.client.android.data.ort;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.SettingsActivityTest;
import de.cyvaza.client.android.ui.ort.OrtListActivityTest;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.Position;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.data.ort.location.MyLocationListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocationServiceTest {

	/** The app's statics outlive a test: each test starts and leaves with the app closed. */
	@Before
	@After
	public void closeApp() throws Exception {
		// Runs before each test as well, so a test starts clean even after another class left the
		// app open.
		StartRunner.endProcess();
	}

	/** Makes an ad through the list's menu and the editor, on the position entry at that index. */
	public static void newAd(Activity ads, int position, String place) throws Exception {
		// The menu item's intent is kept so it can be handed back as the request in receiveResult.
		Intent neuIntent = SettingsActivityTest.menu(ads, MenuHandler.ANZEIGE_NEU).getIntent();
		ShadowDialog.getLatestDialog().findViewById(R.id.anfrage_neu_ok_btn).performClick();
		// Once this result is delivered, next picks up the editor started from the ads screen.
		shadowOf(ads).receiveResult(neuIntent, Activity.RESULT_OK, neuIntent);
		Activity edit = StartRunner.next();
		((Spinner) edit.findViewById(R.id.anzeige_edit_pos_typ)).setSelection(position);
		// Idling lets the spinner's selection callback run before a place is added or the ad is
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
		// A null place adds none; the first test passes null with entry 0 and the place Büro with
		// entry 1.
		if (place != null) OrtListActivityTest.addPlace(edit, place);
		edit.findViewById(R.id.anzeige_edit_save).performClick();
		// Saving finishes the editor, so this checks that the save went through.
		assertTrue(edit.isFinishing());
	}

	/**
	 * Both times are set to now, so the fix is fresh; the provider is network unless the caller
	 * changes it, as the GPS test does.
	 */
	static Location fix(double lat, double lon) {
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return loc;
	}

	@Test
	public void adsOnTheCurrentLocationFollowTheFixesAndAdsOnAPlaceStay() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("0221 1234567");
		// The last known position 50.9413, 6.9583 is what the dynamic ad takes when it is made,
		// checked below as 50941300.
		OrtListActivityTest.lastKnown(50.9413, 6.9583);
		Activity ads = SettingsActivityTest.mainTab();
		newAd(ads, 0, null);
		newAd(ads, 1, "Büro");

		AnzeigeService as = Application.getServiceManager().getAnzeigeService();
		Anzeige dynamic = null, fixed = null;
		// The dynamic ad is picked by its sector, and the fixed one by the position type Büro.
		for (Anzeige a : as.getAnzeigeList(null, false)) {
			if (a.getSektor().isDynamic()) dynamic = a;
			else if ("Büro".equals(a.getSektor().getPositionTyp().getValue())) fixed = a;
		}
		assertEquals(50941300L, (long) dynamic.getSektor().getLatitude());
		// Both were synced since.
		for (Anzeige a : new Anzeige[] { dynamic, fixed }) {
			// Both ads are marked synced and written back, so the checks below can tell which ad a
			// new fix unmarks.
			a.setIsSynced(true);
			a.getDBState().requestUpdate();
			as.update(a, false, true);
		}

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		// After the move to 50.95, 6.97, the dynamic ad must read 50950000 and 6970000 and lose
		// its synced flag, while the fixed ad keeps 50941300 and stays synced.
		shadowOf(lm).simulateLocation(fix(50.9500, 6.9700));
		// Idling delivers the fix to the listeners on the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(50950000L, (long) dynamic.getSektor().getLatitude());
		assertEquals(6970000L, (long) dynamic.getSektor().getLongitude());
		assertFalse(dynamic.isSynced());
		assertEquals(50941300L, (long) fixed.getSektor().getLatitude());
		assertTrue(fixed.isSynced());
		// The stored row has it too (the static kind is read past the cache).
		int found = 0;
		for (Anzeige a : as.getAnzeigeList(null, true)) {
			// Matched by key, since this list holds newly read objects; exactly one row must
			// match.
			if (a.getID().getKey().equals(dynamic.getID().getKey())) {
				assertFalse(a.isSynced());
				assertEquals(50950000L, (long) a.getSektor().getLatitude());
				found++;
			}
		}
		assertEquals(1, found);
		// A fix of the southern hemisphere is followed too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		shadowOf(lm).simulateLocation(fix(-33.5, 151.25));
		shadowOf(Looper.getMainLooper()).idle();
		// -33.5 must come back as -33500000, so negative latitudes are scaled the same way as
		// positive ones.
		assertEquals(-33500000L, (long) dynamic.getSektor().getLatitude());
	}

	@Test
	public void aListenerLeftAloneGetsTheGpsFixesOfTheSouth() throws Exception {
		SettingsActivityTest.mainTab();
		LocationService ls = Application.getServiceManager().getLocationService();
		final List<Position> got = new ArrayList<Position>();
		// stays records each position it gets; leaves does nothing and is unregistered again
		// before any fix arrives.
		MyLocationListener stays = got::add, leaves = pos -> {};
		ls.registerLocationListener(stays);
		ls.registerLocationListener(leaves);
		ls.unregisterLocationListener(leaves);
		Location sydney = fix(-33.5, 151.25);
		// A GPS fix this time, where the first test used network fixes.
		sydney.setProvider(LocationManager.GPS_PROVIDER);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(sydney);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one position: stays got the fix once, and unregistering leaves did not take
		// stays out with it.
		assertEquals(1, got.size());
		assertEquals(-33500000L, (long) got.get(0).getLatitude());
	}
}
