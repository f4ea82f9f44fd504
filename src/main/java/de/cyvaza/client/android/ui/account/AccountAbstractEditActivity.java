/*
 * Serves as the base screen for account forms, where subclasses supply the layout and button ids,
 * read the inputs into account, validate them and start the server call. OK runs mapToModel and
 * then validate. A thrown ValidationResult is shown at the fields named by getNameMap; otherwise
 * startOk shows a progress dialog, sets isRunning to block Back and calls startService. addAccount
 * turns the server's JSON answer into an Android system account holding the token, email and
 * password, replies to an account-settings caller if there is one, and switches on automatic sync
 * for two authorities.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidServiceManager;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.account.AccountService;
import de.cyvaza.client.android.ui.ValidationHelper;
import de.cyvaza.model.account.CyvazaAccount;
import de.cyvaza.model.data.ValidationResult;

import java.util.Map;

public abstract class AccountAbstractEditActivity extends Activity {

	private static final String TAG = AccountAbstractEditActivity.class
			.getSimpleName();
	protected CyvazaAccount account;
	protected AccountService accountService;
	/**
	 * This is true while a server call runs, and Back is ignored then; nothing in this class sets
	 * it back to false.
	 */
	protected boolean isRunning;
	protected ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentId());
		// This starts as a fresh account that mapToModel fills from the form; addAccount later
		// takes the username and password from it.
		account = new CyvazaAccount();
		account.initialize();
		accountService = ((AndroidServiceManager) Application
				.getServiceManager()).getAccountService();
		isRunning = false;
		progressDialog = new ProgressDialog(this);
		Button btnOk = findViewById(getOkButtonId());

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mapToModel();
				startValidate();
			}
		});

		Button btnPrev = findViewById(getPrevButtonId());
		btnPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setTermsText(int id) {
		String txt = getResources().getString(R.string.terms_accept);
		WebView wv = findViewById(id);
		// Loaded as a plain string, so umlauts, '%' and '#' are not read as parts of a data URL.
		wv.loadDataWithBaseURL(null, txt, "text/html", "utf-8", null);
	}

	protected void startValidate() {
		try {
			validate();
			startOk();
		} catch (ValidationResult vr) {
			ValidationHelper.show(vr, getNameMap(), this);
		}
	}

	@Override
	public void onBackPressed() {
		if (isRunning == false)
			super.onBackPressed();
	}

	protected void startOk() {
		isRunning = true;
		progressDialog.setTitle("Account");
		progressDialog.setMessage("Name und Password werden übrprüft ...");
		progressDialog.show();

		startService();
	}

	protected void addAccount(String json) {
		// The server answer is parsed into a second account only for its token and email; the name
		// and password come from what the user typed.
		CyvazaAccount remote = new CyvazaAccount();
		remote.initialize();
		remote.fromJSON(json);

		String name = account.getUsername();
		String pw = account.getPassword();
		String token = remote.getToken();
		String email = remote.getEmail();

		try {
			AccountManager accountManager = AccountManager
					.get(getBaseContext());
			Account acc = new Account(name, "cyvaza");

			// The user data below is written to the account that AccountHelper.getAccount returns,
			// not to acc.
			accountManager.addAccountExplicitly(acc, pw, null);
			Account sysAccount = AccountHelper.getAccount(getBaseContext());
			accountManager.setUserData(sysAccount, AccountManager.KEY_ACCOUNT_NAME,
					name);
			accountManager.setUserData(sysAccount, AccountManager.KEY_AUTHTOKEN, token);
			accountManager.setUserData(sysAccount, AccountManager.KEY_PASSWORD, pw);
			accountManager.setUserData(sysAccount, "email", email);
			accountManager.setAuthToken(sysAccount, "de.cyvaza.token.default",
					token);
			accountManager.setPassword(sysAccount, pw);
			try {
				// Wenn das Einrichten des Accounts über die Settings erfolgt,
				// muss der Activity Result gesetzt werden

				Bundle extras = getIntent().getExtras();

				// Daten für Sync befüllen
				Bundle result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE,
						"cyvaza");
				result.putString(AccountManager.KEY_PASSWORD, pw);
				result.putString(AccountManager.KEY_AUTHTOKEN, token);

				// When the screen was not opened from account settings, the extras or the response
				// are null; the resulting exception is swallowed and only this reply step is
				// skipped.
				AccountAuthenticatorResponse response = extras
						.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
				// Ergebnis an den Aufrufer des AccountManagers zurückgeben
				response.onResult(result);
			} catch (Exception e) {
			}

			// This is reached whether or not the settings reply succeeded, and it enables
			// automatic sync for both authorities on the new account.
			ContentResolver.setSyncAutomatically(sysAccount, "de.cyvaza.anzeigen", true);
			ContentResolver.setSyncAutomatically(sysAccount, "de.cyvaza.treffer", true);
		} catch (Exception e) {
			// Any failure while creating the account is logged and shown as an alert, so no
			// exception leaves the method.
			Log.e(TAG, e.getMessage(), e);
			showAlert("Systemfehler", "Account konnte nicht erstellt werden");
		}
	}

	protected void showAlert(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setNeutralButton("Ok", null).create().show();
	}

	/**
	 * Returns the layout resource that onCreate passes to setContentView.
	 */
	protected abstract int getContentId();

	protected abstract int getPrevButtonId();

	protected abstract int getOkButtonId();

	/**
	 * Copies the form input into account before validate runs.
	 */
	protected abstract void mapToModel();

	/**
	 * Throws ValidationResult to stop the flow before startOk.
	 */
	protected abstract void validate() throws ValidationResult;

	/**
	 * Starts the server call once the progress dialog is showing.
	 */
	protected abstract void startService();

	/**
	 * Maps model field names to view ids, in the form ValidationHelper.show takes.
	 */
	protected abstract Map<String, Integer> getNameMap();

}
