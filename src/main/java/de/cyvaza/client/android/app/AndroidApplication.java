/*
 * Starts and stops the shared Application for the Android client, using a counter of run and stop
 * calls. Each run increments the counter. Only when the application is not yet open does run set
 * the user id from the device account, install the Android platform factory, initialize, assign
 * type colors and open. Each stop decrements the counter, and the application is closed and
 * destroyed only when it is open and the counter reaches zero. Both methods are synchronized on
 * the class, so the counter and the open check never interleave.
 */
package de.cyvaza.client.android.app;

import android.accounts.Account;
import android.content.Context;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.model.data.typ.TypName;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainManager;

/**
 * Wrap application module
 *
 */
public class AndroidApplication {
	
	private static Context ctx;
	
	private static final String TAG = Application.class.getSimpleName();
	
	private static int startStopCounter = 0;
	
	public static synchronized void run(Context context) {
		// The stored context is replaced on every call, even when the application is already open.
		ctx = context;
		
		startStopCounter++;
		
		if (Application.isOpen) {
			logCounter(true);
		} else {
	        Account ac = AccountHelper.getAccount(ctx);
	        if (ac != null) Application.userid = ac.name;
			
			Application.setPlattformFactory(new AndroidPlattformFactory(ctx));
	
			Application.initialize();
			// Runs after initialize and before open, so the type name domain is read from an
			// initialized DomainManager.
			addTypColors();
			Application.open();
			
			logCounter(true);
		}
	}
	
	/**
	 * Stop application mit counter
	 */
	public static synchronized void stop() {
		
		startStopCounter--;
		
		logCounter(false);
		
		if (Application.isOpen && startStopCounter == 0) {
			Application.close();
			Application.destroy();
		}
	}
	
	private static void logCounter(boolean add) { 
		String s = add ? "++" : "--";
		Application.log.info(TAG, "startStopCounter " + s + "; -> " + startStopCounter, null);
	}

	private static void addTypColors() {
		Domain<TypName> tnd = DomainManager.getTypNameDomain();
		tnd.getByKey(1).setColor(ctx.getResources().getColor(R.color.typ_mitfahren));
		tnd.getByKey(2).setColor(ctx.getResources().getColor(R.color.typ_taxisharing));
		tnd.getByKey(3).setColor(ctx.getResources().getColor(R.color.typ_ticket));
		tnd.getByKey(4).setColor(ctx.getResources().getColor(R.color.typ_freizeit));
		tnd.getByKey(5).setColor(ctx.getResources().getColor(R.color.typ_flirt));
		tnd.getByKey(6).setColor(ctx.getResources().getColor(R.color.typ_party));
	}
	
}
