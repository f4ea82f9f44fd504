/*
 * Holds the selectable position types. Two fixed entries come first: the current location and
 * picking a point on the map. After refresh, one entry follows for each place the place service
 * returns. The list is rebuilt from scratch on every refresh.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.anzeige.PositionTyp;
import de.cyvaza.model.data.ort.Ort;
import de.cyvaza.model.data.ort.OrtList;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainImpl;
import de.cyvaza.model.persistent.store.StoreException;

public class PosTypDomain
	extends DomainImpl<PositionTyp>
	implements Domain<PositionTyp>
{
	private static final long serialVersionUID = 6483306240875754849L;
	private static final String TAG = PosTypDomain.class.getSimpleName();
	private OrtList orte;
	
	public PosTypDomain(String name)
	{
		super(name);
		insertDefaults();
	}
	
	/**
	 * Clears the list and re-adds the defaults first, so they always lead it. If loading the
	 * places throws a StoreException, the error is logged and only the two defaults remain.
	 */
	public void refresh()
	{
		clear();
		insertDefaults();
		orte = null;
		try
		{
			orte = Application.getServiceManager().getOrtService().getList();
		}
		catch (StoreException e)
		{
			Application.log.error(TAG, e.getMessage(), null);
		}

		if (orte == null)
			return;
		
		for (Ort ort : orte)
		{
			add(new PositionTypImpl(ort));
		}

		return;
	}

	private void insertDefaults()
	{
		add(new PositionTypImpl(PositionTyp.DYNAMIC_POS, "aktueller Standort"));
		add(new PositionTypImpl(PositionTyp.CREATE_NEW, "Position auf Karte auswählen"));
	}
}
