/*
 * A hit: an AnzeigeBase that also records the id of an Anzeige and whether it is new.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.anzeige.AnzeigeBase;

public interface Treffer extends AnzeigeBase {

	public static final String KIND = Treffer.class.getSimpleName();

	/**
	 * Key names that TrefferImpl uses for its map, database and JSON fields.
	 */
	public static final String ANZEIGE_ID = "AnzeigeId";
	public static final String IS_NEW = "IsNew";

	long getAnzeigeId();

	void setAnzeigeId(long anzeigeId);

	boolean isNew();

	void setIsNew(boolean isNew);

	/**
	 * Reports whether a remote copy differs from this one.
	 */
	boolean isDiffernt(Treffer remote);

}
