/*
 * Domain value for a flirt type whose domain name is its class's simple name. getScore rates how
 * well two keys pair up.
 */
package de.cyvaza.model.data.anzeige;

import de.cyvaza.model.data.typ.TypAttrDomainObject;
import de.cyvaza.model.domain.DomainObjectImpl;

public class FlirtTyp extends DomainObjectImpl implements TypAttrDomainObject {
	private static final long serialVersionUID = -5049170289418260190L;

	public FlirtTyp(int key, String value) {
		super(key, value);
	}

	@Override
	public String getDomainName() {
		return getClass().getSimpleName();
	}

	@Override
	public int getScore(TypAttrDomainObject too) {
		// Keys 1 and 2 match each other, while 3 and 4 match only themselves; a match scores 3 and
		// anything else -3, so 1 against 2 gives 3 but 1 against 1 gives -3.
		return key == 1 && too.getKey() == 2 ? 3 : key == 2 && too.getKey() == 1 ? 3 : key == 3 && too.getKey() == 3 ? 3 : key == 4
				&& too.getKey() == 4 ? 3 : -3;
	}
}
