/*
 * Carries the list that changed together with the affected element; ModelListImpl passes null as
 * the element for bulk changes such as addAll, removeAll and clear.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;
import de.cyvaza.model.ModelChangeEvent;

public class ListChangeEvent implements ModelChangeEvent {

	private ModelList<?> ml;
	
	private Model element;
	
	/**
	 * Constructor
	 * @param ml
	 * @param element
	 */
	public ListChangeEvent(ModelList<?> ml, Model element) {
		super();
		this.ml = ml;
		this.element = element;
	}

	@Override
	public Model getModel() {
		return ml;
	}
	
	public Model getElement() {
		return element;
	}
}
