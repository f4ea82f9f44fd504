/*
 * Drives the login screen of a fresh install against a stub server. setUp creates the account on
 * the server through the start screen, then removes it from the phone's AccountManager, so each
 * test logs in to an account the server knows and the phone lacks. login walks from the choice
 * screen to the login form and submits it. The tests then wait until the screen finishes or the
 * server's error toast appears. tearDown ends the app process before it stops the server.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account is on the server, the phone is a fresh install without it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StartRunner.startServer();
		StartRunner.createAccount(StartRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				AccountStartActivity.class)), "annaberg", "geheim");
		// This must come after createAccount. Creating the account also puts it on the phone, as
		// the assertion in removeAccount shows, and the login would otherwise find it there
		// already.
		removeAccount();
	}

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		server.stop();
	}

	/** Takes the account off the phone only, as a fresh install has none. */
	static void removeAccount() {
		Context ctx = RuntimeEnvironment.getApplication();
		// removeAccountExplicitly returns false when the account isn't on the phone, so setUp
		// fails here if createAccount left none.
		assertTrue(AccountManager.get(ctx).removeAccountExplicitly(AccountHelper.getAccount(ctx)));
	}

	private Activity login(String name, String password) throws Exception {
		Activity choice = StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), AccountChoiceActivity.class));
		choice.findViewById(R.id.account_start_login_btn).performClick();
		Activity login = StartRunner.next();
		((TextView) login.findViewById(R.id.account_login_name)).setText(name);
		((TextView) login.findViewById(R.id.account_login_password)).setText(password);
		((CheckBox) login.findViewById(R.id.account_login_terms_cb)).setChecked(true);
		// The terms box is ticked in every login, so name and password are the only inputs that
		// differ between the tests.
		login.findViewById(R.id.account_login_btn).performClick();
		return login;
	}

	@Test
	public void logsInWithTheServersTokenAndSyncOn() throws Exception {
		final Activity login = login("annaberg", "geheim");
		StartRunner.idleUntil(() -> login.isFinishing());
		Account account = AccountHelper.getAccount(login);
		assertEquals("annaberg", account.name);
		assertEquals("annaberg@example.org", AccountHelper.getCyvazaAccount(login).getEmail());
		// The token stored on the phone is checked against the server itself, not only for being
		// present.
		assertTrue(AccountCreateActivityTest.serverAcceptsToken("annaberg", AccountHelper.getToken(login, account)));
		assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY_ANZEIGEN));
		assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY_TREFFER));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAddsNoAccount() throws Exception {
		Activity login = login("annaberg", "falsch");
		// The test waits for the exact toast text rather than for a fixed time, so it passes as
		// soon as the refusal has come back and been shown.
		StartRunner.idleUntil(() -> "Ihre Logindaten (Name und/oder Passwort) sind nicht korrekt!"
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountHelper.hasAccount(login));
		// After the refusal the login screen stays open and no account is written.
		assertFalse(login.isFinishing());
	}
}
