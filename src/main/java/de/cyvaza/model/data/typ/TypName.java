/*
 * Domain value naming one Anzeige type: the superclass keeps the key and value, and this class
 * adds a mutable colour int, which Typ.getColor reads through the descriptor.
 */
package de.cyvaza.model.data.typ;

import de.cyvaza.model.domain.DomainObjectImpl;

public class TypName extends DomainObjectImpl {
	
	private static final long serialVersionUID = 5121760875951844646L;
	
	private int color;
	
	public TypName(int key, String value, int color){
		super(key, value);
		this.color = color;
	}

	@Override
	public String getDomainName() {
		return TypName.class.getSimpleName();
	}
	
	public int getColor(){
		return color;
	}
	
	public void setColor(int color){
		this.color = color;
	}
}
