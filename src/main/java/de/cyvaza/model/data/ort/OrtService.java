/*
 * Lifecycle-bound service that lists, saves and fetches places by id.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.persistent.store.StoreException;

public interface OrtService extends Lifecycle {

	public OrtList getList() throws StoreException;

	public void update(Ort ort) throws StoreException;

	public Ort get(Long ortId);
	
}
