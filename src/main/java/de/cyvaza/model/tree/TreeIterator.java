/*
 * Walks a tree of TreeNode in post-order, from the leftmost leaf below the given root through
 * getNextSibbling until the root itself has been returned.
 */
package de.cyvaza.model.tree;

import java.util.Iterator;

public class TreeIterator<T extends TreeNode> implements Iterator<T> {
   private T current;
   private T root;
   private boolean firstAccess;

   public TreeIterator(T root){
      this.root = root;
      this.firstAccess = true;
   }

   /**
    * hasNext does the advancing, so next only returns the node found by the last hasNext call.
    */
   @Override
   public boolean hasNext() {
      if(firstAccess){
         this.current = (T) root.getFirstNode();
         this.firstAccess = false;
      } else {
         // Iteration ends after the node it started from, the last one in post-order.
         this.current = (current == root) ? null : (T) current.getNextSibbling();
      }
      return this.current != null;
   }

   @Override
   public T next() {
      return this.current;
   }

   @Override
   public void remove() {
   }

}
