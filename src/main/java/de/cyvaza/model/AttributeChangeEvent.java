/*
 * Carries one attribute change of a model: the attribute name and its old and new values, all
 * fixed at construction. AbstractModel builds these and delivers them to listeners.
 */
package de.cyvaza.model;

public class AttributeChangeEvent implements ModelChangeEvent {
	
	private Model model;
	private String name;
	private Object oldValue;
	private Object newValue;
	
	public AttributeChangeEvent(Model model, String name, Object oldValue, Object newValue) {
		super();
		this.model = model;
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public Model getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
	
	@Override
	public String toString() {
		return "AttributeChangeEvent [model=" + model + ", name=" + name
				+ ", newValue=" + newValue + ", oldValue=" + oldValue + "]";
	}

	/**
	 * Compares by exact, case-sensitive string equality.
	 */
	public boolean isName(String attrName) {
		return this.name.equals(attrName);
	}
}
