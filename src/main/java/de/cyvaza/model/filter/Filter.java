/*
 * Contract for composable filters: each can take AND and OR children, be tested against a data
 * object in memory, and be rendered as an SQL WHERE clause.
 */
package de.cyvaza.model.filter;

import de.cyvaza.model.data.DataObject;

import java.io.Serializable;

public interface Filter extends Serializable {
    public static final String ANZEIGE_EXTRAS_KEY = "de.cyvaza.filter.anzeigen";
    public static final String TREFFER_EXTRAS_KEY = "de.cyvaza.filter.treffer";

    public void and(Filter r);

    public void or(Filter r);

    public boolean match(DataObject data);

    public void clearChilds();

    public String signatur();

    public String getSQLWhere();
}
