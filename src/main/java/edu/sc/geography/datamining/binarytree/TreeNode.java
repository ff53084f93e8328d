package edu.sc.geography.datamining.binarytree;

/**
 * One type serves both leaves and internal nodes, told apart by isLeaf. The leafLeft and leafRight
 * links are meaningful only on leaves.
 */
public class TreeNode{
		public Object obj;
		
		private TreeNode parent;//the parent node
		
		private TreeNode left;//the left branch
		private TreeNode right;//the right branch
		
		//---These leafleft & leafright fields are for linked list. Only the leaf nodes are linked. 
		public TreeNode leafLeft;//the left Leaf node
		public TreeNode leafRight;//the right Leaf node
		
		/**
		 * if {@code isLeaf=true}, If this is a node, it does nothing but indicating which node that represents.
		 *if {@code isLeaf=false}, there will be two child nodes, left branch and the right branch. <br />
		 *the left branch is the left half side. right branch is the right half side of the data domain.
		 */
		boolean isLeaf=false;
		
		
		
		/**
		 * setLeft and setRight keep the child's parent link in step. Assign children only through
		 * them, or updateParent cannot climb correctly.
		 */
		public void setLeft(TreeNode node){
			left=node;
			if (node!=null)
				node.parent=this;
		}
		public void setRight(TreeNode node){
			right=node;
			if (node!=null)
				node.parent=this;
		}

		
		public TreeNode getLeft() {
			return left;
		}
		public TreeNode getRight() {
			return right;
		}
		public TreeNode getParent() {
			return parent;
		}
		/**
		 * Climbs to the root. An ancestor is overwritten with newObj only when the climb enters it
		 * from its right child.
		 */
		public void updateParent(TreeNode newLeftEndNode, Object newObj){
			if (parent==null) return;
			if (parent.getLeft()==this) parent.updateParent(newLeftEndNode, newObj);
			else {
				parent.obj=newObj;
				parent.updateParent(newLeftEndNode, newObj);
			}
		}
		
		public String toString(){
			return obj.toString()+" (isLeaf="+isLeaf+")";
		}
		
		
}
