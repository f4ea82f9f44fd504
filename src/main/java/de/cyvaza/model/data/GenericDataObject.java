package de.cyvaza.model.data;

import de.cyvaza.model.meta.Attr;

import java.util.List;
import java.util.Set;

/**
 * <b>GenericDataObject</b> kapselt generell eine Tabellen-Zeile einer relationalen DB <br>
 * Die Implementierung ist insb. &uuml;ber {@link de.cyvaza.model.meta.DataObjectDesc} definiert, welches ein der
 * Liste von {@link de.cyvaza.model.meta.AttrDesc} baut<br>
 * Konsistenzsicherung und Plausibilitätsprüfung muss beim Anbinden des DataObject via setValue() implementiert sein
 */
public interface GenericDataObject extends DataObject {

	public Set<String> getAttrNames();

	public Attr getAttr(String name);

	/** fuer GUI Anbindung sort nach key, alphabetisch certainty letzter pos,infinity */
	public List<Attr> getSortedAttributes();

	/**
	 * In GenericDataObjectImpl an unknown key throws NullPointerException, while setValue()
	 * ignores it.
	 */
	public Object getValue(String key);

	/**
	 * A null key or a name with no attribute is silently ignored.
	 */
	public void setValue(String key, Object value);

	/** wird vom Manager aufgerufen, bevor erstmals gemapped wird */
	public void initialize();

}
