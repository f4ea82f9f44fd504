/*
 * Changes the email address of the stored account. onCreate loads the account through
 * AccountHelper and prefills the email field. OK shows a progress dialog, copies the password and
 * email into the account, checks them with validateForChangeEmail and hands the account to the
 * account service with a handler. On a validation failure the dialog closes and the fields in
 * nameMap are marked. When the answer arrives, the handler ends the busy state, and on success the
 * local account is updated and an alert explains that the new address needs confirming before the
 * screen finishes.
 */
package de.cyvaza.client.android.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidServiceManager;
import de.cyvaza.client.android.service.ServiceHandler;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.account.AccountService;
import de.cyvaza.client.android.ui.ValidationHelper;
import de.cyvaza.model.account.CyvazaAccount;
import de.cyvaza.model.data.ValidationResult;

import java.util.HashMap;
import java.util.Map;

public class AccountChangeEmailActivity extends Activity {

    /**
     * Maps model field names to the input views that ValidationHelper marks on failure.
     */
    private static Map<String, Integer> nameMap = new HashMap<String, Integer>();

    static {
        nameMap.put("password", R.id.account_change_email_password);
        nameMap.put("email", R.id.account_change_email_email);
    }

    private ProgressDialog progressDialog;

    private AccountService accountService;

    /**
     * This is set while the change runs so that Back is ignored, and it is cleared on a validation
     * failure or when the handler receives the answer.
     */
    private boolean isRunning;

    private CyvazaAccount account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_email);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Account");
        progressDialog.setMessage("eMail wird geändert ...");

        accountService = ((AndroidServiceManager) Application
                .getServiceManager()).getAccountService();

        isRunning = false;
        account = AccountHelper.getCyvazaAccount(this);

        Button btnOk = findViewById(R.id.account_change_email_ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startOk();
            }
        });

        Button btnCancel = findViewById(R.id.account_change_email_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mapToView();
    }

    protected void startOk() {
        try {
            isRunning = true;
            // The dialog is shown before validation, so the catch below has to dismiss it again.
            progressDialog.show();
            mapToModel();

            account.validateForChangeEmail();

            // This call returns before the answer arrives; the outcome is handled in
            // AccountServiceHandler.
            accountService
                    .changeEmail(new AccountServiceHandler(), account);
        } catch (ValidationResult vr) {
            isRunning = false;
            progressDialog.dismiss();
            ValidationHelper.show(vr, nameMap, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (isRunning == false) {
            super.onBackPressed();
        }
    }

    protected void mapToView() {
        TextView tv;
        // The current address is prefilled so the user edits it instead of retyping it.
        tv = findViewById(R.id.account_change_email_email);
        tv.setText(account.getEmail());
    }

    protected void mapToModel() {
        TextView tv;
        tv = findViewById(R.id.account_change_email_password);
        // The typed password is sent to the account service together with the new email.
        account.setPassword(tv.getText().toString());

        tv = findViewById(R.id.account_change_email_email);
        account.setEmail(tv.getText().toString());
    }

    protected void onMailChanged() {
        // The stored account is updated only after the server has reported success.
        AccountHelper.changeEmail(this, account);

        String text = "Ihre eMail-Adresse wurde geändert. "
                + "Diese Änderung muss jedoch noch bestätigt werden. "
                + "Dazu haben wir Ihnen eine eMail an die "
                + "neue Adresse gesandt. Bis zu diese Bestätigung "
                + "ist Ihr Konto gesperrt.";

        AlertDialog ad = new AlertDialog.Builder(this).setTitle(
                "eMail-Adresse geändert").setMessage(text).setNeutralButton(
                "Ok", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();

        ad.show();
    }

    protected void onError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void validate() throws ValidationResult {
    	account.validateForChangePassword();
    }

    protected class AccountServiceHandler extends ServiceHandler {
        /**
         * super.handleMessage is called first, and isSuccess and getMessage are read only after
         * it.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isRunning = false;
            progressDialog.dismiss();
            if (isSuccess()) {
                onMailChanged();
            } else {
                onError(getMessage());
            }
        }
    }
}
