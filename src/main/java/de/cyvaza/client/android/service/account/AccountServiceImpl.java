/*
 * Sends the account requests to the server from a bound Android service. Clients get MyBinder
 * through onBind. Each of its four methods starts a new thread, builds an HTTP client for the
 * user-specific path, sends the request and packs the status code and response body into an
 * AndroidServiceResult for the caller's Handler. Failures never reach the caller as exceptions:
 * they are logged and reported with status -1 and the exception message as content.
 */
package de.cyvaza.client.android.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.service.AndroidServiceResult;
import de.cyvaza.client.android.service.http.MyHttpClient;
import de.cyvaza.model.account.CyvazaAccount;

public class AccountServiceImpl extends Service {

	protected static final String TAG = AccountService.class.getSimpleName();
	protected static final String PATH = "/account/{user}";
	protected static final String PATH_PW = "/account/{user}/password";
	protected static final String PATH_EM = "/account/{user}/email";
	/**
	 * Placeholder in the path templates; getClient replaces it with the account's username.
	 */
	protected static final String USER = "{user}";

	private IBinder mBinder;

	@Override
	public void onCreate() {
		// Created once per service instance, so every bind receives the same binder.
		mBinder = new MyBinder();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyBinder extends Binder {

		public void login(final Handler handler, final CyvazaAccount account) {

			// Each call gets its own thread, so concurrent calls are neither queued nor merged.
			Thread thread = new Thread() {

				@Override
				public void run() {

					AndroidServiceResult sr = new AndroidServiceResult();

					try {

						String json = account.asJSON(null);
						// Login posts the account's JSON to the base account path; for example,
						// username u1 gives /account/u1.
						MyHttpClient mc = getClient(account, PATH).post(json);

						sr.setStatusCode(mc.getStatusCode());
						sr.setContent(mc.getContent());

					}
					catch (Exception e) {
						Application.log.warn(TAG, e.getMessage(), null);
						// The exception message, which can be null, becomes the content, while
						// status -1 marks the failure.
						sr.setContent(e.getMessage());
						sr.setStatusCode(-1);
					}

					// Runs after both the success and the failure path, so each call yields one
					// result for the handler.
					sr.sendTo(handler);

				}
			};

			thread.start();
		}

		public void create(final Handler handler, final CyvazaAccount account) {

			Thread thread = new Thread() {

				@Override
				public void run() {

					AndroidServiceResult sr = new AndroidServiceResult();

					try {
						// Creation uses PUT on the same path as login, and put serializes the
						// account itself.
						MyHttpClient mc = getClient(account, PATH).put(account);

						sr.setStatusCode(mc.getStatusCode());
						sr.setContent(mc.getContent());

					}
					catch (Exception e) {
						Application.log.warn(TAG, e.getMessage(), null);
						sr.setContent(e.getMessage());
						sr.setStatusCode(-1);
					}

					sr.sendTo(handler);

				}
			};

			thread.start();
		}

		public void changePassword(final Handler handler, final CyvazaAccount account) {

			Thread thread = new Thread() {

				@Override
				public void run() {

					AndroidServiceResult sr = new AndroidServiceResult();

					try {
						// Same POST pattern as login, aimed at the password sub-path.
						MyHttpClient mc = getClient(account, PATH_PW).post(account.asJSON(null));

						sr.setStatusCode(mc.getStatusCode());
						sr.setContent(mc.getContent());

					}
					catch (Exception e) {
						Application.log.warn(TAG, e.getMessage(), null);
						sr.setContent(e.getMessage());
						sr.setStatusCode(-1);
					}

					sr.sendTo(handler);

				}
			};

			thread.start();
		}

		public void changeEmail(final Handler handler, final CyvazaAccount account) {

			Thread thread = new Thread() {

				@Override
				public void run() {

					AndroidServiceResult sr = new AndroidServiceResult();

					try {
						MyHttpClient mc = getClient(account, PATH_EM).post(account.asJSON(null));

						sr.setStatusCode(mc.getStatusCode());
						sr.setContent(mc.getContent());

					}
					catch (Exception e) {
						Application.log.warn(TAG, e.getMessage(), null);
						sr.setContent(e.getMessage());
						sr.setStatusCode(-1);
					}

					sr.sendTo(handler);

				}
			};

			thread.start();
		}

		private MyHttpClient getClient(CyvazaAccount account, String path) {
			// String.replace substitutes every {user} occurrence; for example, PATH_EM with
			// username u1 becomes /account/u1/email. A null username makes replace throw, and the
			// caller's catch reports that as status -1.
			return new MyHttpClient(path.replace(USER, account.getUsername()));
		}

	}
}
