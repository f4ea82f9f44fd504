/*
 * Builds the shared setup for the match tests: a signed-in app with one own Mitfahren ad synced to
 * a StubServer, and a second account on that server whose ads are copies of the own ad moved
 * north. The constructor drives the app from start-up to the main tab screen, stores and syncs the
 * own ad, then posts the second account's ads over plain HTTP. Tests then call fetchMatches or
 * refresh to pull matches into the list, and postAd or deleteNearAd to change what the server
 * holds. bertAds keeps every ad posted so far, so new ids continue from it and the first ad can be
 * sent again.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivityTest;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.meta.Attr;
import de.cyvaza.server.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Two users' ads for the match tests: annaberg's own ad (Mitfahren, 250 m) in the app's store, and
 * bertram's two Mitfahren ads on the server stand-in, put there through its HTTP protocol as the
 * client sends them: one 200 m north (a match), one 5.5 km north (none).
 */
public class MatchFixture {

	/**
	 * Phone number written into every ad of the second account; tests compare the call URI and the
	 * SMS destination against it.
	 */
	public static final String PHONE = "0170555123";

	public final StubServer server;
	public final Cyvaza main;
	public final Anzeige own;
	/**
	 * Server id the StubServer gave the first, near ad; the SMS test expects it in the message
	 * trailer.
	 */
	public final long nearServerId;
	/**
	 * Copied into the ContactTyp of every posted ad, so one fixture uses a single contact mode for
	 * all of them.
	 */
	private final String contactTyp;
	/**
	 * Token returned when the second account was created; every sync request for that account
	 * carries it in its path.
	 */
	private final String bertToken;
	/**
	 * Every ad JSON the second account has posted, in order: index 0 is the near ad, and postAd
	 * derives the next id from the length.
	 */
	private final JSONArray bertAds = new JSONArray();

	public MatchFixture() throws Exception {
		// "110" is the contact type the SMS and call tests run with.
		this("110");
	}

	/** The match list tab as the user opened it before having an ad, when made with tabFirst. */
	public TrefferListActivity emptyList;

	public MatchFixture(String contactTyp) throws Exception {
		this(contactTyp, false);
	}

	/**
	 * contactTyp: how bertram may be reached, phone/SMS/chiffre flags as ContactTyp codes them;
	 * tabFirst: the user opens the match tab before the own ad exists, as on first use.
	 */
	public MatchFixture(String contactTyp, boolean tabFirst) throws Exception {
		this.contactTyp = contactTyp;
		Context app = RuntimeEnvironment.getApplication();
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(52.5);
		loc.setLongitude(13.4);
		// The provider reports 52.5/13.4, which the map test expects as centre 52500000/13400000
		// in millionths of a degree.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		// The device gets a line number distinct from PHONE.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("0170999888");
		server = StartRunner.startServer();
		Activity screen = StartRunner.start(new Intent(app, StartUpActivity.class));
		// StartRunner.next is drained until it returns null, so screen ends as the last activity
		// started, the one createAccount fills in.
		for (Activity a = StartRunner.next(); a != null; a = StartRunner.next()) screen = a;
		StartRunner.createAccount(screen, "annaberg", "geheim");
		// Once the account exists, the next started activity is the main tab screen; the cast
		// throws ClassCastException if it is anything else.
		main = (Cyvaza) StartRunner.next();

		AnzeigeService as = Application.getServiceManager().getAnzeigeService();
		if (tabFirst) {
			// The user looks at the match tab, then makes the first ad on the ad tab's screens.
			main.getTabHost().setCurrentTab(1);
			// Tab 1 is the match list and tab 0 the ad list; fetchMatches relies on the same
			// indices.
			emptyList = (TrefferListActivity) StartRunner.startTab(main);
			main.getTabHost().setCurrentTab(0);
			AnzeigeListActivityTest.saveNew((AnzeigeListActivity) StartRunner.startTab(main), "Leipzig");
			own = AnzeigeListActivityTest.ownAds().first();
		} else {
			own = as.getTemplate("Mitfahren");
			// The edit screen fills the text attributes; the domain ones keep their defaults, and its
			// save sets the position its spinner shows by default (the current location).
			for (Attr attr : own.getTyp().getSortedAttributes()) {
				// Domain attributes are skipped so they keep the template defaults.
				if (!attr.isDomainObject()) attr.setValue("Leipzig");
			}
			own.getSektor().setPositionTyp(DomainManager.getPositionTypDomain().getDefault());
			own.getDBState().requestUpdate();
			// This writes own to the app's store; it has no server id until the sync below.
			as.update(own, false, true);
		}

		// The own ad synced as the ad sync stores it: its server id from the stand-in.
		String token = AccountHelper.getToken(app, AccountHelper.getAccount(app));
		// The body is a one-element JSON array holding the ad's JSON. The reply is an array whose
		// entries are JSON objects encoded as strings, hence getString followed by new JSONObject.
		JSONArray sent = new JSONArray(http("POST", "/anzeigen/annaberg/sync/" + token, new JSONArray().put(own.asJSON(null)).toString()));
		own.setServerId(new JSONObject(sent.getString(0)).getLong("ServerId"));
		own.setIsSynced(true);
		own.getDBState().requestUpdate();
		as.update(own, false, true);

		// Creating the account returns a JSON object whose token field authorises the later sync
		// requests.
		bertToken = new JSONObject(http("PUT", "/account/bertram", "{\"username\":\"bertram\",\"password\":\"x\"}")).getString("token");
		// 0.0018 degrees of latitude are about 200 m, the distance the list shows. 0.05 degrees
		// are about 5.5 km, which is too far to match.
		bertAds.put(bertAd(1, 0.0018));
		bertAds.put(bertAd(2, 0.05));
		JSONArray synced = new JSONArray(http("POST", "/anzeigen/bertram/sync/" + bertToken, bertAds.toString()));
		// Entry 0 of the reply is taken as the near ad, so the reply is read in the order the ads
		// were sent.
		nearServerId = new JSONObject(synced.getString(0)).getLong("ServerId");
	}

