/*
 * Declares storage for persistent objects of type T, addressed by a kind string plus either an id
 * or a Filter, with a useCache flag on reads and on model updates. The table name constants match
 * the tables DBHelper creates.
 */
package de.cyvaza.client.android.data.store;

import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.list.DataObjectList;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.PersistentDataObject;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

public interface LocalStore<T extends PersistentDataObject> {
	String USER_ID_TEST = "testdata";
	
	String ANZEIGE_TABLE = "anfrage";
	String TREFFER_TABLE = "treffer";
	String ORT_TABLE = "orte";
	String MESSAGE_TABLE = "message";
	
	
	
	
	T get(String kind, Long id, boolean useCache);
	/**
	 * This getList variant reports through a ServiceMonitor and returns nothing; the other returns
	 * a DataObjectList and may throw StoreException.
	 */
	void getList(String kind, Filter filter, ServiceMonitor m, DataObjectList<T> list, boolean useCache);
	int delete(String kind, Filter filter);
	
	
	void update(T model, boolean useCache) throws StoreException;
	void update(String kind, Filter filter, DataValues values);
	
	
	
	public T get(String kind, Filter filter, boolean useCache);
	public DataObjectList<T> getList(String kind, Filter filter, DataObjectList<T> list, boolean useCache) throws StoreException;
	
	public void clearCache();
	public void clearCache(String kind);
	
	
	public void generateTestData(ServiceMonitor m, boolean meToo);
}
