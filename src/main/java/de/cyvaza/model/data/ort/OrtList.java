/*
 * Typed list of Ort objects, as returned by OrtService.getList.
 */
package de.cyvaza.model.data.ort;

import de.cyvaza.model.data.list.DataObjectListImpl;

public class OrtList extends DataObjectListImpl<Ort>{
	private static final long serialVersionUID = 547554287411704350L;

}
