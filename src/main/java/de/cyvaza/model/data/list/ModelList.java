/*
 * Contract for an ordered, serializable, iterable list of models that is itself a Model. It offers
 * lookup by position, ID or Long key, key-based removal, emptiness checks and sorting.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.ID;
import de.cyvaza.model.Model;

import java.io.Serializable;

public interface ModelList <T extends Model>
  extends Model, Iterable<T>, Serializable {
  
  boolean add(T m);
  boolean addAll(ModelList<T> list);

  T first();
  
  T get(int idx);
  T get(ID key);
  T get(Long id);
  
  int indexOf(T model);
  int indexOf(Long id);
  
  boolean includes(T model);
  boolean includes(Long id);
  
  boolean remove(T m);
  boolean remove(Long id);
  void removeAll(ModelList<T> list);
  
  void clear();
  boolean isEmpty();
  boolean isNotEmpty();
  int size();

  ModelList<T> sort();
}
