/*
 * Tests a BinarySearchTree built from a sorted key array. Its leaves are linked from getLeafLeft
 * along leafRight, and the leaves helper collects them in order. The tests check insert, lookup,
 * refusal of a duplicate key, and moving the head with setLeafLeft.
 */
package edu.sc.geography.datamining.binarytree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BinarySearchTreeTest {

	private static List<Object> leaves(BinarySearchTree t) {
		List<Object> keys = new ArrayList<Object>();
		// Walks the leaf chain until leafRight is null, so the list shows the key order exactly as
		// the tree has linked it.
		for (TreeNode n = t.getLeafLeft(); n != null; n = n.leafRight)
			keys.add(n.obj);
		return keys;
	}

	@Test
	public void batchBuildThenInsertKeepsLeavesSortedAndFindable() {
		BinarySearchTree t = new BinarySearchTree(new Double[] { 1.0, 3.0, 5.0, 7.0, 9.0 });
		assertNotNull(t.insert(4.5));
		assertNotNull(t.insert(0.5));
		assertNotNull(t.insert(10.0));
		assertEquals(List.of(0.5, 1.0, 3.0, 4.5, 5.0, 7.0, 9.0, 10.0), leaves(t));
		for (Object key : leaves(t)) {
			TreeNode n = t.lookup(key);
			assertNotNull(n);
			assertEquals(key, n.obj);
		}
		assertNull(t.lookup(6.0));
		assertEquals(0.5, t.getLeafLeft().obj);
	}

	@Test
	public void duplicateInsertIsRefused() {
		BinarySearchTree t = new BinarySearchTree(new Integer[] { 2, 4, 6 });
		assertNull(t.insert(4));
		assertEquals(List.of(2, 4, 6), leaves(t));
	}

	@Test
	public void setLeafLeftReplacesTheSeparatorsAboveTheNewHead() {
		BinarySearchTree t = new BinarySearchTree(new Integer[] { 1, 2, 3, 4 });
		TreeNode second = t.getLeafLeft().leafRight;
		t.setLeafLeft(second, 2);
		assertSame(second, t.getLeafLeft());
		assertNull(second.leafLeft);
		assertEquals(List.of(2, 3, 4), leaves(t));
		// Once leaf 1 is gone, the root must hold 3, which splits the remaining 2 from 3 and 4.
		assertEquals(3, t.getRoot().obj);
	}
}
