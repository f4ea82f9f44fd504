/*
 * Holds an Anzeige together with its hits as matches, which can be filtered by a ScoreQuality and
 * ordered by a MatchSort. It also exposes a sektor, a zoom level and a colour.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.Model;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.ort.Sektor;

public interface TrefferModel extends Model {

	void clear();
	void setFilter(ScoreQuality filterQuality);
	ScoreQuality getFilter();
	void setSort(MatchSort sort);
	MatchSort getSort();

	Sektor getSektor();
	int getZoomLevel();
	Anzeige getAnzeige();

	MatchList getMatchList();
	void addMatch(Treffer t);
	void addMatch(TrefferList tl);
	int size();
	boolean isEmpty();
	int getColor();

}
