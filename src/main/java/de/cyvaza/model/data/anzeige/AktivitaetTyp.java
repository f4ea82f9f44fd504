/*
 * Domain value for an activity type, with the class's simple name as its domain name. Matching
 * scores 3 when both keys are equal and -3 otherwise: key 2 against 2 gives 3, and 2 against 4
 * gives -3.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.data.typ.TypAttrDomainObject;
import de.cyvaza.model.domain.DomainObjectImpl;

public class AktivitaetTyp extends DomainObjectImpl implements TypAttrDomainObject {
	private static final long serialVersionUID = -5049170289418260190L;

	public AktivitaetTyp(int key, String value) {
		super(key, value);
	}

	@Override
	public String getDomainName() {
		return getClass().getSimpleName();
	}

	@Override
	public int getScore(TypAttrDomainObject too) {
		return key == too.getKey() ? 3 : -3;
	}
}
