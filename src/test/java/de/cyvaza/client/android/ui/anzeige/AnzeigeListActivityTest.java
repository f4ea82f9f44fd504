/*
 * Tests the own-ads list tab and holds the static helpers that the other ad tests import.
 * startList brings the app up from the launcher with a stub server, a fake phone number and a last
 * known location. The helpers then act as a user would, through options and context menus, dialogs
 * and row views. A screen started from another is reached with StartRunner.next, and its result
 * goes back with back, using the intent peeked when it was started. newAd records the editor's
 * intent in editRequest for saveNew, and stored ads are read straight from the ad service through
 * ownAds.
 */
package de.cyvaza.client.android.ui.anzeige;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.server.StubServer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import android.widget.Button;
import android.widget.CheckBox;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;

import de.cyvaza.app.config.BooleanSetting;
import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.model.data.filter.AnzeigeFilter;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnzeigeListActivityTest {

	/**
	 * startList sets this field, and the tearDown of each ad test class stops it.
	 */
	public static StubServer server;

	/** The user's way in: launcher, account created on the server, main screen with the ad list tab. */
	public static AnzeigeListActivity startList(String phone) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The line number is what the app checks before it allows a new ad.
		// tooShortPhoneNumberShowsTheHintInsteadOfTheTypeDialog passes a short one.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(48.137);
		loc.setLongitude(11.575);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		StartRunner.endProcess(); // whatever an earlier test left running
		server = StartRunner.startServer();
		StartRunner.start(new Intent(app, StartUpActivity.class));
		// StartUpActivity leads to the account start screen, where createAccount makes the account
		// on the server. The screen after that is the Cyvaza tab host, and its ad list tab is
		// returned.
		StartRunner.createAccount(StartRunner.next(), "annaberg", "geheim");
		return (AnzeigeListActivity) StartRunner.startTab((Cyvaza) StartRunner.next());
	}

	/** Clicks an options menu entry of the screen. */
	public static void menu(Activity a, int id) {
		RoboMenu menu = new RoboMenu(a);
		// Both callbacks run, so each item is in the enabled or visible state that
		// onPrepareOptionsMenu gives it in a real menu.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(id)).click();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	public static void back(Activity from, Intent request, Activity finished) {
		// request must be the intent that from started for finished. The result code and data are
		// the ones finished set before it closed.
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Holds the intent of the editor most recently opened by newAd or
	 * AnzeigeEditActivityTest.editSaved. saveNew hands the editor's result back to the list with
	 * it.
	 */
	public static Intent editRequest;

	/** Menu "Neu", type dialog OK, and the edit screen that follows (not saved yet). */
	public static AnzeigeEditActivity newAd(AnzeigeListActivity list) throws Exception {
		return newAd(list, 0);
	}

	/** The same with the type at that place of the dialog's list (0 Mitfahren, 1 Taxisharing, ...). */
	public static AnzeigeEditActivity newAd(AnzeigeListActivity list, int typ) throws Exception {
		menu(list, MenuHandler.ANZEIGE_NEU);
		// The intent is peeked, not taken, so StartRunner.next can still pick up the type screen.
		// The same intent later carries the type screen's result back to the list.
		Intent request = shadowOf(list).peekNextStartedActivity();
		Activity neu = StartRunner.next();
		// The type screen asks for the type in a dialog. OK closes it, and the list opens the
		// editor once it receives the result.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.anfrage_neu_typ_sp)).setSelection(typ);
		dialog.findViewById(R.id.anfrage_neu_ok_btn).performClick();
		back(list, request, neu);
		// The list starts the editor only after it receives the type screen's result, so this
		// intent can be peeked only here.
		editRequest = shadowOf(list).peekNextStartedActivity();
		return (AnzeigeEditActivity) StartRunner.next();
	}

	/** A new ad saved from the list, its edit screen handed back. */
	public static void saveNew(AnzeigeListActivity list, String text) throws Exception {
		saveNew(list, 0, text);
	}

	/** The same with the type at that place of the dialog's list. */
	public static void saveNew(AnzeigeListActivity list, int typ, String text) throws Exception {
		AnzeigeEditActivity edit = newAd(list, typ);
		save(edit, text);
		// The editor's result goes to the list, as it would when the user returns from the editor.
		back(list, editRequest, edit);
	}

	/** Types into the edit screen's text fields of the type and saves. */
	public static void save(AnzeigeEditActivity edit, String text) {
		ViewGroup typ = edit.findViewById(R.id.anzeige_edit_typ_container);
		for (int i = 0; i < typ.getChildCount(); i++) {
			// Each child of the type container is a row whose second view is the input. Only text
			// inputs are filled, so every text attribute gets the same text and the other inputs
			// keep their values.
			View v = ((ViewGroup) typ.getChildAt(i)).getChildAt(1);
			if (v instanceof EditText) ((EditText) v).setText(text);
		}
		edit.findViewById(R.id.anzeige_edit_save).performClick();
	}

	public static AnzeigeList ownAds() {
		// The ads are read straight from the service, so the tests check what is stored rather
		// than what the list shows.
		return Application.getServiceManager().getAnzeigeService().getAnzeigeList(null, false);
	}

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		// The null check covers a run in which startList was never reached.
		if (server != null) server.stop();
	}

	@Test
	public void newAdIsStoredEnabledAndUnsynced() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		AnzeigeEditActivity edit = newAd(list);
		save(edit, "Augsburg");
		assertTrue(edit.isFinishing());
		AnzeigeList al = ownAds();
		assertEquals(1, al.size());
		Anzeige a = al.first();
		assertTrue(a.isEnabled());
		assertTrue(!a.isSynced());
		assertTrue(a.getDBState().isPersistent());
		// The adapter is counted after refreshView, so the count shows the stored ad has reached
		// the list's rows.
		list.refreshView();
		ListView lv = list.getListView();
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void tooShortPhoneNumberShowsTheHintInsteadOfTheTypeDialog() throws Exception {
		AnzeigeListActivity list = startList("089123");
		menu(list, MenuHandler.ANZEIGE_NEU);
		// With a six-digit number the menu starts no screen and shows a hint dialog that asks
		// about the number.
		assertNull(shadowOf(list).getNextStartedActivity());
		AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(hint).getMessage().toString().contains("Telefonummer"));
	}

	/** A row of the list as the list view builds it. */
	public static View row(AnzeigeListActivity list, int pos) {
		ListView lv = list.getListView();
		// A null convertView makes the adapter build a new row on every call. A row therefore
		// reflects the adapter's data, and a check seen again on a rebuilt row proves the state is
		// kept outside the view.
		return lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void listShowsOwnAdsAndATapOpensDetailsOrMatches() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		saveNew(list, "Augsburg");
		View row = row(list, 0);
		assertEquals("Mitfahren", text(row, R.id.typ_list_item_name));
		assertEquals("aktueller Standort", text(row, R.id.anzeige_list_item_pos_text));
		assertFalse(text(row, R.id.anzeige_list_item_radius_text).isEmpty());
		assertFalse(text(row, R.id.anzeige_list_item_zeit_rest_text).isEmpty());
		assertFalse(text(row, R.id.anzeige_list_item_treffer_text).isEmpty());

		row.findViewById(R.id.anzeige_list_item_text_container).performClick();
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(AnzeigeViewActivity.class.getName(), view.getComponent().getClassName());
		// The details screen receives the ad's database key as a long extra, and 0 stands in when
		// the extra is missing.
		assertEquals(ownAds().first().getID().getKey().longValue(), view.getLongExtra("de.cyvaza.model.anzeige", 0));

		((ChoiceSetting) Application.settings.get("anzeige.list.tabaction")).setSelection(1);
		row.findViewById(R.id.anzeige_list_item_text_container).performClick();
		assertEquals(1, ((Cyvaza) list.getParent()).getTabHost().getCurrentTab());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Menu "Testdaten erzeugen", until its progress dialog closes. */
	public static void generate(AnzeigeListActivity list) throws Exception {
		menu(list, MenuHandler.GENERATE_TESTDATA);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// 1000 ads on the generator's thread: up to two minutes on a slow machine
		for (int i = 0; i < 8 && progress.isShowing(); i++) {
			try {
				StartRunner.idleUntil(new Callable<Boolean>() {
					public Boolean call() {
						return !progress.isShowing();
					}
				});
			} catch (AssertionError slow) {
			}
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void generateTestDataFromTheMenu() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		generate(list);
		AnzeigeList test = Application.getServiceManager().getAnzeigeService()
				.getAnzeigeList(new AnzeigeFilter("testdata", false, false, false), false);
		assertEquals(1000, test.size());
		assertEquals(0, list.getListView().getAdapter().getCount());
	}

	@Test
	public void anAdStoredAfterManyOthersCanBeUncheckedAgain() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		generate(list);
		saveNew(list, "Augsburg");
		// After the 1000 generated ads the new ad's key is above 1000. It is still row 0 because
		// the generated ads don't appear in this list.
		assertTrue(ownAds().first().getID().getKey() > 1000);
		CheckBox cb = (CheckBox) row(list, 0).findViewById(R.id.anzeige_list_item_cb);
		// Checking one row shows the button bar, and unchecking it hides the bar again.
		cb.performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.anfrage_list_button_bar).getVisibility());
		cb.performClick();
		assertEquals(View.INVISIBLE, list.findViewById(R.id.anfrage_list_button_bar).getVisibility());
	}

	/** Answers the latest question dialog with its positive button. */
	public static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the click posted, so callers can assert its effect right away.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks the entry of the row's context menu, as a long press offers it. */
	public static void contextMenu(AnzeigeListActivity list, View row, String title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		// The text container stands in for the long-pressed view, and no menu info is passed.
		list.onCreateContextMenu(menu, row.findViewById(R.id.anzeige_list_item_text_container), null);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				((MenuItemImpl) menu.getItem(i)).invoke();
				return;
			}
		}
		// Titles must match exactly, so an entry that is missing or renamed fails here with its
		// title named.
		throw new AssertionError("no context menu entry " + title);
	}

	@Test
	public void activateAndDeactivateFromTheBarAndTheContextMenu() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		saveNew(list, "Augsburg");
		Anzeige a = ownAds().first();
		((CheckBox) row(list, 0).findViewById(R.id.anzeige_list_item_cb)).performClick();
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.anzeige_list_item_cb)).isChecked()); // rebuilt on scrolling back
		Button deactivate = list.findViewById(R.id.anfrage_list_btn_deactivate);
		// The button's label counts the checked rows.
		assertEquals("Deaktivieren (1)", deactivate.getText().toString());
		deactivate.performClick();
		// The Anzeige read before the click shows the change, so the service updates the same
		// instance that ownAds returned.
		assertFalse(a.isEnabled());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.anfrage_list_button_bar).getVisibility());
		contextMenu(list, row(list, 0), "aktivieren");
		assertTrue(a.isEnabled());
		contextMenu(list, row(list, 0), "deaktivieren");
		assertFalse(ownAds().first().isEnabled());
	}

	@Test
	public void deleteAsksFirstUnlessTheSettingIsOff() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		for (String text : new String[] { "Augsburg", "Ulm" }) {
			saveNew(list, text);
		}
		contextMenu(list, row(list, 0), "löschen");
		confirm();
		assertEquals("1 Anzeige(n) gelöscht", ShadowToast.getTextOfLatestToast());

		((BooleanSetting) Application.settings.get("anzeige.delete.confirm")).setValue("false");
		Dialog question = ShadowDialog.getLatestDialog();
		((CheckBox) row(list, 1).findViewById(R.id.anzeige_list_item_cb)).performClick();
		list.findViewById(R.id.anfrage_list_btn_delete).performClick();
		assertTrue(question == ShadowDialog.getLatestDialog());
		// ownAds still returns deleted ads, flagged as deleted, so the count covers both
		// deletions.
		assertEquals(2, deleted());
	}

	static int deleted() {
		int n = 0;
		for (Anzeige a : ownAds()) if (a.isDeleted()) n++;
		return n;
	}

	@Test
	public void restartAnExpiredAdFromTheContextMenu() throws Exception {
		AnzeigeListActivity list = startList("0891234567");
		saveNew(list, "Augsburg");
		Anzeige a = ownAds().first();
		// The start is two hours ago (7,200,000 ms) and the end one hour ago (3,600,000 ms). Both
		// ends lie in the past, so the span is expired. Marking the ad synced lets the test see
		// that a restart clears that flag.
		a.getZeitraum().setZeitVon(System.currentTimeMillis() - 7200000L);
		a.getZeitraum().setZeitBis(System.currentTimeMillis() - 3600000L);
		a.setIsSynced(true);
		a.getDBState().requestUpdate();
		// requestUpdate comes before the service's update, the same pair AnzeigeViewActivityTest
		// uses to store a changed ad or message.
		Application.getServiceManager().getAnzeigeService().update(a, false, true);
		assertTrue(a.getZeitraum().isExpired());

		contextMenu(list, row(list, 0), "neustart ...");
		assertFalse(a.getZeitraum().isExpired());
		// The restart moves the span out of the past, leaves the ad active and marks it for sync
		// again.
		assertTrue(a.isActive() && !a.isSynced());
	}
}
