package edu.sc.geography.datamining.somvis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class _SammonMap extends JPanel 
{
    // Debugger
    private transient boolean debug = false;
    
    /**
     * Multiplies every y value by -1 before the bounds are taken, so larger data values are drawn
     * higher on screen, where screen y grows downward.
     */
    private int upsidedown = -1;
    private transient float[] points_x = null;
    private transient float[] points_y = null;
    private transient String[] labels = null;  // Text labels
    private Color[] pointColors = null;
    private transient int[] selectedPoints = null;
    private transient int selectionCount = 0;
    private transient double xmax = Integer.MIN_VALUE;
    private transient double xmin = Integer.MAX_VALUE;
    private transient double ymax = Integer.MIN_VALUE;
    private transient double ymin = Integer.MAX_VALUE;
    private transient double height;
    private transient double width;
    private transient GeneralPath selectedPath = null;
    private transient Color selectionColor = Color.yellow;

    /**
     * Constructor
     */
    public _SammonMap()
    {
        setPreferredSize(new Dimension(600, 600));
    }
    
    
    /**
     * ys and lbs must have at least xs.length entries, because the loops index all three by the
     * same i. The arrays are kept as given and read again on each paint.
     */
    public void setPoints(float[] xs, float[] ys, String[] lbs)
    {
        points_x = xs;
        points_y = ys;
        labels = lbs;//map labels
        
        // Resets the bounds on every call so a new point set is not clipped by the extremes of the
        // previous one. The first point always replaces both sentinels.
        xmax = Integer.MIN_VALUE;
        xmin = Integer.MAX_VALUE;
        ymax = Integer.MIN_VALUE;
        ymin = Integer.MAX_VALUE;
        
        for (int i=0;i<points_x.length;i++)
        {
            double tempx = (double)points_x[i];
            double tempy = (double)(upsidedown * points_y[i]);
            
            if(tempx>xmax) xmax = tempx;
            if(tempx<xmin) xmin = tempx;
            if(tempy>ymax) ymax = tempy;
            if(tempy<ymin) ymin = tempy;
        }//endfor
        height = ymax - ymin;
        width  = xmax - xmin;
        repaint();
    }
    
    
    public void paintComponent(Graphics g) 
    {
        // Let UI delegate paint first
        super.paintComponent(g);
        
        if(points_x==null)
            return;//don't paint
        
        // Size of this panel; borders are not considered
        Dimension size = this.getSize();
        // These locals are the panel's pixel size. this.width and this.height are the data extents
        // set in setPoints.
        double width = size.getWidth();
        double height = size.getHeight();
       
        // Worked example: a 600 px panel with a data width of 10 gives (600-16)/10 = 58.4 px per
        // unit. The smaller of the two ratios is then used for both axes, which keeps the aspect
        // ratio and fits every point.
        double xratio = (width-16)/this.width; // 16 is the twice (to left&right) of the pt margin of 8. 
        double yratio = (height-16)/this.height;
        if(xratio>yratio) xratio = yratio;
        else yratio = xratio;
        
        Graphics2D g2d = (Graphics2D)g;

        drawPoints(g2d, xratio, yratio);
    }//endmethod

    
    /**
     * Actual drawing routine for the map
     * @param g
     * @param xratio, yratio
     */
    private void drawPoints(Graphics2D g, double xratio, double yratio) 
    {
        Color previousColor;
        
        int n = points_x.length;
        previousColor = g.getColor();
        g.setColor(Color.blue);
        
        for (int i = 0; i < n; i++) 
        {
            float px = points_x[i];
            float py = points_y[i];
            // Adding 0.5 before the int cast rounds non-negative offsets, and 8 is the margin.
            // Example: (px-xmin)=2.3 at ratio 58.4 gives 134.32+0.5, which becomes 134, plus 8 is
            // 142.
            int x = (int)(((px-xmin) * xratio + 0.5))+8; //round
            // Must apply the same upsidedown flip as setPoints, or the offset from ymin no longer
            // matches the stored bounds.
            int y = (int)(((upsidedown * py-ymin) * yratio + 0.5))+8;
            g.fill3DRect(x+1, y+1, 5, 5, true);
            g.drawString(labels[i], x, y);
        }//endfor
        
        g.setColor(previousColor);
    }//endmethod
        
    
    /**
     * calculate the x,y position of point in display
     * @param realx
     * @param min
     * @param max
     * @param xratio
     */
    private int getDisplayX(double realx, double min, double max, double xratio) 
    {
        return (int) (((realx-min) * xratio) + 0.5);
    }
    
    private int getDisplayY(double realy, double min, double max, double yratio) 
    {
        return (int) (((realy-min) * yratio) + 0.5);
    }
    
    /**
     * Just create a test JFrame to see if the panel works
     */
    public void visualize() 
    {
        JFrame f = new JFrame();
        f.getContentPane().add(this);
        f.pack();
        f.setVisible(true);
    }//endmethod

}//endclass
