/*
 * Acts as the start screen for adding an account, offering either login or account creation. If an
 * account already exists, a non-cancelable alert offers only Ok, which closes the screen. Each
 * button opens the chosen activity for a result and passes on the account-settings response if one
 * came in. When control returns, the screen closes once an account exists, and
 * AndroidApplication.run in onCreate is paired with stop in onDestroy.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.service.account.AccountHelper;

public class AccountChoiceActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplication.run(this);
		setContentView(R.layout.account_choice);

		Button btnLogin = findViewById(R.id.account_start_login_btn);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNextActivity(AccountLoginActivity.class);
			}
		});

		Button btnCreate = findViewById(R.id.account_start_create_btn);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNextActivity(AccountCreateActivity.class);
			}
		});

		if (AccountHelper.hasAccount(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Fehlermeldung").setMessage(
					"Sie können nur einen Account anlegen").setCancelable(false)
					.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		AndroidApplication.stop();
		super.onDestroy();
	}

	protected void startNextActivity(Class<?> clazz) {
		Intent intent = new Intent(getApplicationContext(), clazz);
		try {
			// Wenn das Einrichten des Accounts über die Settings erfolgt, muss
			// der Activity Result gesetzt werden
			String key = AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE;
			// Without extras this throws, the exception is swallowed and the next activity starts
			// without a response.
			AccountAuthenticatorResponse response = getIntent().getExtras()
					.getParcelable(key);
			intent.putExtra(key, response);
		} catch (Exception e) {
		}
		// The request code 17 is not checked in onActivityResult.
		startActivityForResult(intent, 17);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, and only whether an account now exists decides whether this
		// screen closes, so backing out of login keeps the choice open.
		if (AccountHelper.hasAccount(this)) {
			finish();
		}
	}
}
