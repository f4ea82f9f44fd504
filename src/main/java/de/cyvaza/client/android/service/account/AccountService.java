/*
 * Declares the account operations the client can start; each takes the account data and a Handler
 * that later receives the outcome.
 */
package de.cyvaza.client.android.service.account;

import android.os.Handler;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.account.CyvazaAccount;

public interface AccountService extends Lifecycle {

	public void login(Handler handler, CyvazaAccount account);

	public void create(Handler handler, CyvazaAccount account);

	public void changePassword(Handler handler, CyvazaAccount account);

	public void changeEmail(Handler handler, CyvazaAccount account);

}
