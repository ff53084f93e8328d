/*
 * Builds one linear order of instances by merging chains as a clustering takes edges in turn. Each
 * merge makes a new GenericChain that becomes the parent of both inputs, while the neighbour links
 * live in each instance's GenericOrderableInstanceInfo, so a chain keeps only its ends and size.
 * Every instance needs an info holding a one-point chain before merging starts. Callers then merge
 * the top chains found by findTopParent and call deriveOrderingAndEncoding once on the last chain,
 * which numbers the points and clears their info.
 */
package edu.raltetro.geovista.datamining.ordering;

/**
 * A chain (path) of instances, built by merging two chains along an edge. The instances keep
 * their chain neighbours in their GenericOrderableInstanceInfo; a merged chain becomes the parent
 * of the two it joins, so findTopParent climbs to the chain an instance is in now.
 * The ends nearest to the edge's ends are joined, and the link gets the edge's length.
 */
public class GenericChain {
	/** The two ends of the chain (the same instance for a one-point chain). */
	public GenericOrderableInstance p1;
	public GenericOrderableInstance p2;
	/**
	 * Null while this is a top chain; it is set when this chain is merged into a larger one.
	 */
	private GenericChain parent = null;
	/**
	 * The number of instances; stepsTo also returns it as its not-found value.
	 */
	private int size;

	/**
	 * A one-point chain has both ends at p and no links.
	 */
	public GenericChain(GenericOrderableInstance p) {
		p1 = p;
		p2 = p;
		size = 1;
	}

	public GenericChain(GenericChain chainA, GenericChain chainB, GenericEdge edge) {
		// A split of 0 always takes the plain end-to-end join below.
		this(chainA, chainB, edge.getOrg(), edge.getDest(), edge, 0);
	}

	/**
	 * With split > 0, when o lies inside its chain and its longer chain link is at least
	 * edge length / split, the chain is opened at that link and the other chain goes in
	 * between, next to o; the far link keeps its old length.
	 */
	public GenericChain(GenericChain chainA, GenericChain chainB, GenericOrderableInstance o,
			GenericOrderableInstance d, GenericEdge edge, float split) {
		// This test must run before the parents are set below, or findTopParent would climb to
		// this new chain; an edge may list its ends in either order.
		if (findTopParent(o) != chainA) { // o must lie in chainA
			GenericOrderableInstance t = o;
			o = d;
			d = t;
		}
		chainA.parent = this;
		chainB.parent = this;
		size = chainA.size + chainB.size;
		double len = edge.getLength();

		// bEnd is the end of chainB fewer steps from d; for a one-point chain bEnd and bFar are
		// the same instance.
		GenericOrderableInstance bEnd = chainB.nearerEnd(d);
		GenericOrderableInstance bFar = bEnd == chainB.p1 ? chainB.p2 : chainB.p1;

		GenericOrderableInstanceInfo oi = info(o);
		// Only an inner point, with both neighbours set, can be opened; an end of chainA falls
		// through to the plain join.
		if (split > 0 && oi.n1 != null && oi.n2 != null) {
			// Picks o's longer link, with a tie going to e1.
			boolean first = oi.e1.getLength() >= oi.e2.getLength();
			GenericOrderableInstance n = first ? oi.n1 : oi.n2;
			GenericEdge old = first ? oi.e1 : oi.e2;
			// Example: old link 5 and split 1.2 give 6, so an edge of length 6 or less opens the
			// chain and an edge of length 7 does not.
			if (old.getLength() * split >= len) {
				// p1 is on o's side if the walk from p1 meets o before n
				boolean p1OnOSide = chainA.stepsTo(o) < chainA.stepsTo(n);
				// Unlinking frees one slot on o and one on n, which the two link calls then fill.
				// This gives o-bEnd...bFar-n, with chainB inside chainA.
				unlink(o, n);
				link(o, bEnd, len);
				link(bFar, n, old.getLength());
				// chainB went inside, so chainA's two ends stay the ends of the merged chain.
				p1 = p1OnOSide ? chainA.p1 : chainA.p2;
				p2 = p1OnOSide ? chainA.p2 : chainA.p1;
				return;
			}
		}
		// Example: chainA is a1-o-a3 of size 3 with o one step from p1; 1*2 < 3 picks p1, and the
		// new ends are a3 and bFar.
		GenericOrderableInstance aEnd = chainA.nearerEnd(o);
		p1 = aEnd == chainA.p1 ? chainA.p2 : chainA.p1;
		p2 = bFar;
		// The link takes the edge's length, not the distance between aEnd and bEnd, so encoding
		// gaps show the merge distance.
		link(aEnd, bEnd, len);
	}

	public GenericChain getParent() {
		return parent;
	}

	public int size() {
		return size;
	}

	/** The number of steps from p1 to p, walking the chain (size if p is not in it). */
	private int stepsTo(GenericOrderableInstance p) {
		// At each point the next point is the neighbour that is not prev. At p1, prev is null, so
		// the one filled slot is taken. The walk costs up to the chain's length.
		GenericOrderableInstance prev = null, cur = p1;
		int steps = 0;
		while (cur != null && cur != p) {
			GenericOrderableInstanceInfo ci = info(cur);
			GenericOrderableInstance next = ci.n1 == prev ? ci.n2 : ci.n1;
			prev = cur;
			cur = next;
			steps++;
		}
		// Falling off the end returns size, and since size*2 < size is false, nearerEnd then picks
		// p2.
		return cur == null ? size : steps;
	}