	/** bertram's ad: annaberg's ad as AnzeigeImpl.asJSON gives it, by bertram, moved north by dLat degrees. */
	private String bertAd(long id, double dLat) throws Exception {
		// Starting from the own ad's JSON makes every attribute agree with it, so only the
		// position, owner and contact data differ.
		JSONObject jo = new JSONObject(own.asJSON(null));
		jo.put("id", id);
		// The copied JSON carries the own ad's ServerId, which is set by this point; it is cleared
		// here.
		jo.put("ServerId", 0);
		jo.put("UserId", "bertram");
		jo.put("Phone", PHONE);
		jo.put("ContactTyp", contactTyp);
		// PosLat is an integer in millionths of a degree. dLat is scaled by 10^6 and truncated by
		// the cast, so 0.0018 adds about 1800, giving about 52501800 at latitude 52.5.
		jo.put("PosLat", jo.getLong("PosLat") + (long) (dLat * 1000000));
		return jo.toString();
	}

	/** Opens the match list tab and fetches the matches through its refresh menu. */
	public TrefferListActivity fetchMatches() throws Exception {
		main.getTabHost().setCurrentTab(1);
		// Waits for exactly one match, the near ad; call refresh directly when more matches are
		// expected.
		return refresh((TrefferListActivity) StartRunner.startTab(main), 1);
	}

	/** Fetches the matches through the list's refresh menu until it lists n. */
	public TrefferListActivity refresh(final TrefferListActivity list, final int n) throws Exception {
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.TREFFER_REFRESH)).click();
		// Idles until the adapter exists and holds exactly n rows; a count above n does not end
		// the wait.
		StartRunner.idleUntil(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() == n);
		return list;
	}

	/** bertram posts one more ad, dLat degrees north of annaberg's. */
	public void postAd(double dLat) throws Exception {
		// Ids continue from the ads already posted, so the first call gets id 3.
		bertAds.put(bertAd(bertAds.length() + 1, dLat));
		// Only the new ad is sent, as a one-element array; the reply and its server id are not
		// kept.
		http("POST", "/anzeigen/bertram/sync/" + bertToken, new JSONArray().put(bertAds.getString(bertAds.length() - 1)).toString());
	}

	/** bertram deletes his matching ad, as his client would send it. */
	public void deleteNearAd() throws Exception {
		// Sends the stored JSON of ad id 1 again with deleted set. The copy in bertAds stays
		// unchanged, so later postAd ids still count it.
		JSONObject jo = new JSONObject(bertAds.getString(0));
		jo.put("deleted", true);
		http("POST", "/anzeigen/bertram/sync/" + bertToken, new JSONArray().put(jo.toString()).toString());
	}

	/**
	 * Sends body to the StubServer with the given method and returns the whole reply body as one
	 * string.
	 */
	private String http(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBase() + path).openConnection();
		c.setRequestMethod(method);
		// Output is enabled for every call, so each request carries a body, PUT and POST alike.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("ISO-8859-1"));
		out.close();
		// getInputStream throws IOException when the server answers with an error status, so a
		// failed request fails the test here.
		InputStream in = c.getInputStream();
		// With the \A delimiter the Scanner returns the whole stream as one token; an empty reply
		// makes next throw NoSuchElementException.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}
}
