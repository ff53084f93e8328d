/*
 * Draws line shapes as strokes with round caps and joins. Each line's width is its observation
 * size when sizes exist, and the default width otherwise. drawLayer reads the Map's selection and
 * colors for its layer_id. Without a selection each line takes its own color; with one, all lines
 * are drawn in drawColor and the selected lines are redrawn over them in their colors.
 * drawIndication strokes the line at Map.indication in yellow at triple width.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class LayerPolyLine
    extends
    Layer {

  public LayerPolyLine(final Shape[] layershapes,
                       final int type) {
    super(layershapes, type);

  }

  public LayerPolyLine(final ShapeFile layer,
                       final DBaseFile dbasefile) {
    super(layer, dbasefile);
  }

  @Override
  public void drawLayer(Graphics2D g2d,
                        final Map m,
                        final int layer_id) {
    if (shapes == null) {
      return;
    }

    int[] selection = m.selection[layer_id];
    Color[] color = m.observationColors[layer_id];
    
    
  	// Rewrites the Map's color array in place, giving every entry transparency as its alpha.
  	if (transparency >= 0 && transparency <= 255 && color != null) {
          for (int i = 0; i < color.length; i++) {
            int r = color[i].getRed();
            int g = color[i].getGreen();
            int b = color[i].getBlue();
            color[i] = new Color(r, g, b, transparency);
           }
         }

    if (selection == null || selection.length == 0) {
      for (int i = 0; i < shapes.length; i++) {
        float linewidth;
        if (observationSizes != null) {
          linewidth = (float) observationSizes[i];
        } else {
          linewidth = defaultLineWidth;
        }
        BasicStroke stroke = new BasicStroke(linewidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND);
        g2d.setStroke(stroke);
        Shape shp = (shapes[i]);
        // Here the per-observation color is used whenever it exists; the selected pass below also
        // requires variableColor.
        if (color != null) {
          g2d.setColor(color[i]);
        } else if (drawColor != null) {
          g2d.setColor(drawColor);
        }
        g2d.draw(shp);
      }
    } else {
      // ============ first draw all shapes
      g2d.setColor(drawColor);
      // Background pass: every line is drawn in drawColor, so the selected lines drawn next stand
      // out on top.
      for (int i = 0; i < shapes.length; i++) {

        float linewidth;
        if (observationSizes != null) {
          linewidth = (float) observationSizes[i];

        } else {
          linewidth = defaultLineWidth;
        }
        BasicStroke stroke = new BasicStroke(linewidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND);
        g2d.setStroke(stroke);
        Shape shp = (shapes[i]);
        g2d.draw(shp);
      }

      // =============== draw selected shapes
      for (int i = 0; i < selection.length; i++) {

        float linewidth;
        if (observationSizes != null) {
          linewidth = (float) observationSizes[selection[i]];
        } else {
          linewidth = defaultLineWidth;
        }
        BasicStroke stroke = new BasicStroke(linewidth,
                                             BasicStroke.CAP_ROUND,
                                             BasicStroke.JOIN_ROUND);
        g2d.setStroke(stroke);
        Shape shp = (shapes[selection[i]]);
        // Without variableColor, selected lines stay drawColor and differ from the rest only by
        // being drawn last.
        if (variableColor && color != null) {
          g2d.setColor(color[selection[i]]);
        } else if (drawColor != null) {
          g2d.setColor(drawColor);
        }
        g2d.draw(shp);
      }
    }
  }

  @Override
  public void drawIndication(Graphics2D g2d,
                             final Map m) {
    if (shapes == null) {
      return;
    }

    // ============ draw one shape
    if ((m.indication >= 0) && (m.indication < shapes.length)) {

      Shape shp = (shapes[m.indication]);
      g2d.setColor(Color.yellow);
      // With drawBoundary off, nothing is highlighted.
      if (drawBoundary) {
        float linewidth;
        // Triples the width, e.g. a size of 2 becomes a 6-pixel stroke.
        if (variableSize && observationSizes != null) {
          linewidth = observationSizes[m.indication] * 3;
        } else {
          linewidth = defaultLineWidth * 3;
        }
        // This constructor gives BasicStroke's default square caps and miter joins, unlike the
        // round ones in drawLayer.
        BasicStroke stroke = new BasicStroke(linewidth);
        g2d.setStroke(stroke);
        g2d.draw(shp);
      }
    }
  }

}
