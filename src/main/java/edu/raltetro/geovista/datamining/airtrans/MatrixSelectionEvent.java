/*
 * Event object that carries a matrix view's flow data, class breaks, colors, node names and
 * coordinates as public fields, along with a lookup from value to class color.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.Color;
import java.util.EventObject;

public class MatrixSelectionEvent extends EventObject {

        public MatrixViewer flowSource;
        
        public double[][] flowData;
        public Ipair[] flowList;
        public double[] flowBreaks;
        public Color[] flowColors;
        
        public String[][] flowNodeNames;
        public double[][] flowNodeCoords;
        
        public Classifier flowClassifier;
        
        
        /**
         * Returns colors[index-1] for the first index from 1 where the value is below
         * flowBreaks[index], capped at the last break. With breaks {0,10,20,30}, 15 gives
         * colors[1], and 100 gives colors[2].
         */
        public Color getItemColor(double itemValue){
                int index = 1;

                while ((index<flowBreaks.length-1) && !(itemValue < flowBreaks[index])){
                        index++;
                }
                Color out = flowColors[index-1];
                return out;
        }
        
        public MatrixSelectionEvent(Object source) {
                super(source);
        }
}
