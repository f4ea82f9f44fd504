/*
 * List of Anzeige objects that can also be filled from a JSON string.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.data.list.DataObjectList;

public interface AnzeigeList extends DataObjectList<Anzeige> {

	void fromJSON(String jsonData, boolean asServer);

}
