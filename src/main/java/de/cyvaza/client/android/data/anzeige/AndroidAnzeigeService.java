/*
 * Anzeige service that stores data in a local store; reads, list queries and test data all go to
 * that store. Its cache is used when the useCache flag is set. _initialize creates the store, the
 * listener list and a filter for Application.userid as it stands at that moment. update writes to
 * the store, deletes related treffer and messages for deleted anzeigen, notifies listeners and can
 * request a sync.
 */
package de.cyvaza.client.android.data.anzeige;

import android.content.Context;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.AnzeigeSyncMode;
import de.cyvaza.client.android.data.store.LocalStore;
import de.cyvaza.client.android.data.store.LocalStoreImpl;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.Model;
import de.cyvaza.model.ModelChangeEvent;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.anzeige.impl.AnzeigeImpl;
import de.cyvaza.model.data.anzeige.impl.AnzeigeListImpl;
import de.cyvaza.model.data.filter.AnzeigeFilter;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Anzeige service interface
 * 
 * delegates mostly to local store
 * 
 */
public class AndroidAnzeigeService extends AbstractLifecycle implements AnzeigeService {
	
	//Template Anzeige für Create New
	private static final Long TEMPLATE_ID = -1L;	
	
	private static final String TAG = AndroidAnzeigeService.class.getSimpleName();
	
	protected Context ctx;
	protected LocalStore<Anzeige> ls;
	
	//Filter against all anzeicgen
	protected Filter all;
	
	//View models
	protected List<ModelChangeListener> listeners;
	/**
	 * Default cache flag for get and list reads; setUseCache changes it, and destroy resets it to
	 * true.
	 */
	protected boolean useCache;
	
	/**
	 * Holds the template from the latest getTemplate call; each call replaces it.
	 */
	protected Anzeige template;
	
	public AndroidAnzeigeService(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected void _initialize() {
		super._initialize();
		ls = new LocalStoreImpl<Anzeige>(ctx);
		
		listeners = new ArrayList<ModelChangeListener>();
		all = new AnzeigeFilter(Application.userid, false, false, false);
		
		useCache = true;
	}
	
	@Override
	protected void _open() {
		super._open();
	}
	
	@Override
	protected void _close() {
		super._close();
	}
	
	@Override
	protected void _destroy() {		
		ls.clearCache();
		ls = null;
		
		listeners.clear();
		listeners = null;
		all = null;
		useCache = true;
		
		super._destroy();
	}
	
	@Override
	public Anzeige getTemplate(String typName) {
		//Template Anzeige erzeugen; wird in der Liste nicht angezeigt
		template = new AnzeigeImpl();
		template.initialize();
		template.setId(TEMPLATE_ID); //Wichtig!
		template.setTypName(typName);
		template.setDefaultValues();
		template.open();
		
		return template;
	}
	
	@Override
	public Anzeige get(Long id) {
		return id == TEMPLATE_ID ?
				template : ls.get(Anzeige.KIND, id, useCache);
	}
	
	@Override
	public void update(Anzeige a, boolean startSync, boolean useCache) throws StoreException {
		a.setIdentValues();
		ls.update(a, useCache);
		
		// Runs only after the store update succeeded; a StoreException from update skips the
		// cascade, the notification and the sync.
		if (a.isDeleted()) {
			Application.getServiceManager().getTrefferService().deleteAll(a);
			Application.getServiceManager().getMessageService().deleteAll(a);
		}
		
		//Listeners informieren
		notifyOnUpdate(a);
		
		// A sync is requested only if the caller asks for it and the anzeige.sync.mode setting
		// syncs on change. AnzeigeSyncManager.requestSync does nothing while its manager is not
		// initialized.
		if (startSync) {
	    	AnzeigeSyncMode asm = (AnzeigeSyncMode) Application.settings.getDomainObject("anzeige.sync.mode");
		    	if (asm.isSyncOnChange()) {
		    		AnzeigeSyncManager.requestSync();
		    	}
		}
    }
	
	@Override
	public AnzeigeList getAnzeigeList(Filter filter, boolean staticAnzeige) {
		
		// A null filter falls back to the all-anzeigen filter built for the user at
		// initialization.
		if (filter == null) filter = all;
		
		try {
			// Static anzeigen use the kind AnzeigeStatic and always skip the cache; with useCache
			// true and staticAnzeige true the flag passed is false.
			String kind = staticAnzeige ? "AnzeigeStatic" : Anzeige.KIND;
			AnzeigeList al = new AnzeigeListImpl();
			
			ls.getList(kind, filter, al, useCache && !staticAnzeige);
			
			return al;
		} catch (StoreException e) {
			//filter darf hier nicht fehlerhaft sein
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void getAnzeigeList(Filter filter, ServiceMonitor monitor) {
		AnzeigeList al = new AnzeigeListImpl();
		// Asynchronous variant: results go to the caller through the monitor, not as a return
		// value.
		ls.getList(Anzeige.KIND, filter, monitor, al, useCache);
	}

	@Override
	public void generateTestData(ServiceMonitor monitor, boolean meToo) {
		ls.generateTestData(monitor, meToo);
	}
	
	/**
	 * Listener informieren
	 * 
	 * @param a
	 */
	protected void notifyOnUpdate(final Anzeige a) {
		ModelChangeEvent mce = new ModelChangeEvent() {
			
			@Override
			public Model getModel() {
				return a;
			}
		};
		
		// Listeners are called synchronously in registration order on the updating thread.
		for (ModelChangeListener mcl : listeners) {
			mcl.onModelChanged(mce);
		}
	
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	
	@Override
	public void registerModelChangeListener(ModelChangeListener mcl) {
		// A second registration of the same listener only logs a warning, so each listener is
		// notified once per update.
		if (!listeners.contains(mcl)) listeners.add(mcl);
		else Application.log.warn(TAG, "Listener (%0) already registered", new String[] {mcl.toString()});
	}
	
	@Override
	public void unregisterModelChangeListener(ModelChangeListener mcl) {
		listeners.remove(mcl);
	}

}
