/*
 * A time span with start and end in epoch milliseconds, plus a duration type that supplies the
 * default length. One static calendar is shared by all instances, and every read of the current
 * time locks it.
 */
package de.cyvaza.model.data.anzeige.impl;

import de.cyvaza.app.Application;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.anzeige.DauerTyp;
import de.cyvaza.model.data.anzeige.Zeitraum;
import de.cyvaza.model.domain.DomainManager;

import java.util.GregorianCalendar;

public class ZeitraumImpl
	extends AbstractLifecycle
	implements Zeitraum
{
	private static final long serialVersionUID = 26316726233421393L;
	private static final String TAG = ZeitraumImpl.class.getSimpleName();
	/**
	 * Shared across instances, so each use is wrapped in synchronized (cal).
	 */
	private static GregorianCalendar cal = new GregorianCalendar();

	private DauerTyp dauerTyp;
	private long von;
	private long bis;

	@Override
	public void _initialize()
	{
		super._initialize();
	}

	@Override
	public void _destroy()
	{
		dauerTyp = null;
		von = bis = 0L;
		super._destroy();
	}

	/**
	 * Sets the start to the current time. setDauerTyp then sets the end from the default duration
	 * if the end is not yet after the start.
	 */
	@Override
	public void setDefaultValues()
	{
		synchronized (cal)
		{
			setTimeToNow();
			von = cal.getTimeInMillis();
		}

		setDauerTyp(DomainManager.getDauerTypDomain().getDefault());
	}

	public long getZeitVon()
	{
		return von;
	}

	public void setZeitVon(long milliseconds)
	{
		von = milliseconds;
	}

	public long getZeitBis()
	{
		return bis;
	}

	public void setZeitBis(long milliseconds)
	{
		bis = milliseconds;
	}

	public void adjustZeitBis()
	{
		if (getZeitBis() < getZeitVon())
			setZeitBis(getZeitVon() + getDauerTyp().getMillis());
	}

	/**
	 * Negative spans are clamped, so an end before the start reports 0.
	 */
	public long getDauer()
	{
		return Math.max(bis - von, 0L);
	}

	/**
	 * Milliseconds from now until the end, never below 0. isExpired becomes true once this reaches
	 * 0.
	 */
	public long getRestzeit()
	{
		long now;

		synchronized (cal)
		{
			setTimeToNow();
			now = cal.getTimeInMillis();
		}

		if (bis <= now)
			return 0L;

		return bis - now;
	}

	public DauerTyp getDauerTyp()
	{
		return dauerTyp;
	}

	/**
	 * A null argument is replaced by the domain default and a warning is logged. If the end is not
	 * after the start, the end becomes start plus the type's length: von 1000, bis 0 and a
	 * one-hour type give bis 3601000.
	 */
	public void setDauerTyp(DauerTyp dauerTyp)
	{
		if (dauerTyp == null)
		{
			dauerTyp = DomainManager.getDauerTypDomain().getDefault();
			Application.log.warn(TAG, "Zuweisung von DauertTyp == null - default zugewiesen", null);
		}
		
		this.dauerTyp = dauerTyp;

		if (bis <= von)
			bis = von + this.dauerTyp.getMillis();
	}

	public boolean isExpired()
	{
		return getRestzeit() <= 0L;
	}

	private void setTimeToNow()
	{
		cal.setTimeInMillis(System.currentTimeMillis());
	}
}
