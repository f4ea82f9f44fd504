/*
 * Collects the user name, password and terms checkbox into the inherited account model, checks it
 * with validateForLogin and calls the account service's login. Its reply handler stores the
 * returned account and closes the screen on success. On failure it shows an alert for network
 * errors, or logs the message and shows a toast.
 */
package de.cyvaza.client.android.ui.account;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.service.ServiceHandler;
import de.cyvaza.model.data.ValidationResult;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginActivity extends AccountAbstractEditActivity {

	private static final String TAG = AccountLoginActivity.class
			.getSimpleName();

	/**
	 * Only three fields are mapped here; unlike account creation there is no second password or
	 * e-mail.
	 */
	private static Map<String, Integer> nameMap = new HashMap<String, Integer>();

	static {
		nameMap.put("username", R.id.account_login_name);
		nameMap.put("password", R.id.account_login_password);
		nameMap.put("terms", R.id.account_login_terms_cb);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTermsText(R.id.account_login_terms_text);
	}

	@Override
	protected void mapToModel() {
		TextView tvName = findViewById(R.id.account_login_name);
		account.setUsername(tvName.getText().toString());

		TextView tvPw = findViewById(R.id.account_login_password);
		account.setPassword(tvPw.getText().toString());

		CheckBox cb = findViewById(R.id.account_login_terms_cb);
		// No creation timestamp is set on login, unlike the create screen.
		account.setTerms(cb.isChecked());
	}

	@Override
	protected void startService() {
		accountService.login(new AccountServiceHandler(), account);
	}

	@Override
	protected void validate() throws ValidationResult {
		account.validateForLogin();
	}

	@Override
	protected Map<String, Integer> getNameMap() {
		return nameMap;
	}

	@Override
	protected int getContentId() {
		return R.layout.account_login;
	}

	@Override
	protected int getOkButtonId() {
		return R.id.account_login_btn;
	}

	@Override
	protected int getPrevButtonId() {
		return R.id.account_login_prev_btn;
	}

	protected class AccountServiceHandler extends ServiceHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The busy state is cleared first, whatever the outcome.
			progressDialog.dismiss();
			isRunning = false;

			if (isSuccess()) {
				addAccount(result.getContent());
				// On success the screen closes at once, with no confirmation dialog.
				finish();
			} else if (isNetworkError()) {
				showAlert("Netzwerkfehler",
						"Login z.Zt. nicht möglich. Bitte versuchen Sie es später nocheinmal");
			} else {
				// Other errors are written to the log before the toast is shown.
				Log.e(TAG, getMessage());
				toast(AccountLoginActivity.this);
			}
		}
	}
}
