/*
 * Predicate deciding whether a single model is shown in a filtered list.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.Model;

public interface ListFilter<T extends Model> {
  
  public boolean include(T model);
}
