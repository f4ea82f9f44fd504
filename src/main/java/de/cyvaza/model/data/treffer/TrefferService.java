/*
 * Declares the match service: loading match lists by Filter, either returned directly or reported
 * to a ServiceMonitor, fetching a single match by filter or server id, clearing its cache,
 * deleting or invalidating an Anzeige's matches, and storing updates.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

public interface TrefferService extends Lifecycle {

	void getList(Filter filter, ServiceMonitor listener);
	
	TrefferList getList(Filter filter);

	Treffer get(Filter filter);

	Treffer get(Long serverId);

	void clearCache();
	
	int deleteAll(Anzeige anzeige);
	
	int deleteTheRest(Anzeige anzeige);

	void invalidateAll(Anzeige anzeige);
	
	void update(Treffer t) throws StoreException;
}
