/*
 * Checks where the launcher screen leads: to the account hint when the phone has no account of the
 * app, and to the main screen with the ad list tab and its options menu when it has one. The
 * account is added straight to Robolectric's account manager. stopApp ends the app after each
 * test.
 */
package de.cyvaza.client.android.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.account.AccountStartActivity;
import de.cyvaza.client.android.ui.anzeige.AnzeigeListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

	@After
	public void stopApp() throws Exception {
		StartRunner.endProcess();
	}

	@Test
	public void withoutAccountTheLauncherLeadsToTheAccountHint() throws Exception {
		StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		// Without an account the launcher's next screen is the account start screen, which must
		// offer the hint's go button.
		Activity next = StartRunner.next();
		assertTrue(next instanceof AccountStartActivity);
		assertNotNull(next.findViewById(de.cyvaza.client.android.R.id.account_hint_go_btn));
	}

	@Test
	public void withAccountTheLauncherLeadsToTheAdListTab() throws Exception {
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		// Adding the account before the launcher starts makes the launcher choose the main screen.
		shadowOf(am).addAccount(new Account("annaberg", "cyvaza"));
		StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		Cyvaza main = (Cyvaza) StartRunner.next();
		Activity tab = StartRunner.startTab(main);
		assertTrue(tab instanceof AnzeigeListActivity);
		assertNotNull(((ListActivity) tab).getListView());

		// The options menu is built by hand into a Robolectric menu, so its items can be read
		// without opening it.
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		assertEquals("Neue Anzeige", menu.findItem(MenuHandler.ANZEIGE_NEU).getTitle().toString());
		assertEquals("Synchronisieren", menu.findItem(MenuHandler.SYNCHRONIZE).getTitle().toString());
		assertNotNull(menu.findItem(MenuHandler.SETTINGS));
	}
}
