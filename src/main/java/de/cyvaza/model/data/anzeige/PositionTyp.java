package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.domain.DomainObject;

/**
 * <b>PositionTyp</b> wählt gewisse bei der <i>Erstanlage</i> einer Anzeige bekannte Positionen oder
 * <i>DynamicPosition (CURRENT)</i> aus <br>
 * Für die <b>Suche</b> werden die gemäß Radiuswert ermittelten Texte gespeichert
 */
public interface PositionTyp extends DomainObject {

	/**
	 * Reserved negative keys, paired with isDynamic() and isCreateNew().
	 */
	public final static int DYNAMIC_POS = -1;
	public final static int CREATE_NEW = -2;

	/**
	 * Either a known position or one of the two reserved keys above.
	 */
	public Position getPosition();

	/** falls man noch keine Position gewonnen hat oder diese nicht speichern will */
	public boolean isDynamic();

	/** falls man noch keine Position gewonnen hat oder diese nicht speichern will */
	public boolean isCreateNew();

}
