/*
 * Narrows the model list contract to elements that are DataObject instances.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.data.DataObject;

public interface DataObjectList <T extends DataObject> extends ModelList<T> {
}
