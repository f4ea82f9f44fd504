/*
 * Unit tests for TreeNodeImpl on a fixed tree: root 1 holds 2 and 3, and 2 holds 21, 22 and 23,
 * checking lookup by id, post-order iteration and removal.
 */
package de.cyvaza.model.tree;

import junit.framework.TestCase;

public class TreeNodeTest extends TestCase{
   TreeNode root;
   
   @Override
   protected void setUp() throws Exception {
      super.setUp();
      // Rebuilt before every test, so a removal in one test does not affect another.
      this.root = new TreeNodeImpl<TreeNode>(1L);
      
      TreeNode tn2 = new TreeNodeImpl<TreeNode>(2L);
      tn2.addChild(new TreeNodeImpl<TreeNode>(21L));
      tn2.addChild(new TreeNodeImpl<TreeNode>(22L));
      tn2.addChild(new TreeNodeImpl<TreeNode>(23L));
      root.addChild(tn2);
      
      root.addChild(new TreeNodeImpl<TreeNode>(3L));
   }
   

   public void testGetChild() throws Exception {
      assertNotNull(root.getNode(1L));
      assertNotNull(root.getNode(2L));
      assertNotNull(root.getNode(21L));
      assertNotNull(root.getNode(22L));
      assertNotNull(root.getNode(23L));
      assertNotNull(root.getNode(3L));
   }

   /**
    * Post-order puts each child's subtree before its owner, so the leaves 21 to 23 come first,
    * then 2, then 3, and root 1 comes last.
    */
   public void testIterable() throws Exception {
      int count = 0;
      for (Object node : root) {
         count++;
         if(count == 1) assertEquals(21L, ((TreeNode) node).getId());
         if(count == 2) assertEquals(22L, ((TreeNode) node).getId());
         if(count == 3) assertEquals(23L, ((TreeNode) node).getId());
         if(count == 4) assertEquals( 2L, ((TreeNode) node).getId());
         if(count == 5) assertEquals( 3L, ((TreeNode) node).getId());
         if(count == 6) assertEquals( 1L, ((TreeNode) node).getId());
      }
      assertEquals(6, count);
   }

   public void testIterableOfASubtree() throws Exception {
      // Node 2 gives its own subtree only: 21, 22, 23 and 2.
      int count = 0;
      for (Object node : (TreeNode) root.getNode(2L)) count++;
      assertEquals(4, count);
   }
   
   public void testRemove() throws Exception {
      // 22 is a grandchild; removeChild(long) finds it through getNode anywhere below root and
      // detaches it from node 2.
      this.root.removeChild(22L);
      assertNull(this.root.getNode(22L));
   }

   @Override
   protected void tearDown() throws Exception {
      super.tearDown();
   }
}