	private GenericOrderableInstance nearerEnd(GenericOrderableInstance p) {
		return stepsTo(p) * 2 < size ? p1 : p2;
	}

	private static GenericOrderableInstanceInfo info(GenericOrderableInstance p) {
		return (GenericOrderableInstanceInfo) p.getInfoObject();
	}

	/**
	 * Fills the first empty slot of each point. Both points must have a free slot: an end of a
	 * chain, or a point just unlinked. A point with both slots full has its n2 overwritten.
	 */
	private static void link(GenericOrderableInstance a, GenericOrderableInstance b, double length) {
		GenericEdge e = new Link(a, b, length);
		GenericOrderableInstanceInfo ai = info(a), bi = info(b);
		if (ai.n1 == null) {
			ai.n1 = b;
			ai.e1 = e;
		} else {
			ai.n2 = b;
			ai.e2 = e;
		}
		if (bi.n1 == null) {
			bi.n1 = a;
			bi.e1 = e;
		} else {
			bi.n2 = a;
			bi.e2 = e;
		}
	}

	/**
	 * Clears the slot holding the other point; if n1 does not hold it, n2 is cleared.
	 */
	private static void unlink(GenericOrderableInstance a, GenericOrderableInstance b) {
		GenericOrderableInstanceInfo ai = info(a), bi = info(b);
		if (ai.n1 == b) {
			ai.n1 = null;
			ai.e1 = null;
		} else {
			ai.n2 = null;
			ai.e2 = null;
		}
		if (bi.n1 == a) {
			bi.n1 = null;
			bi.e1 = null;
		} else {
			bi.n2 = null;
			bi.e2 = null;
		}
	}

	/** A link between two neighbours in a chain. */
	private static class Link implements GenericEdge {
		private GenericOrderableInstance org, dest;
		private double length;

		Link(GenericOrderableInstance org, GenericOrderableInstance dest, double length) {
			this.org = org;
			this.dest = dest;
			this.length = length;
		}

		public GenericOrderableInstance getOrg() {
			return org;
		}

		public GenericOrderableInstance getDest() {
			return dest;
		}

		public double getLength() {
			return length;
		}
	}

	/**
	 * Walks the final chain from p1 and numbers the points. The encoding adds up edge lengths, so
	 * edges 2 and 3 give 0, 2, 5. The walk clears each info object, so findTopParent cannot run on
	 * these points afterwards.
	 */
	public static GenericOrderableInstance[] deriveOrderingAndEncoding(GenericChain root_chain , int point_count){
		int count = 0;
		double coding = 0;

		GenericOrderableInstance[] orderedPoints = new GenericOrderableInstance[point_count];


		// The walk starts at p1, an end, so p1 has at most one neighbour. A one-point chain prints
		// a message and fills only orderedPoints[0].
		GenericOrderableInstance prePoint = root_chain.p1;

		GenericOrderableInstance currentPoint = null;

		GenericOrderableInstance n1 = ((GenericOrderableInstanceInfo)(prePoint.getInfoObject())).n1;
		GenericOrderableInstance n2 = ((GenericOrderableInstanceInfo)(prePoint.getInfoObject())).n2;

		GenericOrderableInstance nextPoint = null;
		if (n1!=null)
			nextPoint = n1;
		else if (n2!=null)
			nextPoint = n2;
		else{
			System.out.println("##### no neighbor point... ");
		}

		GenericEdge e1 = null;
		GenericEdge e2 = null;
		GenericEdge e = null;

		// Clearing the info marks the point as placed and drops the chain references.
		prePoint.setInfoObject(null);
		prePoint.setOrdering(count);
		prePoint.setEncoding(coding); // do not change the first coding

		orderedPoints[0] = prePoint;


		// The loop ends when the point reached has no neighbour beyond the one it came from, which
		// is the other end.
		while(nextPoint !=null){
			e1 = ((GenericOrderableInstanceInfo)(nextPoint.getInfoObject())).e1;
			e2 = ((GenericOrderableInstanceInfo)(nextPoint.getInfoObject())).e2;
			n1 = ((GenericOrderableInstanceInfo)(nextPoint.getInfoObject())).n1;
			n2 = ((GenericOrderableInstanceInfo)(nextPoint.getInfoObject())).n2;

			currentPoint = nextPoint;
			// who is my previous point and who is my next point?
			if (n1 == prePoint){
				nextPoint = n2;
				e = e1;
			}else if (n2 == prePoint){
				nextPoint = n1;
				e = e2;
			}else{
				System.out.println("##### it's not my neighbor point... :(count = "+count);
			}

			if (currentPoint.getInfoObject() == null) System.out.println("##### This point has been processed already");

			count++;
			// point_count must be at least the number of points in the chain, or this index runs
			// past the array.
			orderedPoints[count] = currentPoint;
			currentPoint.setOrdering(count);
			currentPoint.setInfoObject(null);
			// coding is the running sum of link lengths from p1.
			coding += e.getLength();

			currentPoint.setEncoding(coding);
			prePoint = currentPoint;


		}


		return orderedPoints;
	}

	/**
	 * Climbs from the one-point chain stored in the info, one level per merge, up to the chain
	 * that has no parent. It requires the info to be set.
	 */
	public static GenericChain findTopParent(GenericOrderableInstance p){
		GenericChain parent = ((GenericOrderableInstanceInfo)p.getInfoObject()).chain;

		while (parent.getParent()!=null){
			parent = parent.getParent();
		}

		return parent;
	}
}
