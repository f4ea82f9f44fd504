/*
 * Serves Ort records from a LocalStore that is created in _initialize from the given Context and
 * released in _destroy, so get, update and getList work only between those two steps. Every call
 * passes true for the cache flag.
 */
package de.cyvaza.client.android.data.ort;

import android.content.Context;

import de.cyvaza.client.android.data.store.LocalStore;
import de.cyvaza.client.android.data.store.LocalStoreImpl;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.data.ort.OrtList;
import de.cyvaza.model.data.ort.OrtService;
import de.cyvaza.model.persistent.store.StoreException;

public class AndroidOrtService extends AbstractLifecycle implements OrtService {

	private Context ctx;
	private LocalStore<Ort> ls;
	
	
	
	public AndroidOrtService(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void _initialize() {
		super._initialize();
		
		ls = new LocalStoreImpl<Ort>(ctx);
	}
	
	@Override
	protected void _destroy() {
		ls = null;
		
		super._destroy();
	}
	
	
	// ------------------------------------------------------------------------
	
	@Override
	public Ort get(Long id) {
		return ls.get(Ort.KIND, id, true);
	}

	@Override
	public void update(Ort ort) throws StoreException {
		// The timestamp is set to the current wall-clock time in milliseconds before storing,
		// overwriting whatever the caller put there.
		ort.setTimestamp(System.currentTimeMillis());
		ls.update(ort, true);
	}

	@Override
	public OrtList getList() throws StoreException {
		OrtList ol = new OrtList();
		// A null filter is passed, and the store fills the fresh OrtList in place.
		ls.getList(Ort.KIND, null, ol, true);
		return ol;
	}

	// ------------------------------------------------------------------------

	
}
