/*
 * Exposes an account authenticator to the system. onCreate builds one Authenticator for each
 * service instance, and onBind hands out its binder. Only addAccount does any work: it returns an
 * intent for AccountChoiceActivity that carries the authenticator response, so that screen can
 * report the outcome. Every other request returns null, so token, credential, property and feature
 * requests are not served here.
 */
package de.cyvaza.client.android.service.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import de.cyvaza.client.android.ui.account.AccountChoiceActivity;

// The host needs an authenticator for the account type to add an account from the system settings.
public class AuthenticatorService extends Service {

	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built in onCreate, which runs before onBind, so the field is set by the time the binder
		// is asked for.
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}

	public static class Authenticator extends AbstractAccountAuthenticator {

		private Context ctx;

		public Authenticator(Context ctx) {
			super(ctx);
			this.ctx = ctx;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
				String authTokenType, String[] requiredFeatures, Bundle options) {
			Intent intent = new Intent(ctx, AccountChoiceActivity.class);
			// The response travels with the intent so the started screen can complete or cancel
			// the add-account request.
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle result = new Bundle();
			// A result holding KEY_INTENT makes the account manager start that screen instead of
			// finishing the request here.
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			return result;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
				String[] features) {
			return null;
		}
	}
}
