/*
 * Tests the place list and the map screen that adds places. The app is reached through
 * SettingsActivityTest's helpers and closed around every test, because its statics outlive a test.
 * addPlace adds a place from any caller that has just started the map: it centres the map on the
 * location set by lastKnown, double-taps the centre, names the point and hands the result back.
 * failingStore swaps the app's place service for a proxy whose calls named in failing throw, so
 * the tests can check the error dialogs and the stored data after a store failure.
 */
package de.cyvaza.client.android.ui.ort;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;
import de.cyvaza.client.android.ui.SettingsActivityTest;
import de.cyvaza.client.android.ui.anzeige.AnzeigeEditActivity;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.ort.OrtService;
import de.cyvaza.model.persistent.store.StoreException;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrtListActivityTest {

	/** The app's statics outlive a test: each test starts and leaves with the app closed. */
	@Before
	@After
	public void closeApp() throws Exception {
		StartRunner.endProcess();
	}

	static OrtListActivity ortList() throws Exception {
		// Opens the place list from the main tab's options menu.
		return (OrtListActivity) SettingsActivityTest.menu(SettingsActivityTest.mainTab(), MenuHandler.ORT_LIST);
	}

	/**
	 * Adds a place from the screen that opened the map: "aktuelle Position" centres the map on
	 * the last known location, a double tap at the map's centre (in window coordinates, as the
	 * finger gives them) takes it, the name dialog names it.
	 */
	public static OrtNeuActivity addPlace(Activity caller, String name) throws Exception {
		// The caller's intent is peeked before the map screen is taken, because the result must be
		// delivered with it at the end.
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		OrtNeuActivity neu = (OrtNeuActivity) StartRunner.next();
		// The map opens with a toast that explains how to pick a point, and its presence shows the
		// map screen came up.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("DoubleTab"));
		RoboMenu menu = new RoboMenu(neu);
		neu.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.ORT_CURRENT_POS)).click();
		MapView mv = neu.findViewById(R.id.mapview);
		int[] at = new int[2];
		mv.getLocationInWindow(at);
		// For example, a 480 by 600 map at window position (0, 100) is tapped at (240, 400).
		StartRunner.doubleTap(neu, at[0] + mv.getWidth() / 2, at[1] + mv.getHeight() / 2);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ort_name_edit)).setText(name);
		d.findViewById(R.id.ort_name_ok_btn).performClick();
		assertTrue(neu.isFinishing());
		// Naming the point finishes the map screen, and its result code and data are then handed
		// to the caller.
		shadowOf(caller).receiveResult(intent, shadowOf(neu).getResultCode(), shadowOf(neu).getResultIntent());
		return neu;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static void lastKnown(double lat, double lon) {
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		// This must run before addPlace clicks the current-position item, since that click reads
		// the location.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
	}

	@Test
	public void placesAreAddedOnTheMapRenamedAndDeleted() throws Exception {
		lastKnown(50.9413, 6.9583);
		OrtListActivity list = ortList();
		ListAdapter adapter = list.getListView().getAdapter();
		// The store is the process's one database: places of other tests may be there already.
		int n = adapter.getCount();

		list.findViewById(R.id.ort_list_add_btn).performClick();
		OrtNeuActivity neu = addPlace(list, "Dom");
		MapView mv = neu.findViewById(R.id.mapview);
		// 50.9413 degrees is 50,941,300 in micro-degrees (times 1,000,000), and 6.9583 is
		// 6,958,300. The map is therefore centred exactly on the last known location.
		assertEquals(50941300, mv.getMapCenter().getLatitudeE6());
		assertEquals(6958300, mv.getMapCenter().getLongitudeE6());
		assertEquals(16, mv.getZoomLevel());
		adapter = list.getListView().getAdapter();
		assertEquals(n + 1, adapter.getCount());
		// New places are appended at the end, so the one just added is at position n.
		View row = adapter.getView(n, null, list.getListView());
		assertEquals("Dom", text(row, R.id.ort_list_item_bez));
		assertEquals("50.9413", text(row, R.id.ort_list_item_lat));
		assertEquals("6.9583", text(row, R.id.ort_list_item_lon));

		// The menu opens the map as well.
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.ORT_NEU)).click();
		// The location changes after the map has opened but before addPlace clicks current
		// position, and that click reads it.
		lastKnown(50.9429, 6.9585);
		addPlace(list, "Hbf");
		adapter = list.getListView().getAdapter();
		assertEquals(n + 2, adapter.getCount());

		// A tap on the row renames the place.
		row.findViewById(R.id.ort_list_item_text_container).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Dom", ((EditText) d.findViewById(R.id.ort_name_edit)).getText().toString());
		((EditText) d.findViewById(R.id.ort_name_edit)).setText("Kölner Dom");
		d.findViewById(R.id.ort_name_ok_btn).performClick();
		assertEquals("Kölner Dom", text(adapter.getView(n, null, list.getListView()), R.id.ort_list_item_bez));
		// The rename reaches the store, not only the row.
		assertEquals("Kölner Dom", Application.getServiceManager().getOrtService().getList().get(n).getBezeichnung());

		// Checked rows are deleted after the confirmation.
		View bar = list.findViewById(R.id.ort_list_button_bar_bottom);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		((CheckBox) adapter.getView(n + 1, null, list.getListView()).findViewById(R.id.ort_list_item_cb)).setChecked(true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The row rebuilt on scrolling back shows the check.
		assertTrue(((CheckBox) adapter.getView(n + 1, null, list.getListView()).findViewById(R.id.ort_list_item_cb)).isChecked());
		Button delete = list.findViewById(R.id.ort_list_delete_btn);
		assertTrue(delete.getText().toString().endsWith("(1)"));
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		adapter = list.getListView().getAdapter();
		// There is one row fewer and the renamed place is still at n, so only the checked place
		// was deleted.
		assertEquals(n + 1, adapter.getCount());
		assertEquals("Kölner Dom", text(adapter.getView(n, null, list.getListView()), R.id.ort_list_item_bez));
		assertEquals(n + 1, Application.getServiceManager().getOrtService().getList().size());
	}

	/** The store's calls of these names fail, as on a full or broken database. */
	static final Set<String> failing = new HashSet<String>();

	/** Puts a place store in the app whose calls named in failing throw; returns the real one. */
	static OrtService failingStore() throws Exception {
		// The private field ortService of Application.sm is replaced by reflection. From then on,
		// every caller that gets the place service through the service manager reaches the proxy.
		Field f = Application.sm.getClass().getDeclaredField("ortService");
		f.setAccessible(true);
		final OrtService real = (OrtService) f.get(Application.sm);
		f.set(Application.sm, Proxy.newProxyInstance(OrtService.class.getClassLoader(), new Class<?>[] { OrtService.class },
				(p, m, args) -> { if (failing.contains(m.getName())) throw new StoreException("DB voll", null); return m.invoke(real, args); }));
		return real;
	}

	static String alert() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void whenTheStoreFailsTheUserIsToldAndNoPlaceIsLost() throws Exception {
		lastKnown(50.9413, 6.9583);
		Activity tab = SettingsActivityTest.mainTab();
		// The proxy is installed after the main tab is up and before the list opens, so the list
		// works through it from the start.
		OrtService real = failingStore();
		OrtListActivity list = (OrtListActivity) SettingsActivityTest.menu(tab, MenuHandler.ORT_LIST);
		list.findViewById(R.id.ort_list_add_btn).performClick();
		addPlace(list, "Dom");
		// n counts the stored places after the add, so the new place is the last row, at n - 1.
		int n = real.getList().size();
		ListAdapter adapter = list.getListView().getAdapter();

		// From here on, updates fail. The rename shows the error and the row keeps its old name.
		failing.add("update");
		adapter.getView(n - 1, null, list.getListView()).findViewById(R.id.ort_list_item_text_container).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ort_name_edit)).setText("Kölner Dom");
		d.findViewById(R.id.ort_name_ok_btn).performClick();
		assertEquals("Der Ort kann nicht gespeichert werden.", alert());
		assertEquals("Dom", text(adapter.getView(n - 1, null, list.getListView()), R.id.ort_list_item_bez));

		list.findViewById(R.id.ort_list_add_btn).performClick();
		OrtNeuActivity neu = (OrtNeuActivity) StartRunner.next();
		// ortSpeichern is called directly, without a picked point. With only update failing, the
		// map screen stays open and shows the same error.
		neu.ortSpeichern();
		assertFalse(neu.isFinishing());
		assertEquals("Der Ort kann nicht gespeichert werden.", alert());

		// The list can't be read: Ok on the error deletes nothing and asks nothing more.
		failing.clear();
		// Now only reading the list fails, and leaving the list with a row checked brings up an
		// error dialog.
		failing.add("getList");
		((CheckBox) adapter.getView(n - 1, null, list.getListView()).findViewById(R.id.ort_list_item_cb)).setChecked(true);
		list.onBackPressed();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ok on the error deletes nothing and asks nothing more. No new dialog follows and the
		// stored count is unchanged.
		error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(error == ShadowDialog.getLatestDialog());
		assertEquals(n, real.getList().size());
	}

	@Test
	public void aPlaceMadeFromTheAdEditorIsListedAndChosenInItsPositionSpinner() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Activity.TELEPHONY_SERVICE);
		// The number is long enough to pass the new-ad check, unlike the six-digit one in
		// AnzeigeListActivityTest.
		shadowOf(tm).setLine1Number("0221 1234567");
		lastKnown(50.9413, 6.9583);
		Activity ads = SettingsActivityTest.mainTab();
		Intent neuIntent = SettingsActivityTest.menu(ads, MenuHandler.ANZEIGE_NEU).getIntent();
		Dialog typ = ShadowDialog.getLatestDialog();
		typ.findViewById(R.id.anfrage_neu_ok_btn).performClick();
		// The type screen's result is delivered with RESULT_OK and its own start intent as the
		// data.
		shadowOf(ads).receiveResult(neuIntent, Activity.RESULT_OK, neuIntent);
		AnzeigeEditActivity edit = (AnzeigeEditActivity) StartRunner.next();
		Spinner sp = edit.findViewById(R.id.anzeige_edit_pos_typ);
		int n = sp.getAdapter().getCount();
		assertEquals("aktueller Standort", ((PositionTyp) sp.getAdapter().getItem(0)).getValue());

		sp.setSelection(1); // "Position auf Karte auswählen"
		// Idling lets the spinner's selection reach its listener, which opens the map that
		// addPlace then works on.
		shadowOf(Looper.getMainLooper()).idle();
		addPlace(edit, "Büro");
		// The new place joins the spinner's items and becomes its selection.
		assertEquals(n + 1, sp.getAdapter().getCount());
		assertEquals("Büro", ((PositionTyp) sp.getSelectedItem()).getValue());
	}

	@Test
	public void withTheConfirmationSwitchedOffCheckedPlacesGoAtOnce() throws Exception {
		lastKnown(50.9413, 6.9583);
		Activity tab = SettingsActivityTest.mainTab();
		// In the "Orte" section of the settings the delete confirmation is toggled, and the test
		// expects it to be on before this click.
		SettingsActivityTest.row(SettingsActivityTest.menu(tab, MenuHandler.SETTINGS), "Orte").performClick();
		Activity orte = StartRunner.next();
		((CheckBox) SettingsActivityTest.row(orte, "Löschen bestätigen").findViewById(R.id.settings_item_bool_cb)).performClick();

		OrtListActivity list = (OrtListActivity) SettingsActivityTest.menu(tab, MenuHandler.ORT_LIST);
		int n = list.getListView().getAdapter().getCount();
		list.findViewById(R.id.ort_list_add_btn).performClick();
		addPlace(list, "Weg");
		ListAdapter adapter = list.getListView().getAdapter();
		((CheckBox) adapter.getView(n, null, list.getListView()).findViewById(R.id.ort_list_item_cb)).setChecked(true);
		list.findViewById(R.id.ort_list_delete_btn).performClick();
		// With the confirmation off, delete removes the checked place at once, and the count is
		// back to n with no dialog answered.
		assertEquals(n, list.getListView().getAdapter().getCount());
	}
}
