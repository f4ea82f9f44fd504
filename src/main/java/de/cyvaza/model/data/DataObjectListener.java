package de.cyvaza.model.data;

/**
 * <b>DataObjectListener</b> für einen DataObject
 */
public interface DataObjectListener {

	/**
	 * Called with the attribute name and its value before and after the change.
	 */
	public void onAttributeChange(String attrName, Object oldValue, Object newValue);

}
