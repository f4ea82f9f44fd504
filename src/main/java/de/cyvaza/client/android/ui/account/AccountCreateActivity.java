/*
 * Collects the sign-up form (user name, two passwords, e-mail and terms checkbox) into the
 * inherited account model, checks it with validateForCreate and sends it to the account service's
 * create call. The inherited edit activity gets the layout, button ids and field-to-view map from
 * the small getters here. The service reply arrives in AccountServiceHandler. On success it stores
 * the returned account and shows a dialog that closes the screen once acknowledged.
 */
package de.cyvaza.client.android.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.service.ServiceHandler;
import de.cyvaza.model.data.ValidationResult;

import java.util.HashMap;
import java.util.Map;

public class AccountCreateActivity extends AccountAbstractEditActivity {

	/**
	 * Maps model field names to the view ids of this form. It is static, so it is filled once by
	 * the block below and shared by every instance.
	 */
	private static Map<String, Integer> nameMap = new HashMap<String, Integer>();

	static {
		nameMap.put("username", R.id.account_create_name);
		nameMap.put("password", R.id.account_create_password);
		nameMap.put("password2", R.id.account_create_password2);
		nameMap.put("email", R.id.account_create_email);
		nameMap.put("terms", R.id.account_create_terms_cb);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the terms text view id to the inherited helper, after super.onCreate has run.
		setTermsText(R.id.account_create_terms_text);
	}

	@Override
	protected void startService() {
		// A new handler is created for each request, so each reply is handled by its own
		// AccountServiceHandler.
		accountService.create(new AccountServiceHandler(), account);
	}

	@Override
	protected void mapToModel() {
		TextView tvName = findViewById(R.id.account_create_name);
		account.setUsername(tvName.getText().toString());

		TextView tvPassword = findViewById(R.id.account_create_password);
		account.setPassword(tvPassword.getText().toString());

		TextView tvPassword2 = findViewById(R.id.account_create_password2);
		account.setPassword2(tvPassword2.getText().toString());

		TextView tvEmail = findViewById(R.id.account_create_email);
		account.setEmail(tvEmail.getText().toString());

		CheckBox cb = findViewById(R.id.account_create_terms_cb);
		account.setTerms(cb.isChecked());

		// The creation time is stamped when the form is mapped, in milliseconds since the epoch,
		// not when the server answers.
		account.setCreate(System.currentTimeMillis());
	}

	/**
	 * The dialog's single button both dismisses it and finishes the activity, so the create screen
	 * stays open until the user confirms the message.
	 */
	protected void notifyUser() {
		String text = "Ihr Account wurde erstellt. "
				+ "Bevor Sie Ihn benutzen können, muss zunächst Ihre eMail-Adresse überprüft werden. "
				+ "Dazu haben wir Ihnen eine Bestätigungsmail an die angegebene Mail-Adresse gesandt. "
				+ "Bitte klicken sie auf den darin enthaltenen Link um Ihren Account zu aktivieren. Vielen Dank.";

		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
				"Account bestätigen").setMessage(text).setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				}).create();

		alertDialog.show();
	}

	protected class AccountServiceHandler extends ServiceHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The progress dialog is closed and isRunning cleared before the outcome is checked,
			// so every branch ends the busy state.
			progressDialog.dismiss();
			isRunning = false;

			// There are three outcomes: success stores the account and informs the user, a network
			// error gets a retry alert, and any other error is shown as a toast.
			if (isSuccess()) {
				addAccount(result.getContent());
				notifyUser();
			} else if (isNetworkError()) {
				showAlert("Netzwerkfehler",
						"Kontoerstellung z.Zt. nicht möglich. Bitte versuchen Sie es später nocheinmal");
			} else {
				toast(AccountCreateActivity.this);
			}
		}
	}

	@Override
	protected void validate() throws ValidationResult {
		// Throws ValidationResult when the create rules fail.
		account.validateForCreate();
	}

	@Override
	protected Map<String, Integer> getNameMap() {
		return nameMap;
	}

	@Override
	protected int getContentId() {
		return R.layout.account_create;
	}

	@Override
	protected int getOkButtonId() {
		return R.id.account_create_ok_btn;
	}

	@Override
	protected int getPrevButtonId() {
		return R.id.account_create_prev_btn;
	}

}
