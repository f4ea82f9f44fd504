/*
 * Checks account creation from the start screens. A created account gets a token that the server's
 * sync accepts and has automatic sync on for ads and matches. A name taken on the server shows the
 * server's message, and an empty field is flagged before any server call. create fills and sends
 * the create screen, and serverAcceptsToken asks the server directly. setUp starts the server and
 * tearDown ends the app and stops it.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.http.MyHttpClient;
import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.client.android.ui.StartUpActivity;
import de.cyvaza.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCreateActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StartRunner.startServer();
	}

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		server.stop();
	}

	/** The token the phone holds is accepted by the server's sync. */
	static boolean serverAcceptsToken(String name, String token) {
		// Posts an empty JSON array to the account's sync path with the token in it. A status of
		// 200 counts as accepted, and any other status as rejected.
		return new MyHttpClient("/anzeigen/" + name + "/sync/" + token).post("[]").getStatusCode() == 200;
	}

	@Test
	public void createsTheAccountWithTheServersTokenAndSyncOn() throws Exception {
		StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class));
		Activity hint = StartRunner.next();
		StartRunner.createAccount(hint, "annaberg", "geheim");

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation dialog's message must begin with the created text.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Ihr Account wurde erstellt."));
		Account account = AccountHelper.getAccount(hint);
		assertEquals("annaberg", account.name);
		String token = AccountHelper.getToken(hint, account);
		assertTrue(serverAcceptsToken("annaberg", token));
		// A changed token fails, so the 200 above comes from the token and not from any request to
		// the path.
		assertFalse(serverAcceptsToken("annaberg", token + "x"));
		// Automatic sync is switched on for both authorities of the new account.
		assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY_ANZEIGEN));
		assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY_TREFFER));
		// After creation the app goes on to the main screen.
		assertEquals(Cyvaza.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The create screen as the choice screen opens it, filled and sent as a user does. */
	static Activity create(String name, String password, String email) throws Exception {
		// The create screen is reached by its button on the choice screen, and next() returns it.
		Activity choice = StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), AccountChoiceActivity.class));
		choice.findViewById(R.id.account_start_create_btn).performClick();
		Activity create = StartRunner.next();
		((TextView) create.findViewById(R.id.account_create_name)).setText(name);
		((TextView) create.findViewById(R.id.account_create_password)).setText(password);
		((TextView) create.findViewById(R.id.account_create_password2)).setText(password);
		((TextView) create.findViewById(R.id.account_create_email)).setText(email);
		((CheckBox) create.findViewById(R.id.account_create_terms_cb)).setChecked(true);
		create.findViewById(R.id.account_create_ok_btn).performClick();
		return create;
	}

	@Test
	public void aTakenNameShowsTheServersMessageAndAddsNoAccount() throws Exception {
		// The name is first registered on the server. The phone's account is then removed, so the
		// second attempt fails only on the server's side.
		StartRunner.createAccount(StartRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				AccountStartActivity.class)), "annaberg", "geheim");
		AccountLoginActivityTest.removeAccount();
		Activity create = create("annaberg", "anderes", "anna@example.org");
		// The server's answer comes in the background, so the test idles until its message appears
		// as a toast.
		StartRunner.idleUntil(() -> "Der Benutzername ist nicht (mehr) verfügbar!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountHelper.hasAccount(create));
		// The screen stays open after the failure, so the user can pick another name.
		assertFalse(create.isFinishing());
	}

	@Test
	public void anEmptyFieldIsFlaggedWithoutAskingTheServer() throws Exception {
		// Only the e-mail is left empty, so only that field gets an error.
		Activity create = create("annaberg", "geheim", "");
		assertNotNull(((TextView) create.findViewById(R.id.account_create_email)).getError());
		assertNull(((TextView) create.findViewById(R.id.account_create_name)).getError());
		assertEquals("Fehler - Bitte überprüfen Sie Ihre Eingaben", ShadowToast.getTextOfLatestToast());
		// No dialog appears at all, so the form was rejected on the phone before any request to
		// the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(AccountHelper.hasAccount(create));
	}
}
