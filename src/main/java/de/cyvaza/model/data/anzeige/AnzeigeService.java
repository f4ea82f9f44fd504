/*
 * Lifecycle-managed service for loading, templating, updating and listing Anzeige objects, with
 * registration of change listeners. The list query comes in two forms: one returns an AnzeigeList
 * directly, the other reports through a ServiceMonitor. update can throw StoreException.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.filter.Filter;
import de.cyvaza.model.persistent.store.StoreException;
import de.cyvaza.service.ServiceMonitor;

public interface AnzeigeService extends Lifecycle {

	public Anzeige get(Long id);

	public Anzeige getTemplate(String deviceID);

	public AnzeigeList getAnzeigeList(Filter filter, boolean asServer);

	public void update(Anzeige anzeige, boolean withValidation, boolean wasActivated) throws StoreException;

	public void getAnzeigeList(Filter filter, ServiceMonitor monitor);

	public void generateTestData(ServiceMonitor monitor, boolean email);

	public void registerModelChangeListener(ModelChangeListener listener);

	public void unregisterModelChangeListener(ModelChangeListener listener);

}
