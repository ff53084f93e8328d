package edu.sc.geography.datamining.binarytree;

/**
 * Leaf-oriented search tree. Every stored key sits in a leaf, and each internal node holds the
 * smallest key of its right subtree as a separator. Leaves are also chained left to right through
 * leafLeft and leafRight.
 */
public class BinarySearchTree {
	private TreeNode root=null;
	private TreeNode leafRight=null;//The rightmost leaf;
	private TreeNode leafLeft=null;//The leftmost leaf;

	public TreeNode getLeafLeft(){
		return leafLeft;
	}
	public TreeNode getRoot(){
		return root;
	}
	/**
	 * Makes newLeftEnd the head of the leaf chain. Every ancestor that the climb enters from its
	 * right child then gets obj replaced by newObj.
	 */
	public void setLeafLeft(TreeNode newLeftEnd, Object newObj){
		newLeftEnd.leafLeft=null;
		leafLeft=newLeftEnd;
		leafLeft.updateParent(newLeftEnd, newObj);
	}


	/**
	 * The list must be non-empty, in ascending order and free of duplicates.
	 */
	public BinarySearchTree(Object[] uniquesortedlist){
		root=batchConstruct(uniquesortedlist, 0,uniquesortedlist.length);
		TreeNode[] leafnodes=buildLinkedList(root);
		leafLeft=leafnodes[0];
		leafRight=leafnodes[1];
	}
	public void printAll(){
		TreeNode node=leafLeft;
		System.out.println(node);
		while (node.leafRight!=null){
			node=node.leafRight;
			System.out.println(node);
		}
	}
	/**
	 * the target must be Comparable
	 */
	public TreeNode lookup(Object target){
		return lookup(root, target);
	}
	
