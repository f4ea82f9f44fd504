package de.cyvaza.model.persistent.store;

import de.cyvaza.model.data.list.DataObjectList;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.PersistentDataObject;
import de.cyvaza.service.ServiceMonitor;

/**
 * Lokaler Speicher für PersistentDataObjects.
 */
public interface LocalStore {

    /**
     * Looks up one stored object by its name and id.
     */
    PersistentDataObject get(String name, Long id);

    /**
     * Lokale Abfrage der angeforderten Daten
     *
     * @return DataObjectList<PersistentDataObject>
     */
    DataObjectList<PersistentDataObject> getList(String typ, Filter filter);

    /**
     * Variant with no return value; the monitor passed in is the channel for progress and result.
     */
    void getList(String typ, Filter filter, ServiceMonitor monitor);

    /**
     * Lokale Speicherung der angeforderten Daten
     */
    void update(DataObjectList<PersistentDataObject> dolist) throws StoreException;

    /**
     * Lokale Speicherung der angeforderten Daten
     */
    void update(PersistentDataObject persistent) throws StoreException;
}
