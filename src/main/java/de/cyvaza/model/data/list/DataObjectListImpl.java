/*
 * Reuses the plain model list implementation unchanged, limiting its elements to DataObject types.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.data.DataObject;

public class DataObjectListImpl <T extends DataObject> extends ModelListImpl<T>
    implements DataObjectList<T> {
  private static final long serialVersionUID = 5809909052859802453L;

  

}
