/*
 * Message list that can also be refilled from a JSON array string.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.model.data.list.DataObjectList;

public interface  CyvazaMessageList extends DataObjectList<CyvazaMessage>{
	public void fromJSON(String src);
}
