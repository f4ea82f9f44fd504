/*
 * Listing type that adds an enabled flag, a filter, a short display text and match scores to
 * AnzeigeBase. KIND is the interface's simple name, "Anzeige", and the string constants name extra
 * fields.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.filter.Filter;

public interface Anzeige extends AnzeigeBase {
	public static final String KIND = Anzeige.class.getSimpleName();
	// zusätzliche Felder:
	public static final String TREFFER_SCORES = "TrefferScore";
	public static final String POSITION_TYP = "PosTyp";
	public static final String RADIUS_TYP = "RadiusTyp";

	public Filter getFilter();

	public boolean isEnabled();

	public void setIsEnabled(boolean enabled);

	public String getShortDisplay();

	public void setTrefferScores(String trefferScore);

	public String getTrefferScores();

}
