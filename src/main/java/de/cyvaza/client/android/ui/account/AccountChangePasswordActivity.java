/*
 * Changes the password of the stored account. OK shows a progress dialog, copies the old password
 * and the new one, entered twice, into the account, checks them with validateForChangePassword and
 * passes the account to the account service. Validation errors close the dialog and are marked on
 * the fields in nameMap. When the answer arrives, the handler ends the busy state, and on success
 * it updates the local account through AccountHelper, shows a toast and finishes.
 */
package de.cyvaza.client.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class AccountChangePasswordActivity extends Activity {

    /**
     * The keys are model field names and the values are the three password inputs.
     */
    private static Map<String, Integer> nameMap = new HashMap<String, Integer>();

    static {
        nameMap.put("passwordOld", R.id.account_change_password_old);
        nameMap.put("password", R.id.account_change_password);
        nameMap.put("password2", R.id.account_change_password2);
    }

    private ProgressDialog progressDialog;

    private AccountService accountService;

    /**
     * Blocks Back from OK until the service answers or validation fails.
     */
    private boolean isRunning;

    private CyvazaAccount account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_pw);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Account");
        progressDialog.setMessage("Password wird übrprüft ...");

        accountService = ((AndroidServiceManager) Application
                .getServiceManager()).getAccountService();

        isRunning = false;
        account = AccountHelper.getCyvazaAccount(this);

        Button btnOk = findViewById(R.id.account_change_password_ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startOk();
            }
        });

        Button btnCancel = findViewById(R.id.account_change_password_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void startOk() {
        try {
            isRunning = true;
            // The dialog is shown before validation, and the catch dismisses it if the check
            // fails.
            progressDialog.show();
            mapToModel();

            account.validateForChangePassword();

            accountService
                    .changePassword(new AccountServiceHandler(), account);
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

    protected void mapToModel() {
        TextView tv;
        tv = findViewById(R.id.account_change_password_old);
        account.setPasswordOld(tv.getText().toString());

        tv = findViewById(R.id.account_change_password);
        account.setPassword(tv.getText().toString());

        tv = findViewById(R.id.account_change_password2);
        // The repeated new password goes into its own field for validateForChangePassword.
        account.setPassword2(tv.getText().toString());
    }

    protected void onPasswordChanged() {
        // Local account data is updated only after the server has confirmed the change; finish
        // follows the toast, which stays on screen after the activity closes.
        AccountHelper.changePassword(this, account);
        Toast.makeText(this, "Ihr Passwort wurde erfolgreich geändert",
                Toast.LENGTH_LONG).show();
        finish();
    }

    protected void validate() throws ValidationResult {
        account.validateForChangePassword();
    }

    protected class AccountServiceHandler extends ServiceHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isRunning = false;
            progressDialog.dismiss();
            if (isSuccess()) {
                onPasswordChanged();
            } else {
                // On failure, showing the message is left to ServiceHandler.toast, and the
                // activity stays open for another try.
                toast(AccountChangePasswordActivity.this);
            }
        }
    }
}
