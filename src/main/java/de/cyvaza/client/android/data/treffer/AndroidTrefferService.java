/*
 * Serves Treffer records from a LocalStore on the device for the TrefferService interface. The
 * store is created in _initialize and set to null in _destroy, so lookups, lists, updates and
 * deletes must run between those lifecycle calls. Sync bookkeeping rests on the revision field.
 * invalidateAll sets all Treffer of an Anzeige to revision 0 and IsNew false, and TrefferSyncTask
 * saves each Treffer the server returned with revision 1. deleteTheRest then removes the rows
 * still below 1.
 */
package de.cyvaza.client.android.data.treffer;

import android.content.Context;

import de.cyvaza.client.android.data.store.LocalStore;
import de.cyvaza.client.android.data.store.LocalStoreImpl;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.treffer.Treffer;
import de.cyvaza.model.data.treffer.TrefferList;
import de.cyvaza.model.data.treffer.TrefferListImpl;
import de.cyvaza.model.data.treffer.TrefferService;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.filter.GenericFilter;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

public class AndroidTrefferService extends AbstractLifecycle implements
        TrefferService {

    private Context ctx;
    private LocalStore<Treffer> ls;

    public AndroidTrefferService(Context ctx) {
        super();
        this.ctx = ctx;
    }

    @Override
    protected void _initialize() {
        super._initialize();
        this.ls = new LocalStoreImpl(ctx);

    }

    @Override
    protected void _destroy() {
        super._destroy();
        this.ls = null;
    }

    @Override
    public Treffer get(Long id) {
        return ls.get(Treffer.KIND, id, true);
    }

    @Override
    public Treffer get(Filter filter) {
        return ls.get(Treffer.KIND, filter, true);
    }

    /**
     * Rejects a null filter before touching the store. It fills a fresh list through the store and
     * wraps a StoreException in an unchecked exception, so callers get either a list or a
     * RuntimeException.
     */
    public synchronized TrefferList getList(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException();
        }

        try {
            TrefferList tl = new TrefferListImpl();
            ls.getList(Treffer.KIND, filter, tl, true);
            return tl;
        } catch (StoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same lookup as getList(Filter), but the filled list goes to the monitor on the calling
     * thread instead of being returned.
     */
    @Override
    public synchronized void getList(Filter filter, ServiceMonitor sm) {
        if (filter == null) {
            throw new IllegalArgumentException();
        }

        try {
            TrefferList tl = new TrefferListImpl();
            ls.getList(Treffer.KIND, filter, tl, true);
            sm.onFinish(tl);
        } catch (StoreException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void clearCache() {
        this.ls.clearCache(Treffer.KIND);
    }

    @Override
    public synchronized void update(Treffer treffer) throws StoreException {
        this.ls.update(treffer, true);
    }

    @Override
    public synchronized void invalidateAll(Anzeige anzeige) {
        // Matches every stored Treffer of this Anzeige by its key and resets IsNew and revision in
        // one store update, preparing the revision test in deleteTheRest.
        Filter filter = new GenericFilter("AnzeigeId", "=", anzeige.getID().getKey());
        DataValues values = new DataValuesImpl();
        values.put("IsNew", false);
        values.put("revision", 0L);
        this.ls.update(Treffer.KIND, filter, values);
    }

    @Override
    public synchronized int deleteTheRest(Anzeige anzeige) {
        Long aId = anzeige.getID().getKey();
        // Together with the AnzeigeId test, this matches only rows left at revision 0 since
        // invalidateAll. For example, with 5 stored and 3 re-saved at revision 1, 2 rows are
        // deleted and 2 is returned.
        Filter filter = new GenericFilter("revision", "<", 1L);
        filter.and(new GenericFilter("AnzeigeId", "=", aId));
        return ls.delete(Treffer.KIND, filter);
    }

    /**
     * Unlike deleteTheRest, this ignores revision and deletes every Treffer of the Anzeige,
     * returning the count the store reports.
     */
    @Override
    public synchronized int deleteAll(Anzeige anzeige) {
        Long aId = anzeige.getID().getKey();
        Filter filter = new GenericFilter("AnzeigeId", "=", aId);
        return ls.delete(Treffer.KIND, filter);

    }

}
