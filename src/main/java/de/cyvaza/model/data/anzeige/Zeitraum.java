/*
 * Serializable, lifecycle-managed time span with start, end, duration type and remaining time. It
 * also has an expiry check and a method that adjusts the end time.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.lifecycle.Lifecycle;

import java.io.Serializable;

public interface Zeitraum extends Lifecycle, Serializable {

	long getDauer();

	public long getZeitVon();

	public long getZeitBis();

	public long getRestzeit();

	public DauerTyp getDauerTyp();

	public boolean isExpired();

	public void adjustZeitBis();

	public void setZeitVon(long zeitVon);

	public void setZeitBis(long zeitBis);

	public void setDauerTyp(DauerTyp dauerTyp);

	public void setDefaultValues();

}
