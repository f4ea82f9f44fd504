/*
 * Checks the settings screens: choices are applied at once, kept across a restart, reach the sync
 * threads, and the account entries open their screens. Its static helpers are shared with the
 * other screen tests. mainTab starts the app with an account, menu opens a screen from the options
 * menu, row finds a settings row by its title, value and choose read and set a row, and
 * threadAlive and waitGone watch the sync threads. The app keeps state in statics, so closeApp
 * ends it before and after each test.
 */
package de.cyvaza.client.android.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.ui.account.AccountChangeEmailActivity;
import de.cyvaza.client.android.ui.account.AccountChangePasswordActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivityTest;
import de.cyvaza.model.domain.DomainManager;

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
public class SettingsActivityTest {

	/** Starts the app from its launcher with an account and returns the first tab's screen. */
	public static Activity mainTab() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The account is added straight to Robolectric's account manager, so the launcher goes to
		// the main screen without the account screens.
		shadowOf(AccountManager.get(app)).addAccount(new Account("annaberg", "cyvaza"));
		StartRunner.start(new Intent(app, StartUpActivity.class));
		// The launcher screen starts the tab host, and startTab then starts and returns the screen
		// of the current tab, the first tab at launch.
		return StartRunner.startTab((Cyvaza) StartRunner.next());
	}

	/** Clicks the options menu entry of the screen and starts the screen it asks for. */
	public static Activity menu(Activity a, int id) throws Exception {
		// The entry is clicked on the given screen. next then returns the screen that the click
		// started.
		AnzeigeListActivityTest.menu(a, id);
		return StartRunner.next();
	}

	/** The row of the settings screen with that title. */
	public static View row(Activity a, String title) {
		// Scans the rows in order and returns the first one whose title text matches exactly. It
		// throws an AssertionError when no row matches, so it also serves as a check that a row
		// exists.
		ViewGroup vg = a.findViewById(R.id.settings_item_container);
		for (int i = 0; i < vg.getChildCount(); i++) {
			View r = vg.getChildAt(i);
			if (title.equals(((TextView) r.findViewById(R.id.settings_item_title)).getText().toString())) return r;
		}
		throw new AssertionError("no row " + title);
	}

	public static String value(View row) {
		// Rows without a value view, such as checkbox rows, give null.
		TextView tv = row.findViewById(R.id.settings_item_value);
		return tv == null ? null : tv.getText().toString();
	}

	/** Picks the entry of the choice dialog the row opens. */
	static void choose(View row, String entry) {
		// The click opens the row's choice dialog as the latest dialog. The entry's position in
		// the dialog's item list is the index that gets clicked.
		row.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(java.util.Arrays.asList(shadowOf(d).getItems()).indexOf(entry));
	}

	static boolean threadAlive(String name) {
		// A thread matches by its name or by the end of its class name, so both a named thread and
		// a thread subclass of that name are found.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t.getName().equals(name) || t.getClass().getName().endsWith(name))) return true;
		}
		return false;
	}

	static void waitGone(final String name) throws Exception {
		// Idles the app until no matching thread is alive. A stopping sync thread ends
		// asynchronously, so a plain check right after the choice could still see it.
		StartRunner.idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !threadAlive(name);
			}
		});
	}

	/** The app's statics outlive a test: each test starts and leaves with the app closed. */
	@Before
	@After
	public void closeApp() throws Exception {
		StartRunner.endProcess();
	}

	@Test
	public void settingsAreChosenKeptAndComeBackAfterARestart() throws Exception {
		Activity root = menu(mainTab(), MenuHandler.SETTINGS);
		assertEquals("Einstellungen", root.getTitle().toString());
		// row throws for a missing title, so this loop checks that all five groups are listed.
		for (String g : new String[] { "Meine Anzeigen", "Treffer", "Orte", "Allgemeines", "Account" }) row(root, g);

		row(root, "Meine Anzeigen").performClick();
		Activity anz = StartRunner.next();
		assertEquals("Einstellungen - Meine Anzeigen", anz.getTitle().toString());
		choose(row(anz, "Standard-Radius"), "500 Meter");
		assertEquals("500 Meter", value(row(anz, "Standard-Radius")));
		// The domain's default changes as soon as the entry is picked, before any restart.
		assertEquals("500 Meter", DomainManager.getRadiusTypDomain().getDefault().getValue());
		choose(row(anz, "Standard-Dauer"), "4 Stunden");
		((CheckBox) row(anz, "Löschen bestätigen").findViewById(R.id.settings_item_bool_cb)).performClick();
		// Each settings screen is stopped before the process ends, and the values read back after
		// the restart below are the ones chosen on these screens.
		new Instrumentation().callActivityOnStop(anz);

		row(root, "Allgemeines").performClick();
		Activity allg = StartRunner.next();
		choose(row(allg, "Startbildschirm"), "Treffer - Liste");
		row(allg, "Telefonnummer").performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.settings_edit_text)).setText("0221 123456");
		// The number is applied when the dialog's OK button is clicked and shows in the row right
		// away.
		edit.findViewById(R.id.settings_edit_ok_btn).performClick();
		assertEquals("0221 123456", Application.phone);
		assertEquals("0221 123456", value(row(allg, "Telefonnummer")));
		new Instrumentation().callActivityOnStop(allg);

		// The app stops and starts again: the values come back from the preferences.
		StartRunner.endProcess();
		// Sets the app up again in the same environment, as a new process would, so every value
		// asserted below comes from storage.
		AndroidApplication.run(RuntimeEnvironment.getApplication());
		assertEquals("500 Meter", Application.settings.getString("anzeige.std.radius"));
		assertEquals("500 Meter", DomainManager.getRadiusTypDomain().getDefault().getValue());
		assertEquals("4 Stunden", DomainManager.getDauerTypDomain().getDefault().getValue());
		assertFalse(Application.settings.getBoolean("anzeige.delete.confirm", true));
		assertEquals("0221 123456", Application.phone);
		// The start screen "Treffer - Liste" is stored under key 3, and the main screen then opens
		// on tab 1 instead of tab 0.
		assertEquals(3, Application.settings.getDomainObject("allg.start.screen").getKey());
		StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		Cyvaza main = (Cyvaza) StartRunner.next();
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void aChangedSyncModeReachesTheSyncManagers() throws Exception {
		Activity root = menu(mainTab(), MenuHandler.SETTINGS);
		row(root, "Treffer").performClick();
		Activity tref = StartRunner.next();
		choose(row(tref, "Sync-Modus"), "Manuell aktualisieren");
		// In manual mode the vibration checkbox is disabled, and choosing an automatic mode
		// enables it again.
		assertFalse(row(tref, "Vibration").findViewById(R.id.settings_item_bool_cb).isEnabled());
		// The match thread must be gone before the automatic mode is chosen, so the later
		// threadAlive proves that the choice started it.
		waitGone("TrefferSyncManager");
		choose(row(tref, "Sync-Modus"), "autom. alle 30 sec");
		assertTrue(threadAlive("TrefferSyncManager"));
		assertTrue(row(tref, "Vibration").findViewById(R.id.settings_item_bool_cb).isEnabled());
		choose(row(tref, "Ringtone"), "kein Klingelton");
		assertEquals("kein Klingelton", value(row(tref, "Ringtone")));
		choose(row(tref, "Standard-Sortierung"), "Score");
		assertEquals("Score", DomainManager.getMatchSortTypDomain().getDefault().getValue());

		row(root, "Meine Anzeigen").performClick();
		Activity anz = StartRunner.next();
		// Waits until no ad sync thread is running, so the thread found after the next choice was
		// started by that choice.
		waitGone("AnzeigeSyncThread");
		choose(row(anz, "Sync-Modus"), "autom. alle 30 sec");
		assertTrue(threadAlive("AnzeigeSyncThread"));
		choose(row(anz, "Sync-Modus"), "Manuell aktualisieren");
		waitGone("AnzeigeSyncThread");
		// The match runner outlives the app: leave it stopped.
		choose(row(tref, "Sync-Modus"), "Manuell aktualisieren");
		waitGone("TrefferSyncManager");
	}

	@Test
	public void theAccountEntriesOpenThePasswordAndEmailScreens() throws Exception {
		// Binding the services comes before the app starts here, ahead of the screens the account
		// entries open.
		StartRunner.bindServices();
		Activity root = menu(mainTab(), MenuHandler.SETTINGS);
		row(root, "Account").performClick();
		Activity acc = StartRunner.next();
		// The account row shows the name of the account added in mainTab.
		assertEquals("annaberg", value(row(acc, "Anmeldename")));
		row(acc, "Passwort").performClick();
		assertTrue(StartRunner.next() instanceof AccountChangePasswordActivity);
		row(acc, "eMail-Adresse").performClick();
		assertTrue(StartRunner.next() instanceof AccountChangeEmailActivity);
	}
}
