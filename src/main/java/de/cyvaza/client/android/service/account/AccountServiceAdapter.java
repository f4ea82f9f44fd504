/*
 * Forwards the AccountService calls to the Android service AccountServiceImpl, which runs in the
 * same app. Initialization starts and binds that service. The connection callback later hands over
 * its binder, and every account call goes straight to that binder. Destruction unbinds only when
 * binding succeeded, then drops the context.
 */
package de.cyvaza.client.android.service.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.account.CyvazaAccount;

public class AccountServiceAdapter extends AbstractLifecycle implements AccountService {

	private Context ctx;
	private MyServiceConnection msc;
	private AccountServiceImpl.MyBinder mBinder;
	private boolean isConnected;

	public AccountServiceAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected void _destroy() {
		if (isConnected) ctx.unbindService(msc);
		msc = null;
		ctx = null;
		isConnected = false;
		super._destroy();
	}

	@Override
	protected void _initialize() {

		super._initialize();

		msc = new MyServiceConnection();

		Intent in = new Intent(ctx, AccountServiceImpl.class);

		ctx.startService(in);
		// bindService returns false when the service cannot be bound; the flag then keeps _destroy
		// from unbinding a connection that never existed.
		isConnected = ctx.bindService(in, msc, Context.BIND_AUTO_CREATE);

	}

	public boolean isConnected() {
		// Binding success is not enough, because mBinder arrives later in onServiceConnected and
		// is cleared on disconnect. Check this before calling the account methods, since they
		// dereference mBinder directly and throw a NullPointerException while it is null.
		return isConnected && mBinder != null;
	}

	@Override
	public void login(Handler handler, CyvazaAccount account) {
		mBinder.login(handler, account);
	}

	@Override
	public void create(Handler handler, CyvazaAccount account) {
		mBinder.create(handler, account);
	}

	public void changePassword(Handler handler, CyvazaAccount account) {
		mBinder.changePassword(handler, account);
	}

	public void changeEmail(Handler handler, CyvazaAccount account) {
		mBinder.changeEmail(handler, account);
	}

	private class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (AccountServiceImpl.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;
		}

	}

}
