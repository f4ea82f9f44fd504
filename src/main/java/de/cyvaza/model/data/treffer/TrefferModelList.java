package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.list.ModelListImpl;

public class TrefferModelList extends ModelListImpl<TrefferModel> {

	private static final long serialVersionUID = -4253896822944598458L;

	/**
	 * Rueckgabe des Trefferlisten Model fuer die uebergebene Anzeige
	 */
	public TrefferModel getFor(Anzeige anzeige) {
		// Models are keyed by the Anzeige ID.
		return super.get(anzeige.getID());
	}
}
