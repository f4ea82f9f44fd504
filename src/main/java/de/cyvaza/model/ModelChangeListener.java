/*
 * Receives whole-model and single-attribute changes; AbstractModel calls only onAttributeChanged.
 */
package de.cyvaza.model;

public interface ModelChangeListener {
	void onModelChanged(ModelChangeEvent mce);
	void onAttributeChanged(AttributeChangeEvent ace);
}
