/*
 * Checks the password change. After it the server accepts only the new password, the phone's
 * account holds it, and the stored token is replaced by a new one through refreshToken.
 * openAccountSetting reaches the change screen through the settings screens. login logs in through
 * the app's account service and waits for its reply. setUp creates the account and tearDown ends
 * the app and stops the server.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.Setting;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.app.AndroidServiceManager;
import de.cyvaza.client.android.service.ServiceHandler;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.SettingsActivity;
import de.cyvaza.model.account.CyvazaAccount;
import de.cyvaza.server.StubServer;
import de.cyvaza.service.ServiceResult;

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

@RunWith(RobolectricTestRunner.class)
public class AccountChangePasswordActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StartRunner.startServer();
		StartRunner.createAccount(StartRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				AccountStartActivity.class)), "annaberg", "geheim");
	}

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		server.stop();
	}

	/** Opens the settings, taps the account entry, then the entry of that title. */
	static Activity openAccountSetting(String title) throws Exception {
		Activity a = StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
		// The first pass clicks the account row on the settings screen and the second pass clicks
		// the row with the given title on the account screen. After each click, next() returns the
		// screen that the click started.
		for (String t : new String[] { "Account", title }) {
			ViewGroup items = a.findViewById(R.id.settings_item_container);
			for (int i = 0; i < items.getChildCount(); i++) {
				View item = items.getChildAt(i);
				// Rows are matched by the title of the Setting stored in their tag, not by their
				// text. Every matching row is clicked, as the loop does not stop at the first one.
				if (t.equals(((Setting) item.getTag()).getTitle())) item.performClick();
			}
			a = StartRunner.next();
		}
		return a;
	}

	/**
	 * Gives the test access to the result field that ServiceHandler fills in when the service call
	 * returns. get() returns null until then.
	 */
	static class Reply extends ServiceHandler {
		ServiceResult get() {
			return result;
		}
	}

	/** Logs in through the app's account service, as the login screen does. */
	static ServiceResult login(String name, String password) throws Exception {
		CyvazaAccount ga = new CyvazaAccount();
		ga.initialize();
		ga.setUsername(name);
		ga.setPassword(password);
		// The terms are accepted, as the login screen requires.
		ga.setTerms(true);
		final Reply reply = new Reply();
		((AndroidServiceManager) Application.getServiceManager()).getAccountService().login(reply, ga);
		// The login reply arrives in the background, so the test idles until the result is set.
		StartRunner.idleUntil(() -> reply.get() != null);
		return reply.get();
	}

	@Test
	public void changesThePasswordOnTheServerAndThePhone() throws Exception {
		final Activity change = openAccountSetting("Passwort");
		assertTrue(change instanceof AccountChangePasswordActivity);
		((TextView) change.findViewById(R.id.account_change_password_old)).setText("geheim");
		((TextView) change.findViewById(R.id.account_change_password)).setText("neuesPw");
		((TextView) change.findViewById(R.id.account_change_password2)).setText("neuesPw");
		change.findViewById(R.id.account_change_password_ok_btn).performClick();
		// The screen finishes only after the server has confirmed the change, so the toast and the
		// stored password can be checked after it.
		StartRunner.idleUntil(() -> change.isFinishing());

		assertEquals("Ihr Passwort wurde erfolgreich geändert", ShadowToast.getTextOfLatestToast());
		assertEquals("neuesPw", AccountManager.get(change).getPassword(AccountHelper.getAccount(change)));
		// The old password now fails with the server's message, and the new one logs in.
		ServiceResult old = login("annaberg", "geheim");
		assertFalse(old.isSuccess());
		assertEquals("Ihre Logindaten (Name und/oder Passwort) sind nicht korrekt!", old.getMessage());
		assertTrue(login("annaberg", "neuesPw").isSuccess());

		// That login gave the server a new token; the sync's refresh logs in with the new password.
		android.accounts.Account account = AccountHelper.getAccount(change);
		// The token stored on the phone is rejected at this point. The refresh logs in with the
		// password stored on the phone, so the token it stores is one the server accepts.
		assertFalse(AccountCreateActivityTest.serverAcceptsToken("annaberg", AccountHelper.getToken(change, account)));
		AccountHelper.refreshToken(change, account);
		assertTrue(AccountCreateActivityTest.serverAcceptsToken("annaberg", AccountHelper.getToken(change, account)));
	}
}
