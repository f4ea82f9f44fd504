/*
 * Lifecycle-bound service for messages: saving one, loading the list for an ad, deleting all of an
 * ad's messages, and registering listeners for model changes.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.lifecycle.Lifecycle;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.persistent.store.StoreException;

public interface MessageService extends Lifecycle {
	
	public void update(CyvazaMessage gm) throws StoreException;

	public CyvazaMessageList getMessageList(AnzeigeBase anzeige);
	
	public void registerModelChangeListener(ModelChangeListener listener);
	
	public void unregisterModelChangeListener(ModelChangeListener listener);

	public int deleteAll(Anzeige forAnzeige);
	
}
