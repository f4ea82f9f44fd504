package de.cyvaza.model.data;

import de.cyvaza.model.Model;
import de.cyvaza.model.meta.DataObjectDesc;

/**
 * <b>DataObject</b> kapselt eine Tabellen-Zeile einer relationalen DB
 * Konsistenzsicherung und Plausibilitätsprüfung muss beim Anbinden des
 * DataObject via setValue() implementiert sein
 */
public interface DataObject extends Model {

	/** aktuelles Layout holen */
	public DataObjectDesc getDesc();

	/** generalisiert manche TabellenZeile mit dem Container/... Kontext */
	public DataObject getParent();

	/**
	 * In DataObjectImpl only the first call records the parent's ID in this object's id; later
	 * calls replace the reference but keep that first ID.
	 */
	public void setParent(DataObject parent);

	/** wird vom Manager beim Update/Insert aufgerufen, Voraussetung: ist valid */
	public DataValues mapTo(DataValues map);

	/**
	 * wird vom Manager beim Query ausgeführt. In diesem Fall ist das Domain-Objekt wieder auferstanden. Es sind
	 * aber Referenz und Backreference zu restaurieren. -> Das geht über die Domains
	 */
	public void mapFrom(DataValues values);
}