	/**
	 * The target must be Comparable
	 * @param target
	 * @return
	 */
	public TreeNode insert(Object target){
		// Returns the new leaf holding target, or null for a duplicate or a one-branch node. A new
		// leaf with no left neighbour becomes the chain head.
		TreeNode node=insert(root,target);
		if (node==null) return null;
		if (node.leafLeft==null) leafLeft=node;
		return node;
	}
	/**
	 * The target must be Comparable
	 * @param node
	 * @param target
	 * @return
	 */
	private TreeNode insert(TreeNode node, Object target){
		// Duplicates are detected only at the leaf the search reaches, which is the same path
		// lookup takes.
		if (node.isLeaf && ((Comparable)node.obj).compareTo(target)==0) return null;
		try{
			if (node.isLeaf==false && (node.getLeft()==null||node.getRight()==null)) throw new Exception("This node has only one branch.");
			if (node.isLeaf){
				//---In-place insert
				node.isLeaf=false;
				// Target is smaller, so it becomes the new left leaf. The old key moves to the
				// right leaf and stays on as the separator.
				if (((Comparable)node.obj).compareTo(target)>0){
					//t1
					TreeNode newnode=new TreeNode();
					newnode.obj=target;
					newnode.isLeaf=true;
					node.setLeft(newnode);
					//t2
					newnode=new TreeNode();
					newnode.obj=node.obj;
					newnode.isLeaf=true;
					node.setRight(newnode);
					//---Linked List insert. Write down left and right first. It saves lines of code.
					if (node.leafLeft!=null) node.leafLeft.leafRight=node.getLeft();
					if (node.leafRight!=null) node.leafRight.leafLeft=node.getRight();
					node.getLeft().leafLeft=node.leafLeft;
					node.getRight().leafRight=node.leafRight;
					//center (remember to do internal first, external next);
					node.getLeft().leafRight=node.getRight();
					node.getRight().leafLeft=node.getLeft();
					return node.getLeft();//---return
				}else{
					//the right node
					TreeNode newnode=new TreeNode();
					newnode.obj=target;
					newnode.isLeaf=true;
					node.setRight(newnode);
					//the left node
					newnode=new TreeNode();
					newnode.obj=node.obj;
					newnode.isLeaf=true;
					node.setLeft(newnode);
					//the current node
					node.obj=target;
					//---Linked List Insert****
					if (node.leafLeft!=null) node.leafLeft.leafRight=node.getLeft();
					if (node.leafRight!=null) node.leafRight.leafLeft=node.getRight();
					node.getLeft().leafLeft=node.leafLeft;
					node.getRight().leafRight=node.leafRight;
					//center
					node.getLeft().leafRight=node.getRight();
					node.getRight().leafLeft=node.getLeft();
					return node.getRight(); //---return
				}
			}
			//---Recursive
			if (((Comparable)node.obj).compareTo(target)>0)
				return insert(node.getLeft(), target);
			else
				return insert(node.getRight(), target);
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return null;
	}

	/**
	 * The target must be Comparable
	 * @param node
	 * @param target
	 * @return
	 */
	private TreeNode lookup(TreeNode node, Object target){
		// Reached when the search falls below a leaf that did not match.
		if (node==null) return null;
		// A match counts only at a leaf, because an internal node can carry the same key as a leaf
		// under it.
		if (((Comparable)node.obj).compareTo(target)==0 && node.isLeaf) return node;
		// Smaller keys go left and equal or larger keys go right, matching the split in
		// batchConstruct.
		if (((Comparable)node.obj).compareTo(target)>0) return lookup(node.getLeft(),target);
		else return lookup(node.getRight(),target);
	
	}
	
	
	
	/**
	 * construct the search tree by putting all item in a sorted order (ascending) Note that the sorted list must be unique.<br />
	 * [start_in, end_in) //end is exclusive
	 * @param sortedlist
	 * @param start_in
	 * @param end_ex:  exclusive
	 * @return
	 */
	private TreeNode batchConstruct(Object[] sortedlist, int start_in, int end_ex){
		if (end_ex<=start_in) return null;
		TreeNode node=new TreeNode();
		
		if (end_ex-start_in==1){//---leaf node
			node.obj=sortedlist[start_in];
			node.isLeaf=true;
		}else{
			//---binary divide and conquer

			int midpoint=(start_in+end_ex)/2;
			// For example, [0,5) gives midpoint 2, so the left half is [0,2) and the right half is
			// [2,5). The separator sortedlist[2] is the right half's smallest key. Any range of
			// two or more splits into two non-empty halves, so every internal node gets both
			// children.
			node.obj=sortedlist[midpoint];
			node.isLeaf=false;
			node.setLeft(batchConstruct(sortedlist, start_in,midpoint));
			node.setRight(batchConstruct(sortedlist, midpoint,end_ex));
		}
		return node;
	}			
	
	/**
	 * the left and right ends of the nodes will be linked together. 
	 * @param node
	 * @return
	 */
	private TreeNode[] buildLinkedList(TreeNode node){
		//---things to do: leftNode.right=RightNode.left; rightNode.left=leftNode.right
		// left & right are not defined in "linked list" --- This is not to be confused with (node.getLeft() node.getRight() )
	    if (node.isLeaf) return new TreeNode[] {node,node};
		// Each call returns {leftmost leaf, rightmost leaf} of its subtree. The left half's last
		// leaf is joined to the right half's first leaf, and the reused array then spans both
		// halves.
		TreeNode[] nodesleft=buildLinkedList(node.getLeft());
		TreeNode[] nodesright=buildLinkedList(node.getRight());
		nodesleft[1].leafRight=nodesright[0];
		nodesright[0].leafLeft=nodesleft[1];
		nodesleft[1]=nodesright[1];
		return nodesleft;
	}

	/**
	 * use the static method to test this class
	 * @param args
	 */
	public static void main(String[] args) {
		
		java.util.Date date=new java.util.Date();
		long time=date.getTime();
				
		Double[] values=new Double[1000000];
		for (int i=0;i<values.length;i++){
			values[i]=new Double(i);
		}
		BinarySearchTree t=new BinarySearchTree(values);
		int count=0;
		System.out.println(count);
		date=new java.util.Date();
		System.out.println(date.getTime()-time);
		
		time=date.getTime();
		for (int i=0;i<1000000;i++){
			// Random keys with one decimal in [0, 999999.9]. Keys that land on a whole number
			// already in the tree, or repeat an earlier draw, are duplicates, and insert returns
			// null for them.
			Double val=new Double((int)(Math.random()*1000000*10)/10f);
			t.insert(val);
		}
		
		date=new java.util.Date();
		System.out.println(date.getTime()-time);

		System.out.println(count);
		
	}
	
}
