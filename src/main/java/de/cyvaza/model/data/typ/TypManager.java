/*
 * Lifecycle whose initialization registers the fixed set of Anzeige types. It first creates a
 * TypName domain and adds it to DomainManager. Then, for each type, it adds a TypName with key,
 * value and colour to that domain and puts a TypDesc with attributes and list-item mask into
 * DescManager. The domain sits in a static field, so getNameDomain serves all callers and returns
 * null before initialization or after destroy. getDesc looks a descriptor up by name in
 * DescManager.
 */
package de.cyvaza.model.data.typ;

import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.anzeige.AktivitaetTyp;
import de.cyvaza.model.data.anzeige.FlirtTyp;
import de.cyvaza.model.data.anzeige.SuchSimpleTyp;
import de.cyvaza.model.data.anzeige.SuchTyp;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainImpl;
import de.cyvaza.model.domain.DomainManager;
import de.cyvaza.model.meta.DescManager;

/**
 * Der Typ - Manager
 */
public class TypManager extends AbstractLifecycle {

	private static Domain<TypName> domain;
	
	public TypManager(){ }

	public void _initialize(){

		try {
			//
			// Bezeichnung der Typen...
			//
			domain = new DomainImpl<TypName>(TypName.class.getSimpleName());
			domain.setLabel("Anzeigetyp");
			DomainManager.addDomain(domain);

			TypName typName;
			TypDesc typDesc;

			//
			// Mitfahrgelegenheit
			//
			typName = new TypName(1, "Mitfahren", 0xff102030);
			typDesc = new TypDesc(typName, "Mitfahrgelegenheit");
			typDesc.addAttrDesc(Typ.TYP_DATA_1, SuchTyp.class, "Suche/biete");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Ziel");
			typDesc.addAttrDesc(Typ.TYP_DATA_3, String.class, "Bemerkung");
			// The mask's placeholders are numbered up to the count of attributes declared above;
			// Taxisharing declares two and uses only %v1 and %v2.
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "%v1 -> %v2<br/>%v3");
			domain.add(typName);
			DescManager.put(typDesc);

			//
			// Taxisharing
			//
			typName = new TypName(2, "Taxisharing", 0xff302010);
			typDesc = new TypDesc(typName);
			typDesc.addAttrDesc(Typ.TYP_DATA_1, String.class, "Ziel");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Bemerkung");
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "suche -> %v1<br/>%v2");
			domain.add(typName);
			DescManager.put(typDesc);

			//
			// Ticketbörse
			//
			typName = new TypName(3, "Ticket", 0xff505050);
			typDesc = new TypDesc(typName);
			typDesc.addAttrDesc(Typ.TYP_DATA_1, SuchSimpleTyp.class, "Suche/biete");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Veranstaltung");
			typDesc.addAttrDesc(Typ.TYP_DATA_3, String.class, "Bemerkung");
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "%v1 Ticket für: %v2<br/>%v3");
			domain.add(typName);
			DescManager.put(typDesc);

			//
			// Freizeitpartner
			//
			typName = new TypName(4, "Freizeitpartner", 0xffa07030);
			typDesc = new TypDesc(typName);
			typDesc.addAttrDesc(Typ.TYP_DATA_1, AktivitaetTyp.class, "Aktivität");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Mein Alter/Geschlecht");
			typDesc.addAttrDesc(Typ.TYP_DATA_3, String.class, "Bemerkung");
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "für %v1 (%v2) gesucht<br/>%v3");
			domain.add(typName);
			DescManager.put(typDesc);

			//
			// Flirt
			//
			typName = new TypName(5, "Flirt", 0xff102030);
			typDesc = new TypDesc(typName);
			typDesc.addAttrDesc(Typ.TYP_DATA_1, FlirtTyp.class, "Suche");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Mein Alter");
			typDesc.addAttrDesc(Typ.TYP_DATA_3, String.class, "Bemerkung");
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "%v1 (bin %v2 Jahre)<br/>%v3");
			domain.add(typName);
			DescManager.put(typDesc);

			//
			// Party
			//
			typName = new TypName(6, "Party", 0xffa06020);
			typDesc = new TypDesc(typName);
			typDesc.addAttrDesc(Typ.TYP_DATA_1, SuchTyp.class, "Suche/biete");
			typDesc.addAttrDesc(Typ.TYP_DATA_2, String.class, "Wer/Wo");
			typDesc.addAttrDesc(Typ.TYP_DATA_3, String.class, "Sonstiges");
			typDesc.addDisplayMask(Typ.MASK_LIST_ITEM, "%v1 Party %v2<br/>%v3");
			domain.add(typName);
			// If a TypDesc constructor throws ClassNotFoundException, the types registered up to
			// that point stay registered and the remaining ones are skipped.
			DescManager.put(typDesc);
		} catch (ClassNotFoundException e) {
			
		}
	}
	
	protected void _destroy(){
		// Clearing also empties the domain for anyone still holding the reference obtained from
		// getNameDomain.
		domain.clear();
		domain = null;
		super._destroy();
	}
	
	public static Domain<TypName> getNameDomain(){
		return domain;
	}
	
	public static TypDesc getDesc(String name){
		// A descriptor of another class stored under that name makes this cast throw
		// ClassCastException.
		return (TypDesc) DescManager.get(name);
	}
}
