/*
 * Draws a polygon layer, filling and outlining each shape and optionally labelling it at its
 * centroid. drawLayer reads the Map's selection and colors for its layer_id. With no selection,
 * every polygon gets its observation color (or fillColor), an outline and its label. With a
 * selection, all polygons get only fillColor and an outline, and the selected ones are then
 * refilled in their colors, outlined and labelled on top. drawIndication outlines the polygon at
 * Map.indication in cyan.
 */
package edu.sc.geography.datamining.map;

import edu.raltetro.geovista.db.dbase.DBaseFile;
import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;

public class LayerPolygon
    extends
    Layer {
  /**
   * Recomputed from shapes at each drawLayer and indexed like shapes; labels are centered on these
   * points.
   */
  protected double[][] centroids;

  public LayerPolygon(final Shape[] layershapes,
                      final int type) {
    super(layershapes, type);
  }

  public LayerPolygon(final ShapeFile layer,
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

    centroids = MapUtil.getCentroids(shapes);
    int[] selection = m.selection[layer_id];
    Color[] color = m.observationColors[layer_id];
    // color is the Map's array, so its entries are replaced in place with the same RGB and
    // transparency as alpha.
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

        Shape shp = (shapes[i]);
        // With fill off, or with neither colors nor fillColor set, the polygon is left unfilled
        // and only outlined.
        if (color != null && fill) {
          g2d.setColor(color[i]);
          g2d.fill(shp);
        } else if (fillColor != null && fill) {
          g2d.setColor(fillColor);
          g2d.fill(shp);
        }
        g2d.setColor(drawColor);
        if (drawBoundary) {
          float linewidth;
          // Sizes become outline widths only when variableSize is on and sizes exist; e.g. a size
          // of 4 gives a 4-pixel boundary.
          if (variableSize && observationSizes != null) {
            linewidth = (float) observationSizes[i];
          } else {
            linewidth = defaultLineWidth;
          }
          BasicStroke stroke = new BasicStroke(linewidth);
          g2d.setStroke(stroke);
          g2d.draw(shp);
        }
        if (labels != null && drawLabel) {
          // Without labelColor the text keeps drawColor, which was set before the boundary.
          if (labelColor != null) {
            g2d.setColor(labelColor);
          }
          FontMetrics fm = g2d.getFontMetrics();
          if (labels[i] != null) {
            int labelWidth = fm.stringWidth(labels[i]);
            int labelHeight = fm.getHeight();
            // Centers the text on the centroid: for a 40-pixel-wide, 12-pixel-high label at (100,
            // 50), drawing starts at x 80 with baseline y 56.
            g2d.drawString(labels[i],
                           (int) centroids[i][0] - labelWidth / 2,
                           (int) centroids[i][1] + labelHeight / 2);
          }
        }

      }
    } else {
      // fill all polygons.
      for (int i = 0; i < shapes.length; i++) {
        Shape shp = (shapes[i]);
        // Unselected polygons show fillColor only, never their observation colors.
        if (fillColor != null && fill) {
          g2d.setColor(fillColor);
          g2d.fill(shp);
        }
        g2d.setColor(drawColor);
        if (drawBoundary) {
          float linewidth;
          if (variableSize && observationSizes != null) {
            linewidth = (float) observationSizes[i];
          } else {
            linewidth = defaultLineWidth;
          }
          BasicStroke stroke = new BasicStroke(linewidth);
          g2d.setStroke(stroke);
          g2d.draw(shp);
        }
      }

      // draw the selected polygons on top.
      for (int i = 0; i < selection.length; i++) {
        int idx = selection[i];
        Shape shp = (shapes[idx]);
        if (color != null && fill) {
          g2d.setColor(color[idx]);
          g2d.fill(shp);
        } else if (fillColor != null && fill) {
          g2d.setColor(fillColor);
          g2d.fill(shp);
        }
        // draw boundary
        g2d.setColor(drawColor);
        if (drawBoundary) {
          float linewidth;
          if (variableSize && observationSizes != null) {
            linewidth = (float) observationSizes[idx];
          } else {
            linewidth = defaultLineWidth;
          }
          BasicStroke stroke = new BasicStroke(linewidth);
          g2d.setStroke(stroke);
          g2d.draw(shp);
        }
        if (labels != null && drawLabel) {
          if (labelColor != null) {
            g2d.setColor(labelColor);
          }
          FontMetrics fm = g2d.getFontMetrics();
          if (labels[idx] != null) {
            int labelWidth = fm.stringWidth(labels[idx]);
            int labelHeight = fm.getHeight();
            g2d.drawString(labels[idx],
                           (int) centroids[idx][0] - labelWidth / 2,
                           (int) centroids[idx][1] + labelHeight / 2);
          }
        }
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

      // An invisible layer shows no highlight.
      if (this == null || !visible || shapes == null) {
        return;
      }

      Shape shp = (shapes[m.indication]);
      g2d.setColor(Color.cyan);
      // The outline width follows the observation size only when drawBoundary and variableSize are
      // both on; otherwise the default width is used, so the highlight is drawn even when
      // boundaries are off.
      if (drawBoundary) {
        float linewidth;
        if (variableSize && observationSizes != null) {
          linewidth = (float) observationSizes[m.indication];
        } else {
          linewidth = defaultLineWidth;
        }
        BasicStroke stroke = new BasicStroke(linewidth);
        g2d.setStroke(stroke);
        g2d.draw(shp);
      } else {
        float linewidth = defaultLineWidth;
        BasicStroke stroke = new BasicStroke(linewidth);
        g2d.setStroke(stroke);
        g2d.draw(shp);
      }

    }
  }

}
