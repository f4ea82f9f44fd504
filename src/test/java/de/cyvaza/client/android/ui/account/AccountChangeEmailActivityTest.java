/*
 * Checks the e-mail change on the account screen. The new address goes to the server, into the
 * phone's account and into the settings row once the change screen hands back its result. setUp
 * starts the server and creates the account through the account screens. The test changes the
 * address, waits for the confirmation dialog, and checks the phone's account and a fresh login
 * against the server. tearDown ends the app and stops the server.
 */
package de.cyvaza.client.android.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.SettingsActivity;
import de.cyvaza.client.android.ui.SettingsActivityTest;
import de.cyvaza.model.account.CyvazaAccount;
import de.cyvaza.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountChangeEmailActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StartRunner.startServer();
		// The account is made on the start screen, so the settings below show an account that the
		// running app got without a restart.
		StartRunner.createAccount(StartRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				AccountStartActivity.class)), "annaberg", "geheim");
	}

	@After
	public void tearDown() throws Exception {
		StartRunner.endProcess();
		server.stop();
	}

	@Test
	public void changesTheEmailOnTheServerThePhoneAndTheSettings() throws Exception {
		Activity root = StartRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
		SettingsActivityTest.row(root, "Account").performClick();
		Activity acc = StartRunner.next();
		// The account made on the screens reaches the running app without a restart.
		assertEquals("annaberg", SettingsActivityTest.value(SettingsActivityTest.row(acc, "Anmeldename")));
		// The address shown here was set when the account was created.
		assertEquals("annaberg@example.org", SettingsActivityTest.value(SettingsActivityTest.row(acc, "eMail-Adresse")));
		SettingsActivityTest.row(acc, "eMail-Adresse").performClick();
		// The intent that opens the change screen is read without consuming it. It is needed later
		// to hand the change screen's result back to the account screen.
		Intent request = shadowOf(acc).peekNextStartedActivity();
		final Activity change = StartRunner.next();
		assertTrue(change instanceof AccountChangeEmailActivity);
		TextView email = change.findViewById(R.id.account_change_email_email);
		assertEquals("annaberg@example.org", email.getText().toString());
		email.setText("anna@example.net");
		((TextView) change.findViewById(R.id.account_change_email_password)).setText("geheim");
		change.findViewById(R.id.account_change_email_ok_btn).performClick();
		// The server call runs in the background, so the test idles until the confirmation dialog
		// with this title has appeared.
		StartRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "eMail-Adresse geändert".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		assertEquals("anna@example.net", AccountHelper.getCyvazaAccount(change).getEmail());
		CyvazaAccount remote = new CyvazaAccount();
		remote.initialize();
		// A fresh login returns the server's account data as JSON. The address read from it shows
		// that the server stored the change, apart from the copy on the phone.
		remote.fromJSON(AccountChangePasswordActivityTest.login("annaberg", "geheim").getContent());
		assertEquals("anna@example.net", remote.getEmail());
		// The dialog's neutral button closes it and lets the change screen finish, which is
		// awaited before the result is handed back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		StartRunner.idleUntil(() -> change.isFinishing());
		// The finished screen hands its result back, as the host does.
		shadowOf(acc).receiveResult(request, shadowOf(change).getResultCode(), null);
		assertEquals("anna@example.net", SettingsActivityTest.value(SettingsActivityTest.row(acc, "eMail-Adresse")));
	}
}
