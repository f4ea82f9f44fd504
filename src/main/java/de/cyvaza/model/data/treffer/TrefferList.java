/*
 * A list of Treffer that can be rebuilt from a JSON string.
 */
package de.cyvaza.model.data.treffer;

import de.cyvaza.model.data.list.DataObjectList;

public interface TrefferList extends DataObjectList<Treffer> {

	public void fromJSON(String json);

}
