/*
 * Extends the model list contract with a replaceable inclusion filter and an explicit call to
 * reapply it.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

public interface FilterableList<T extends Model> extends ModelList<T> {

  public void setFilter(ListFilter<T> filter);
  public ListFilter<T> getListFilter();
  public void refilter();
}
