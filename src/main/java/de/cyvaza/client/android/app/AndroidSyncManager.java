/*
 * Starts the background sync managers when the application opens. _open calls the static init of
 * the anzeige and treffer sync managers, which creates each singleton only the first time.
 * _destroy stops the anzeige sync manager before the superclass step. _initialize and _close add
 * nothing to the superclass.
 */
package de.cyvaza.client.android.app;

import android.content.Context;

import de.cyvaza.app.SyncManager;
import de.cyvaza.client.android.data.anzeige.AnzeigeSyncManager;
import de.cyvaza.client.android.data.treffer.TrefferSyncManager;
import de.cyvaza.lifecycle.AbstractLifecycle;

/**
 * Sync manager
 * 
 */
public class AndroidSyncManager extends AbstractLifecycle implements SyncManager {
	
	private Context ctx;

	public AndroidSyncManager(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void _initialize() {
		super._initialize();
	}
	
	@Override
	protected void _open() {
		super._open();
		
		AnzeigeSyncManager.init(ctx);
		TrefferSyncManager.init(ctx);
	}
	
	@Override
	protected void _close() {
		super._close();
	}
	
	@Override
	protected void _destroy() {
		AnzeigeSyncManager.stop();
		super._destroy();
	}

}
