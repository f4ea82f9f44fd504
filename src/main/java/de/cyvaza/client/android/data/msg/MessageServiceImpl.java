/*
 * Stores CyvazaMessage objects in a LocalStore, and reads or deletes the ones belonging to one ad
 * through CyvazaMessageImpl's filter. The store and the listener list are created only in
 * _initialize and are cleared and nulled in _destroy. The public methods therefore depend on the
 * lifecycle having initialized the service and not yet destroyed it.
 */
package de.cyvaza.client.android.data.msg;

import android.content.Context;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.data.store.LocalStore;
import de.cyvaza.client.android.data.store.LocalStoreImpl;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.ModelChangeListener;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageImpl;
import de.cyvaza.model.data.msg.CyvazaMessageList;
import de.cyvaza.model.data.msg.CyvazaMessageListImpl;
import de.cyvaza.model.data.msg.MessageService;
import de.cyvaza.model.persistent.store.StoreException;

import java.util.ArrayList;
import java.util.List;

public class MessageServiceImpl extends AbstractLifecycle implements
		MessageService {

	private static final String TAG = MessageService.class.getSimpleName();

	protected LocalStore<CyvazaMessage> ls;
	protected Context ctx;

	protected List<ModelChangeListener> listeners;

	public MessageServiceImpl(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected void _initialize() {
		super._initialize();
		this.ls = new LocalStoreImpl<CyvazaMessage>(ctx);
		listeners = new ArrayList<ModelChangeListener>();
	}

	@Override
	protected void _open() {
		super._open();
	}

	@Override
	protected void _close() {
		super._close();
	}

	/**
	 * Listeners and the store cache are released before the superclass teardown.
	 */
	@Override
	protected void _destroy() {
		listeners.clear();
		listeners = null;
		ls.clearCache();
		ls = null;
		super._destroy();
	}

	/**
	 * The message's timestamp is overwritten with the current time before saving.
	 */
	public void update(CyvazaMessage message) throws StoreException {
		message.setTimestamp(System.currentTimeMillis());
		ls.update(message, true);
	}

	/**
	 * A null ad yields an initialized empty list; StoreException is rethrown unchecked, so callers
	 * handle no checked exception.
	 */
	public CyvazaMessageList getMessageList(AnzeigeBase a) {
		try {
			CyvazaMessageList list = new CyvazaMessageListImpl();
			list.initialize();
			if (a != null) {
				ls.getList(CyvazaMessage.KIND, CyvazaMessageImpl
						.getFilter(a), list, true);
			}
			return list;
		} catch (StoreException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns the count that ls.delete reports for messages matching this ad's filter.
	 */
	public synchronized int deleteAll(Anzeige a) {

		return ls.delete(CyvazaMessage.KIND, CyvazaMessageImpl.getFilter(a));
	}

	/**
	 * contains rejects duplicates by equals, and a duplicate is only logged as a warning; the
	 * listener's string fills the %0 slot.
	 */
	public void registerModelChangeListener(ModelChangeListener mcl) {
		if (!listeners.contains(mcl)) {
			listeners.add(mcl);
		} else {
			Application.log.warn(TAG, "Listener (%0) already registered",
					new String[] { mcl.toString() });
		}
	}

	public void unregisterModelChangeListener(ModelChangeListener mcl) {
		listeners.remove(mcl);
	}

}
