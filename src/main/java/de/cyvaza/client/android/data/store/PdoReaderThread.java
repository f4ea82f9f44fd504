/*
 * Runs one LocalStore.getList call on its own thread and hands the outcome to every registered
 * ServiceMonitor through onFinish: the filled list on success, or the StoreException on failure.
 * The filter must not be null, since run calls filter.signatur() before querying.
 */
package de.cyvaza.client.android.data.store;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.list.DataObjectList;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.PersistentDataObject;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdoReaderThread<T extends PersistentDataObject> extends Thread {

	private LocalStore<T> ls;
	private DataObjectList<T> result;
	private List<ServiceMonitor> monitors;

	private static final String TAG = PdoReaderThread.class.getSimpleName();

	private String kind;
	private Filter filter;
	private boolean useCache;

	public PdoReaderThread(String name, String kind, Filter filter, LocalStore<T> ls, ServiceMonitor sm, DataObjectList<T> list, boolean useCache) {
		super(name);
		this.kind = kind;
		this.filter = filter;
		// A copy-on-write list lets monitors be added or removed from other threads while
		// sendResult iterates.
		this.monitors = new CopyOnWriteArrayList<ServiceMonitor>();
		this.monitors.add(sm);
		this.ls = ls;
		this.result = list;
		this.useCache = useCache;
	}

	@Override
	public void run() {

		String[] vars = { kind, filter.signatur() };
		Application.log.info(TAG, "AuftragThread.run() -> %0; %1", vars);

		try {
			// The list passed to the constructor is filled in place and also returned.
			DataObjectList<T> plist = ls.getList(kind, filter, result, useCache);
			sendResult(plist);
		} catch (StoreException e) {
			sendResult(e);
		}
	}

	public void registerCallback(ServiceMonitor sm) {
		// Duplicates are ignored, and a monitor registered after sendResult gets no result.
		if (!this.monitors.contains(sm))
			this.monitors.add(sm);

	}

	public void unregisterCallback(ServiceMonitor sm) {
		this.monitors.remove(sm);
	}

	/**
	 * Takes Object so a list and an exception travel through the same callback; monitors tell them
	 * apart by type.
	 */
	private void sendResult(Object result) {
		for (ServiceMonitor sm : monitors) {
			sm.onFinish(result);
		}
	}
}
