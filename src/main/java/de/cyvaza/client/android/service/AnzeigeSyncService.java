/*
 * Runs as the bound service behind an Android sync adapter that uploads this user's changed
 * Anzeige records and applies the server's answer. onCreate builds one SyncAdapterImpl under a
 * lock, onBind hands out its binder, and each sync on the adapter's thread calls performSync.
 * performSync starts AndroidApplication, selects the records, posts them through callSync, retries
 * once after a token refresh, then lets handleResult and deleteDeletedLocals update the local
 * store. Failures are logged, shown as a toast and flagged in SyncResult, and AndroidApplication
 * is stopped in every case.
 */
package de.cyvaza.client.android.service;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.service.account.AccountHelper;
import de.cyvaza.client.android.service.http.MyHttpClient;
import de.cyvaza.error.CyvazaServerMessage;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.data.filter.AnzeigeFilter;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.store.StoreException;

public class AnzeigeSyncService extends Service {

	private static final String TAG = AnzeigeSyncService.class.getSimpleName();
	
	protected SyncAdapterImpl sSyncAdapter = null;
	
	/**
	 * Guards creation so that only one adapter exists per service instance.
	 */
	protected final Object sSyncAdapterLock = new Object();
    
    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapterImpl(this);
            }
        }
    }

    /**
     * Returns the binder of the sync adapter.
     *
     * @param intent Intent being received.
     * @return The sync adapter binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	sSyncAdapter = null;
    }
    
    public class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
    	
    	private AnzeigeSyncService service;
    
	    public SyncAdapterImpl(AnzeigeSyncService service) {
	        // The true argument asks the framework to initialize syncs automatically.
	        super(service, true);
	        this.service = service;
	    }
	
	    @Override
	    public void onPerformSync(Account account, Bundle extras,
	        String authority, ContentProviderClient provider,
	        SyncResult syncResult) {
	    	try {
	            Looper.prepare();
	    		service.performSync(account, extras, authority, provider, syncResult);
	    	} catch (OperationCanceledException e) {
	    		Log.i(TAG, e.getMessage());
	        }
	    }
    }

    protected void performSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) throws OperationCanceledException {
		AndroidApplication.run(getApplicationContext());
		AnzeigeService as = Application.getServiceManager().getAnzeigeService();
		// Conditions are chained in this order: not yet synced, a PosLat above 0, then an
		// or-branch that adds records flagged deleted.
		Filter filter = new AnzeigeFilter(Application.userid, false, true, false);
		filter.and(new GenericFilter("synced", "=", false));
		filter.and(new GenericFilter("PosLat", ">", 0L));
		filter.or(new GenericFilter("deleted", "=", true));
		AnzeigeList al = as.getAnzeigeList(filter, false);
		String name = account.name;
		try {
			// An empty selection skips the server call.
			if ( al.size() > 0 ) {
				MyHttpClient hc = callSync(account, name, al);
				CyvazaServerMessage serverMessage = getServerMessage(hc);
				// When the server reports the token invalid, the token is refreshed and the call
				// is repeated once; a second rejection goes to the error branch.
				if ( serverMessage.isTokenInvalid() ) {
					AccountHelper.refreshToken(this, account);
					hc = callSync(account, name, al);
					serverMessage = getServerMessage(hc);
				}
				if ( serverMessage.isSuccess() ) {
					handleResult(serverMessage.getContent(), al);
					// The count is the number of records sent, not the number the server returned.
					syncResult.stats.numUpdates = al.size();
				} else {
					Application.log.error(TAG, serverMessage.getUserMessage(), null);
					syncResult.partialSyncUnavailable = true;
					_toast(this, serverMessage.getUserMessage());
				}
			}
		} catch (Exception e) {
			// Any exception from the upload or the result handling marks the sync partial, then
			// shows and logs it.
			syncResult.partialSyncUnavailable = true;
			_toast(this, e.getMessage());
			Application.log.error(TAG, e.getMessage(), e, null);
		} finally {
			AndroidApplication.stop();
		}
    }
    
    protected CyvazaServerMessage getServerMessage(MyHttpClient hc) {
    	return new CyvazaServerMessage(hc.getContent(), hc.getStatusCode());
    }
    
    /**
     * Matches each record in the server's JSON to the sent list by its local key. A found record
     * is marked synced and, unless deleted, gets its server id and an update request written
     * through the service. A StoreException leaves it unsynced, and an unknown key is only logged.
     * Every parsed record is destroyed, then the deleted local records are removed.
     */
    protected void handleResult(String content, AnzeigeList localList) {
		AnzeigeService as = Application.getServiceManager().getAnzeigeService();
		AnzeigeList result = new AnzeigeListImpl();
		result.fromJSON(content, true);
		for (Anzeige ar : result ) {
			long sId = ar.getServerId();
			long lId = ar.getID().getKey();
			Anzeige local = localList.get(lId);
			if ( local != null ) {
				try {
					local.suspendNotification();
					local.setIsSynced(true);
					local.resetNotification();
					if ( !local.isDeleted() ) {
						local.setServerId(sId);
						local.getDBState().requestUpdate();
						as.update(local, false, true);
					}
					local.setIsSynced(true);
				} catch (StoreException e) {
					_log(true, sId, lId, e);
					local.setIsSynced(false);
				}
			} else {
				_log(false, sId, lId, null);
			}
			ar.destroy();
		}
		deleteDeletedLocals(as, localList);
		result.clear();    	
    }
    
    protected void deleteDeletedLocals(AnzeigeService as, AnzeigeList al) {
		// Each deleted record gets a delete request and is closed even when the store throws.
		for ( Anzeige local : al ) {
			if ( local.isDeleted() ) {
				try {
					local.getDBState().requestDelete();
					as.update(local, false, true);
					local.setIsSynced(true);
				} catch (StoreException e) {
					_log(true, local.getServerId(), local.getID().getKey(), e);
				}
				local.close();
			}
		}
    }

	/**
	 * Posts the whole list as JSON to a path built from the account name and a freshly fetched
	 * token, e.g. name a and token t give /anzeigen/a/sync/t.
	 */
	protected MyHttpClient callSync(Account account, String name, AnzeigeList al) {
		String token = AccountHelper.getToken(this, account);
		MyHttpClient hc = new MyHttpClient("/anzeigen/"+name+"/sync/"+token);
		hc.post(al.asJSON(null));
		return hc;
	}
	
	/**
	 * The two ids fill the %0 and %1 placeholders; error selects the error level with the
	 * exception, otherwise info.
	 */
	protected void _log(boolean error, long sId, long lId, Exception e) {
		String[] params = new String[] { String.valueOf(sId), String.valueOf(lId) };
		String msg = "Anzeige (Server ID: %0; Local ID: %1) nicht gefunden";
		if ( error ) {
			Application.log.error(TAG, msg, e, params);
		} else {
			Application.log.info(TAG, msg, e, params);
		}
	}

	/**
	 * Toast needs a Looper thread, so the work is posted to the main Looper. Title and text pass
	 * through Html.fromHtml, so the line break renders and any markup in text is interpreted.
	 */
	protected void _toast(Context ctx, String text) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {		
			@Override
			public void run() {
				String title = "Anzeigen-Sync failed!<br/>";
				CharSequence cs = Html.fromHtml(title+text);
				Toast.makeText(ctx, cs, Toast.LENGTH_LONG).show();
			}
		});		
	}
}
