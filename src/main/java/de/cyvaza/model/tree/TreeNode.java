/*
 * Contract for a node in an owned tree: each node knows its owner and children, finds nodes by id
 * anywhere below it, and iterates over its subtree.
 */
package de.cyvaza.model.tree;

import java.io.Serializable;
import java.util.List;

public interface TreeNode<T> extends Iterable<T>, Serializable{
   T getRoot();
   boolean isRoot();

   T getOwner();
   void setOwner(T owner);
   
   long setId(long id);
   long getId();
   
   T getFirstNode();
   T getLastNode();
   T getNextSibbling();
   T getPrevSibbling();
   T getNode(long id);
   T getNode(String key);
   boolean hasNode(long id);
   
   T addChild(T child);
   List<T> getChildren();
   boolean hasChildren();
   boolean removeChild(T child);
   boolean removeChild(long id);
}
