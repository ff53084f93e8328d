package edu.raltetro.geovista.datamining.hse;

/**
 * Represents a split edge
 */
public class HSESplitEdge implements Comparable{
		private double length; // The length of an interval
		private int orderingPos; // The position of the ordering list, 
		// where this edge is placed right to. Starting with 0.
		// For interval [0, 1, 2, 3, 4], the size is 5, and inerior cutting 
		// assume 4 positions: [0, 1, 2, 3]
		public HSESplitEdge(double len, int ordering_pos){
			this.length=len;
			this.orderingPos=ordering_pos;
		}
		
		public double getLength(){
			return length;
		}
		/**
		 * @return the position, where this edge is on the right hand side. Range: [0, size-2]
		 * For interval [0, 1, 2, 3, 4], the size is 5, and inerior cutting 
		 * assume 4 positions: [0, 1, 2, 3]
		 */
		public int getOrderingPos(){
			return this.orderingPos;
		}
		
		public String toString(){
			return "order:"+orderingPos+", len:"+this.getLength();
		}

		/**
		 * If This.length > o.length, return 1; If This.length < o.length, return -1; 
		 */
		public int compareTo(Object o) {
			if (this.length>((HSESplitEdge) o).length){
				return 1;
			}
			else if (this.length<((HSESplitEdge) o).length){
				return -1;
			}
			else{
				return 0;
			}
		}
}
