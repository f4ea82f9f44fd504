/*
 * Shows a hint screen whose button opens AccountChoiceActivity for a result. When that returns,
 * this screen finishes in every case. If an account now exists, its name becomes
 * Application.userid and the main Cyvaza activity is started.
 */
package de.cyvaza.client.android.ui.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.ui.Cyvaza;

public class AccountStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_start);
		Button btn = findViewById(R.id.account_hint_go_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startAccountSetup();
			}
		});
	}

	private void startAccountSetup() {
		// Request code 1 is never checked in onActivityResult.
		startActivityForResult(new Intent(this, AccountChoiceActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing comes first and happens whatever the result code, so the hint screen never
		// reappears after setup returns. The account lookup below decides whether the main screen
		// opens.
		finish();

		Account account = AccountHelper.getAccount(this);
		if (null != account) {
			Application.userid = account.name;
			startActivity(new Intent(getApplicationContext(), Cyvaza.class));
		}
	}
}
