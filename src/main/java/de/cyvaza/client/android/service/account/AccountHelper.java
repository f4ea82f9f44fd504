/*
 * Reads and writes the app's single system account through AccountManager and maps it to
 * CyvazaAccount objects and the settings. getAccount picks the first account of type ACCOUNT_TYPE,
 * and every other method goes through it, so with several accounts only the first is used. Tokens
 * are read with peekAuthToken, which only reads a cached token; refreshToken is the one method
 * here that talks to the server, posting the stored name and password and writing the returned
 * token back. The two sync checks combine the account lookup with the automatic sync flag of one
 * authority.
 */
package de.cyvaza.client.android.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.Settings;
import de.cyvaza.client.android.service.http.MyHttpClient;
import de.cyvaza.error.CyvazaServerMessage;
import de.cyvaza.model.account.CyvazaAccount;

/**
 * Access to the system account of the app. The user data keys are the ones
 * AccountAbstractEditActivity writes when it adds the account.
 */
public class AccountHelper {

	public static final String ACCOUNT_TYPE = "cyvaza";
	public static final String TOKEN_TYPE = "de.cyvaza.token.default";
	public static final String EMAIL = "email";
	public static final String AUTHORITY_ANZEIGEN = "de.cyvaza.anzeigen";
	public static final String AUTHORITY_TREFFER = "de.cyvaza.treffer";

	/**
	 * The first account of the app's type, or null if there is none.
	 */
	public static Account getAccount(Context ctx) {
		Account[] accounts = AccountManager.get(ctx).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length > 0 ? accounts[0] : null;
	}

	public static boolean hasAccount(Context ctx) {
		return getAccount(ctx) != null;
	}

	/**
	 * Never null. Name, email and token are taken from the system account when there is one.
	 */
	public static CyvazaAccount getCyvazaAccount(Context ctx) {
		CyvazaAccount cyvazaAccount = new CyvazaAccount();
		cyvazaAccount.initialize();

		Account account = getAccount(ctx);
		if (account != null) {
			AccountManager am = AccountManager.get(ctx);
			cyvazaAccount.setUsername(account.name);
			cyvazaAccount.setEmail(am.getUserData(account, EMAIL));
			// peekAuthToken only reads a cached token, so this stays null until a token has been
			// stored, for example by refreshToken.
			cyvazaAccount.setToken(getToken(ctx, account));
		}
		return cyvazaAccount;
	}

	public static String getToken(Context ctx, Account account) {
		return AccountManager.get(ctx).peekAuthToken(account, TOKEN_TYPE);
	}

	/**
	 * Logs in again with the stored name and password and stores the new token. Runs on the
	 * calling thread.
	 */
	public static void refreshToken(Context ctx, Account account) {
		AccountManager am = AccountManager.get(ctx);

		CyvazaAccount cyvazaAccount = new CyvazaAccount();
		cyvazaAccount.initialize();
		cyvazaAccount.setUsername(account.name);
		cyvazaAccount.setPassword(am.getPassword(account));
		cyvazaAccount.setTerms(true);

		// The path is AccountServiceImpl.PATH with the USER placeholder replaced by the account
		// name; the body is the account as JSON with name, password and terms, but no email.
		MyHttpClient mc = new MyHttpClient(AccountServiceImpl.PATH.replace(
				AccountServiceImpl.USER, account.name)).post(cyvazaAccount.asJSON(null));
		CyvazaServerMessage serverMessage = new CyvazaServerMessage(mc.getContent(), mc.getStatusCode());

		// On failure nothing is written, so the previously stored token stays in place.
		if (serverMessage.isSuccess()) {
			CyvazaAccount remote = new CyvazaAccount();
			remote.initialize();
			remote.fromJSON(mc.getContent());

			// The token is kept both as user data under KEY_AUTHTOKEN and in the token cache under
			// TOKEN_TYPE; getToken reads only the cache.
			am.setUserData(account, AccountManager.KEY_AUTHTOKEN, remote.getToken());
			am.setAuthToken(account, TOKEN_TYPE, remote.getToken());
		}
	}

	/**
	 * Stores the new password the server has accepted.
	 */
	public static void changePassword(Context ctx, CyvazaAccount cyvazaAccount) {
		AccountManager am = AccountManager.get(ctx);
		// Needs an existing account, since getAccount returns null when there is none.
		Account account = getAccount(ctx);
		// Written to both the user data and the account password; refreshToken later reads the
		// password through getPassword.
		am.setUserData(account, AccountManager.KEY_PASSWORD, cyvazaAccount.getPassword());
		am.setPassword(account, cyvazaAccount.getPassword());
	}

	/**
	 * Stores the new email address the server has accepted, in the account and in the settings.
	 */
	public static void changeEmail(Context ctx, CyvazaAccount cyvazaAccount) {
		AccountManager.get(ctx).setUserData(getAccount(ctx), EMAIL, cyvazaAccount.getEmail());
		// Also copied into the ACC_EMAIL setting, so code reading the settings sees the new
		// address.
		Application.settings.putValue(Settings.ACC_EMAIL, cyvazaAccount.getEmail());
	}

	public static boolean isAnzeigeSyncable(Context ctx) {
		Account account = getAccount(ctx);
		// False when there is no account; otherwise the automatic sync flag for the ads authority.
		return account != null && ContentResolver.getSyncAutomatically(account, AUTHORITY_ANZEIGEN);
	}

	public static boolean isTrefferSyncable(Context ctx) {
		Account account = getAccount(ctx);
		return account != null && ContentResolver.getSyncAutomatically(account, AUTHORITY_TREFFER);
	}

}
