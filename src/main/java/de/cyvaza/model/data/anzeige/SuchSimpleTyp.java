/*
 * Plain domain value made from a key and a display text. Its domain name is its class's simple
 * name, "SuchSimpleTyp", and unlike the scored types it has no getScore.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.domain.DomainObjectImpl;

public class SuchSimpleTyp extends DomainObjectImpl {
	private static final long serialVersionUID = 3397330495098613482L;

	public SuchSimpleTyp(int key, String value) {
		super(key, value);
	}

	@Override
	public String getDomainName() {
		return getClass().getSimpleName();
	}
}
