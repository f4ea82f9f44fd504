/*
 * Domain value for the kind of a message, built from a key and a value; its domain name is its
 * simple class name.
 */
package de.cyvaza.model.data.msg;

import de.cyvaza.model.domain.DomainObjectImpl;

public class MessageTyp extends DomainObjectImpl {
	private static final long serialVersionUID = -1286137996714433887L;

	
	public MessageTyp(int key, String value) {
		super(key, value);
	}

	@Override
	public String getDomainName() {
		return MessageTyp.class.getSimpleName();
	}

	// key 1 stands for SMS
	public boolean isSMS() {
		return this.key == 1;
	}

}
