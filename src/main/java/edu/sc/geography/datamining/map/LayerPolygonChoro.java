/*
 * Ranks polygons, or groups of them by region, by weight, optionally divided by a normalizer, and
 * gives each rank a green from a nine-step palette, darker for higher values. Each setWeights
 * overload stores its inputs and sets the normalization and region flags, then recomputes the
 * ranking and colors. getOreredShapes and getColors return the results as parallel arrays in rank
 * order. drawLayer itself draws exactly as LayerPolygon and does not use these colors.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Arrays;

public class LayerPolygonChoro extends LayerPolygon {

	private int[] reg_results;
	private float[] weightArray;
	private float[] normalizer;
	private Color[] clrArray;
	private float[] regNormalizer;
	private float[] ratioArray;

	private boolean useRegion = false;
	private boolean un_normalizing = false;
	private Shape[] orderedShapes;
	private WeightedShape[] wShapes;
	
	/**
	 * Nine greens, lightest first, each with alpha 200.
	 */
	private Color[] clrGreen = {
		new Color(255, 255, 229, 200),
		new Color(247, 252, 185, 200),
		new Color(217, 240, 163, 200),
		new Color(173, 221, 142, 200),
		new Color(120, 198, 121, 200),
		new Color(65, 171, 93, 200),
		new Color(35, 132, 67, 200),
		new Color(0, 104, 55, 200),
		new Color(0, 69, 41, 200)
	};

	public LayerPolygonChoro(final Shape[] layershapes, final int type) {
		super(layershapes, type);
	}

	public LayerPolygonChoro(final ShapeFile layer, final DBaseFile dbasefile) {
		super(layer, dbasefile);
	}

	@Override
	public void drawLayer(Graphics2D g2d, final Map m, final int layer_id) {
		super.drawLayer(g2d, m, layer_id);
	}
	
	/**
	 * Only flips the flag; colors and order change at the next setWeights call.
	 */
	public void applyNormalization(boolean useNorm) {
		un_normalizing = (useNorm==true)?false:true;
	}

	public void setWeights(float[] weightList, float[] norm, boolean useNorm) {
		weightArray = weightList;
		normalizer = norm;
		useRegion = false;
		un_normalizing = (useNorm==true)?false:true;
		decideClrOnUnit();
	}

	public void setWeights(float[] weightList, float[] norm, int[] regResults, int regs, boolean useNorm) {
		reg_results = regResults;
		weightArray = weightList;
		normalizer = norm;
		useRegion = true;

		un_normalizing = (useNorm==true)?false:true;
		decideClrOnRegion(regs);
	}

	
	/**
	 * without normalization.
	 * @param weightList
	 */
	public void setWeights(float[] weightList) {
		weightArray = weightList;
		useRegion = false;
		un_normalizing = true;
		decideClrOnUnit();
	}
	
	public void setWeights(float[] weightList, int[][] regResults, int regs) {
		weightArray = weightList;
		useRegion = true;
		un_normalizing = true;
		decideClrOnRegion(regs);
	}

	public Color[] getColors() {
		return clrArray;
	}
	
	
	private void decideClrOnUnit() {

		int n = this.weightArray.length;
		ratioArray = new float[n];
		clrArray = new Color[n];
		wShapes = new WeightedShape[n];

		// f is how many ranks share one color: integer division makes n = 20 give f = 3.
		int f = 1 + Math.round(n / this.clrGreen.length);
		if (!un_normalizing) {
			for (int i = 0; i < n; i++)
				this.ratioArray[i] = this.weightArray[i] / this.normalizer[i];
		}else{
			ratioArray = weightArray.clone();
		}
		
		for (int i = 0; i < n; i++) {
			wShapes[i] = new WeightedShape(shapes[i], this.ratioArray[i]);
		}
		Arrays.sort(wShapes);

		orderedShapes = new Shape[wShapes.length];
		for (int i = 0; i < n; i++) {
			orderedShapes[i] = wShapes[i].myShape;
			// Colors follow rank, not the original shape index: with n = 20 and f = 3, rank 0 gets
			// clrGreen[6] and rank 19 gets clrGreen[0], and the index never exceeds 8.
			clrArray[i] = clrGreen[Math.round((n - i - 1) / f)];
		}
		
	}// end of decideClrOnUnit

	public Shape[] getOreredShapes() {
		return orderedShapes;
	}

	private void decideClrOnRegion(int k) {

		regNormalizer = new float[k];
		float[] regWeightArray = new float[k];
		ratioArray = new float[k];
		int m = reg_results.length;
		
		for (int i = 0; i < m; i++) {
			// Region ids in reg_results are 1-based; e.g. ids {1, 2, 1} with weights {2, 3, 4}
			// give region sums {6, 3}.
			int regID = reg_results[i] - 1;
			regWeightArray[regID] += this.weightArray[i];
			
			if( !un_normalizing) {
				regNormalizer[regID] += this.normalizer[i];
			}
		}
		if (!un_normalizing) {
			for (int i = 0; i < k; i++) {
				ratioArray[i] = regWeightArray[i] / regNormalizer[i];
			}
		} else {
			ratioArray = regWeightArray.clone();
		}
		
		// sort by ratio
		wShapes = new WeightedShape[k];
		
		// number of regions per color class
		int f = 1 + Math.round(k / this.clrGreen.length);
		
		for (int i = 0; i < k; i++) {
			// Region i is paired with shapes[i] by position.
			wShapes[i] = new WeightedShape(shapes[i], ratioArray[i]);
		}
		Arrays.sort(wShapes);
		
		orderedShapes = new Shape[wShapes.length];
		clrArray = new Color[k];
		for (int i = 0; i < k; i++) {
			orderedShapes[i] = wShapes[i].myShape;

			// The higher the ratio, the darker the green.
			clrArray[i] = clrGreen[Math.round((k - i - 1) / f)];

		}
	}// end of decideClrOnRegion

	/**
	 * Pairs a shape with the ratio used to rank it.
	 */
	class WeightedShape implements Comparable {
		Shape myShape;
		double myValue;
		double absRatioV;

		public WeightedShape(Shape shp, double value) {
			myShape = shp;
			myValue = value;
			absRatioV = Math.abs(value);
		}

		/**
		 * Orders by the signed value, largest first, so 2 comes before -5; equal values compare as
		 * 0 and keep their input order under Arrays.sort.
		 */
		@Override
		public int compareTo(Object b) {
			// sort descendingly. the shape with larger weight will
			// be drawn first.
			WeightedShape bF = (WeightedShape) b;
			double bValue = bF.myValue;
			if (myValue < bValue) {
				return 1;
			} else if (myValue > bValue) {
				return -1;
			} else {
				return 0;
			}
		}
	}// end of WeightedShape

	
}// end of LayerPolygonChoro
