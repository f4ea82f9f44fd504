/*
 * Base value object holding a key, a stored value and an optional display text, which finds its
 * domain in the static registry under the name a subclass supplies.
 */
package de.cyvaza.model.domain;

/**
 * abstract base thing
 */
public abstract class DomainObjectImpl implements DomainObject {

	private static final long serialVersionUID = -4786703482461854503L;

	protected String value;
	protected String display;
	protected int key;
	protected boolean isVisible;

	public DomainObjectImpl(int key, String value) {
		this.key = key;
		this.value = value;
		this.isVisible = true;
	}

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return display();
	}

	@Override
	public String display() {
		// toString goes through display, so a set display text replaces the value in a domain's
		// getValues list.
		return display != null ? display : getValue();
	}

	@Override
	public void setDisplay(String display) {
		this.display = display;
	}

	@Override
	public Domain<?> getDomain() {
		//default impl: implicit per internal domain-register
		return AbstractDomainManager.getDomain(getDomainName());
	}

	@Override
	public int getPos() {
		// Scans the registered domain for the first element with this key.
		return getDomain().getPos(this);
	}

	public abstract String getDomainName();

}
