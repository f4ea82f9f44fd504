/*
 * Implements TreeNode with a child list and an owner link, where a null owner marks the root.
 * Navigation moves through a subtree in post-order: getFirstNode descends to the leftmost leaf,
 * and getNextSibbling steps to the next sibling's leftmost leaf or climbs to the owner, which is
 * the path TreeIterator follows. Lookups search depth-first by id, and removal detaches a node
 * from its owner's list.
 */
package de.cyvaza.model.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Repräsentiert einen Knoten in einem Baum. Jeder Knoten kann Blätter haben.
 *
 * @param <T>
 */
public class TreeNodeImpl<T extends TreeNode> implements TreeNode<T> {
   private static final long serialVersionUID = -1532514998648396583L;

   protected T owner;
   protected long id;
   protected List<T> children;


   public TreeNodeImpl(long id){
      this.id = id;
      this.children = new ArrayList<T>();
   }

   @Override
   public T getRoot() {
      // Climbs owner links recursively until a node with no owner is reached.
      return isRoot() ? (T) this :(T) this.owner.getRoot();
   }

   public boolean isRoot(){
      return this.owner == null;
   }

   @Override
   public T getOwner() {
      return owner;
   }

   @Override
   public void setOwner(T owner) {
      this.owner = owner;
   }

   @Override
   public long getId() {
      return id;
   }

   @Override
   public long setId(long id) {
      return this.id = id;
   }

   /**
    * Iterator für den gesamten Baum
    */
   public Iterator<T> iterator() {
      return new TreeIterator<T>((T) this);
   }

   public T getFirstNode(){
      if(this.hasChildren()){
         T first = children.get(0);
         return (T) first.getFirstNode();
      }
      
      return (T) this;
   }
   
   /**
    * With owner 2 holding 21, 22, 23: from 22 the position 1 is below maxPos 2, so the result is
    * the first node of 23, which is 23 itself; from 23 the position equals maxPos, so owner 2 is
    * returned. The root has no owner and yields null.
    */
   public T getNextSibbling() {
      T nextSibbling = null;
      if(this.owner != null){
         List<T> mySibblings = this.owner.getChildren();
         int maxPos = mySibblings.size()-1;
         int myPos = mySibblings.indexOf(this);
         
         if(myPos == maxPos){
            nextSibbling = this.owner;
         } else {
            T sibbling = mySibblings.get(myPos+1);
            nextSibbling = (T) sibbling.getFirstNode();
         }
      }
      return nextSibbling;
   }

   public T getLastNode(){
      if(this.hasChildren()){
         T last = children.get(children.size()-1);
         return (T) last.getLastNode();
      }
      
      return (T) this;
   }
   
   /**
    * Mirror of getNextSibbling: a first child returns its owner, otherwise the previous sibling's
    * rightmost leaf.
    */
   public T getPrevSibbling() {
      T prevSibbling = null;
      if(this.owner != null){
         List<T> mySibblings = this.owner.getChildren();
         int myPos = mySibblings.indexOf(this);
         if(myPos == 0){
            prevSibbling = this.owner;
         } else {
            T sibbling = mySibblings.get(myPos-1);
            prevSibbling = (T) sibbling.getLastNode();
         }
      }
      return prevSibbling;
   }

   /**
    * Checks this node before its children, in list order, and stops at the first match; null if no
    * node below has the id.
    */
   public T getNode(long id){
      T result = null;
      if(this.id != id){
         for(T child : children){
            result = (T) child.getNode(id);
            if(result != null){
               break;
            }
         }
      } else {
         result = (T) this;
      }
      return result;
   }

   @Override
   public T getNode(String key) {
      // Uses the string's hashCode as the id, so only nodes whose id was set to that hash are
      // found.
      return this.getNode(key.hashCode());
   }

   @Override
   public boolean hasNode(long id) {
      return this.getNode(id) != null;
   }

   @Override
   public List<T> getChildren() {
      // Returns the internal list itself; removeChild relies on this to edit an owner's children.
      return this.children;
   }

   @Override
   public boolean hasChildren() {
      return this.children.size() > 0;
   }

   public T addChild(T child){
      this.children.add(child);
      child.setOwner(this);
      return child;
   }

   public boolean removeChild(T child){
      // Detaches the child from its own owner, which need not be this node.
      if(child.isRoot()){
         throw new RuntimeException("RootNode cannot removed from the Tree");
      }
      T ow = (T) child.getOwner();
      List<T> list = ow.getChildren();
      child.setOwner(null);
      return list.remove(child);
   }

   public boolean removeChild(long id){
      T child = this.getNode(id);
      if(child == null) throw new RuntimeException("TreeNode with id: "+id+" not exist");
      if(child == this) throw new RuntimeException("removeChild() cannot remove itself (id: "+id+")");
      return removeChild(child);
   }

}
