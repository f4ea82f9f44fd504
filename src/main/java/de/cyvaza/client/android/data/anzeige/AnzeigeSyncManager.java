package de.cyvaza.client.android.data.anzeige;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.AnzeigeSyncMode;
import de.cyvaza.app.config.Setting;
import de.cyvaza.app.config.SettingListener;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.lifecycle.AbstractLifecycle;

/**
 * Anzeige Sync Manager
 * 
 * Bewirkt im Hintergrund ein automatisches Synchronisieren mit der Backend Datenbank.
 * 
 */
public class AnzeigeSyncManager extends AbstractLifecycle implements SettingListener {
	
	private static final String TAG = AnzeigeSyncManager.class.getSimpleName();
	
	private static AnzeigeSyncManager manager;
	
	/**
	 * Single process-wide instance. init creates it only once; later calls keep the existing one
	 * until stop clears it. requestSync does nothing while no instance exists.
	 */
	public static void init(Context ctx) {
		if (manager == null) {
			manager = new AnzeigeSyncManager(ctx);
			manager.initialize();
			manager.open();
		}
	}
	
	public static void stop() {
		if (manager != null) {
			manager.destroy();
			manager = null;
		}
	}
	
	public static void requestSync() {
		if (manager != null) manager.requestAnzeigeSync();
	}
	
	private Context ctx;
	private Thread anzeigeSyncThread;
	private AnzeigeSyncMode asm;
	
	private Account account;
	private String authority;
	private Bundle extras;
	
	private AnzeigeSyncManager(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void _initialize() {
		this.account = AccountHelper.getAccount(ctx);
		this.authority = "de.cyvaza.anzeigen";
		
		extras = new Bundle();

	}
	
	@Override
	protected void _open() {
		_start();
	}
	
	@Override
	protected void _close() {
		_stop();
	}
	
	@Override
	protected void _destroy() {
		account = null;
		anzeigeSyncThread = null;
		authority = null;
		ctx = null;
		extras = null;
	}
	
	protected void _start() {
		Application.settings.registerSettingListener(this);
		
		startAnzeigeThread();
	}
	
	protected void _stop() {
		if (Application.settings != null) 
			Application.settings.unregisterSettingListener(this);
		stopAnzeigeThread();
	}
	
	protected void restart() {
		_stop();
		_start();
	}
	
	protected void startAnzeigeThread() {
		//Anzeige Sync Thread starten
		stopAnzeigeThread();
		Log.i(TAG, "-> startAnzeigeSyncThread()");
		// The mode is re-read on every start, so a settings change takes effect through restart.
		asm = (AnzeigeSyncMode) Application.settings.getDomainObject("anzeige.sync.mode");
		if (asm.isPeriodically()) {
			// Seconds to milliseconds; for example, 300 s gives a 300000 ms sleep between sync
			// requests.
			long millies = asm.getSeconds() * 1000;
			anzeigeSyncThread = new AnzeigeSyncThread(millies);
			anzeigeSyncThread.start();
		}
	}
	
	protected void stopAnzeigeThread() {
		Log.i(TAG, "-> stopAnzeigeSyncThread()");
		if (isAlive()) {
			Log.i(TAG, "anzeigeSyncThread.interrupted()");
			anzeigeSyncThread.interrupt();
			anzeigeSyncThread = null;
		}
	}
	
	public void requestAnzeigeSync() {
		//Sync starten
		Log.i(TAG, "ContentResolver.requestSync()");
		ContentResolver.requestSync(account, authority, extras);
	}
	
	protected boolean isAlive() {
		return anzeigeSyncThread != null && anzeigeSyncThread.isAlive();
	}
	
	/**
	 * Only the sync mode setting triggers a restart of the thread. The listener stays registered:
	 * Settings.notifyOnChange iterates its live list of listeners.
	 */
	@Override
	public void onSettingChange(Setting set) {
		if (set.getName().equals("anzeige.sync.mode")) {
			startAnzeigeThread();
		}
	}
	
	protected class AnzeigeSyncThread extends Thread {
		
		private long sleepTime;
		
		public AnzeigeSyncThread(long time) {
			sleepTime = time;
		}
		
		@Override
		public void run() {
			boolean run = true;
			while (run) {
				try {
					// The thread sleeps first, so the first request comes one full period after
					// start. An interrupt during sleep ends the loop. An interrupt that arrives
					// while a request is running is seen at the next sleep.
					sleep(sleepTime);
					Log.i(TAG, "AnzeigeSyncThread -> call requestAnzeigeSync()");
					requestAnzeigeSync();
				} catch (InterruptedException e) {
					Log.i(TAG, "AnzeigeSyncThread -> exit sync loop");
					run = false;
				}
			}
		}
	}
}
