/*
 * Checks that ad changes made on the list screen reach the server through the ad sync, and that
 * the sync mode decides when a sync is requested. Each test drives the screens with the helpers of
 * AnzeigeListActivityTest and counts the requests the app files for the account with requests().
 * It then runs the sync itself through StartRunner.syncAnzeigen and compares the local ad list
 * with the server's store, which serverAds reads by reflection. tearDown ends the app and stops
 * the server that AnzeigeListActivityTest started.
 */
package de.cyvaza.client.android.service;

import android.accounts.Account;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.anzeige.AnzeigeEditActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivityTest;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.server.StubServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnzeigeSyncServiceTest {

	/**
	 * The account name and type must match what the app syncs against, or requests() counts the
	 * requests of an account the app never uses.
	 */
	private static final Account ACCOUNT = new Account("annaberg", "cyvaza");

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		AnzeigeListActivityTest.server.stop();
	}

	/**
	 * Reads the counter Robolectric's content resolver keeps for sync requests of this account and
	 * the "de.cyvaza.anzeigen" authority. The counter only grows when the app requests a sync; no
	 * sync runs from it.
	 */
	static int requests() {
		return ShadowContentResolver.getStatus(ACCOUNT, "de.cyvaza.anzeigen", true).syncRequests;
	}

	/** The ads the server stand-in keeps for the user. */
	static Map<?, ?> serverAds(StubServer server) throws Exception {
		// Reads the private "accounts" map of the server by reflection, so renaming that field or
		// the "ads" field in StubServer makes this throw NoSuchFieldException.
		java.lang.reflect.Field f = StubServer.class.getDeclaredField("accounts");
		f.setAccessible(true);
		// The entry is looked up under the test account's name; with no such entry acc is null and
		// the next line throws.
		Object acc = ((Map<?, ?>) f.get(server)).get("annaberg");
		// The field is looked up on the runtime class of the entry because its type is not visible
		// here.
		f = acc.getClass().getDeclaredField("ads");
		f.setAccessible(true);
		return (Map<?, ?>) f.get(acc);
	}

	@Test
	public void savedAdsAndDeletionsReachTheServer() throws Exception {
		// Opens the list for that phone number and saves one new ad, so exactly one sync request
		// is expected after it.
		AnzeigeListActivity list = AnzeigeListActivityTest.startList("0891234567");
		AnzeigeEditActivity edit = AnzeigeListActivityTest.newAd(list);
		AnzeigeListActivityTest.save(edit, "Augsburg");
		AnzeigeListActivityTest.back(list, AnzeigeListActivityTest.editRequest, edit);
		// sync mode "sofort": the save asks for a sync, which the host runs.
		assertEquals(1, requests());
		// Runs the sync directly. The ad must be synced before it is deleted, so that it has a
		// server id the deletion can refer to.
		StartRunner.syncAnzeigen(ACCOUNT);
		Anzeige a = AnzeigeListActivityTest.ownAds().first();
		assertTrue(a.isSynced());
		assertTrue(a.getServerId() > 0);
		// One local ad gives one ad on the server.
		assertEquals(1, serverAds(AnzeigeListActivityTest.server).size());

		// The menu entry only files a second request, taking the count from 1 to 2; the ad state
		// is not checked again here.
		AnzeigeListActivityTest.menu(list, MenuHandler.SYNCHRONIZE);
		assertEquals(2, requests());

		// Deleting from the context menu only marks the ad as deleted locally. It disappears from
		// the list and from the server only after the following sync.
		AnzeigeListActivityTest.contextMenu(list, AnzeigeListActivityTest.row(list, 0), "löschen");
		AnzeigeListActivityTest.confirm();
		assertTrue(a.isDeleted());
		StartRunner.syncAnzeigen(ACCOUNT);
		assertTrue(AnzeigeListActivityTest.ownAds().isEmpty());
		assertTrue(serverAds(AnzeigeListActivityTest.server).isEmpty());
	}

	@Test
	public void periodicModeAsksForASyncEveryPeriod() throws Exception {
		// No ad is saved here, so any request counted below comes from the periodic mode alone.
		AnzeigeListActivityTest.startList("0891234567");
		ChoiceSetting mode = (ChoiceSetting) Application.settings.get("anzeige.sync.mode");
		// as the settings screen's choice dialog does: "autom. alle 30 sec"
		mode.setSelection(2);
		Application.settings.notifyOnChange(mode);
		// Polls once a second and stops as soon as the first request shows up, at most 40 times,
		// so the period must elapse within about 40 seconds. The assertion then demands exactly
		// one request, so a second one must not come before the loop ends.
		for (int i = 0; i < 40 && requests() == 0; i++) Thread.sleep(1000);
		assertEquals(1, requests());
	}

	@Test
	public void generatedTestDataStaysOffTheServerAndTheOwnList() throws Exception {
		AnzeigeListActivity list = AnzeigeListActivityTest.startList("0891234567");
		// Generated test data goes in first, then one own ad. After the sync the server holds only
		// that one ad, so the generated data was not sent.
		AnzeigeListActivityTest.generate(list);
		AnzeigeListActivityTest.saveNew(list, "Augsburg");
		StartRunner.syncAnzeigen(ACCOUNT);
		assertEquals(1, serverAds(AnzeigeListActivityTest.server).size());
		// The adapter is reloaded only on refreshView, so the count of 1 shows that the generated
		// data is also left out of the own list after a sync.
		list.refreshView();
		assertEquals(1, list.getListView().getAdapter().getCount());
	}
}
