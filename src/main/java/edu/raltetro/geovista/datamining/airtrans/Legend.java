/*
 * Legend panel that draws one colored swatch per class above a label giving that class's rounded
 * break, and lets the user recolor classes through a popup menu. A click on a swatch records its
 * column in compIndex and opens the popup. The chosen menu action then edits showCols, hands that
 * same array to the owner's interactionMatrixView.colors, repaints both views and finally calls
 * colorGizmo. Three color arrays are kept: classCols is the reset target, showCols is what is
 * drawn, and lastCols holds each class's previous color. updateLegend swaps in new breaks and
 * colors and rebuilds every swatch and label.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class Legend extends JPanel implements MouseListener, ActionListener{
        //class color info
        private double[] brks;
        /**
         * Colors currently in force; this array itself is assigned to the matrix view, so the
         * legend and the view share one array after any popup action.
         */
        private Color[] showCols;
        /**
         * The caller's colors array, held by reference rather than copied; reset restores from a
         * clone of it.
         */
        private Color[] classCols;
        /**
         * Per-class color that was in force before the latest hide, color change or reset; the
         * show action restores from it.
         */
        private Color[] lastCols;
        
        private JLabel[] labels;
        private JPanel[] swatches;
        private JPopupMenu legendPop= new JPopupMenu();

        private JMenuItem hideItem;
        private JMenuItem showItem;
        private JMenuItem colorItem;
        private JMenuItem resetItem;
        private JMenuItem reclassItem;
        private JMenuItem rampItem;
        
        private Component comp;
        /**
         * Column of the swatch last clicked; it is set by mouseClicked and read by every popup
         * action, so a click must come before any action.
         */
        private int compIndex;
        
        private RMx rmx;
        /**
         * Stored in showCols for a hidden class, so the matrix view draws that class in black
         * while its swatch goes blank.
         */
        private Color noColor;
        
        /**
         * breaks needs at least as many entries as colors, since label n reads breaks[n]; the
         * length of colors sets the number of classes.
         */
        public Legend(double[] breaks, Color[] colors, RMx caller){
                rmx = caller;
                noColor = Color.BLACK;
                addMouseListener(this);
             
                brks = breaks;
                classCols = colors;
                showCols = colors.clone();
                lastCols = colors.clone();
                
                
                // Two rows with one column per class: the swatches are added first and fill the
                // top row, then the labels fill the bottom row.
                this.setLayout(new GridLayout(2, showCols.length));
                this.setBorder(BorderFactory.createEtchedBorder());
                swatches = new JPanel[showCols.length];
                labels = new JLabel[showCols.length];
                
                JPanel nextSwatch;
                JLabel nextLabel;
                for(int n=0; n<showCols.length; n++){
                        nextSwatch = new JPanel();
                        nextLabel = new JLabel();
                        
                        nextSwatch.setBackground(showCols[n]);
                        // The label is the break rounded to the nearest integer, and every label
                        // after the first gets a "> " prefix; for example breaks {0, 12.6, 40.2}
                        // give "0", "> 13" and "> 40".
                        String lbltext = Integer.toString(Math.round((float)brks[n]));
                        if(n>0){lbltext = "> " + lbltext;}
                        nextLabel.setText(lbltext);
                        
                        swatches[n] = nextSwatch;
                        labels[n] = nextLabel;      
                }
                for (int j=0;j<swatches.length;j++){
                        add(swatches[j]);
                }
                for (int k=0;k<labels.length;k++){
                        add(labels[k]);
                }
                
                hideItem = new JMenuItem("Hide", new ImageIcon("item.jpg"));
                hideItem.setActionCommand("hide");
                hideItem.addActionListener(this);
                
                showItem = new JMenuItem("Show", new ImageIcon("item.jpg"));
                showItem.setActionCommand("show");
                showItem.addActionListener(this);
                                
                colorItem = new JMenuItem("Change Color", new ImageIcon("item.jpg"));
                colorItem.setActionCommand("color");
                colorItem.addActionListener(this);
                
                resetItem = new JMenuItem("Reset Colors", new ImageIcon("item.jpg"));
                resetItem.setActionCommand("reset");
                resetItem.addActionListener(this);
                
                rampItem = new JMenuItem("Ramp Colors", new ImageIcon("item.jpg"));
                rampItem.setActionCommand("ramp");
                rampItem.addActionListener(this);
                
                reclassItem = new JMenuItem("Reclassify", new ImageIcon("item.jpg"));
                reclassItem.setActionCommand("reclass");
                reclassItem.addActionListener(this);    
                
                // Items appear in the popup in this order: Hide, Show, Change Color, Ramp Colors,
                // Reset Colors, Reclassify.
                legendPop.add(hideItem);
                legendPop.add(showItem);
                legendPop.add(colorItem);
                legendPop.add(rampItem);
                legendPop.add(resetItem);
                legendPop.add(reclassItem);     
        }
        
        /**
         * Rebuilds every swatch and label from the new arrays, which drops any hidden or recolored
         * state; the grid's column count follows the new colors length.
         */
        public void updateLegend(double[] breaks, Color[] colors){
                brks = breaks;
                classCols = colors;
                showCols = colors.clone();
                lastCols = colors.clone();
                
                // The old components are removed while their references are still held, before the
                // arrays are replaced below.
                for (int j=0;j<swatches.length;j++){
                        remove(swatches[j]);
                }
                for (int k=0;k<labels.length;k++){
                        remove(labels[k]);
                }
                
                swatches = new JPanel[showCols.length];
                labels = new JLabel[showCols.length];
                setLayout(new GridLayout(2, showCols.length));
                JPanel nextSwatch;
                JLabel nextLabel;
                for(int n=0; n<showCols.length; n++){
                        nextSwatch = new JPanel();
                        nextLabel = new JLabel();
                        
                        nextSwatch.setBackground(showCols[n]);
                        String lbltext = Integer.toString(Math.round((float)brks[n]));
                        if(n>0){lbltext = "> " + lbltext;}
                        nextLabel.setText(lbltext);
                        
                        swatches[n] = nextSwatch;
                        labels[n] = nextLabel;
                }
                
                for(int n=0; n<showCols.length; n++){
                        swatches[n].setBackground(showCols[n]);
                }
                
                
                for (int j=0;j<swatches.length;j++){
                        add(swatches[j]);
                }
                for (int k=0;k<labels.length;k++){
                        add(labels[k]);
                }
                // the new swatches and labels need a layout before they show
                revalidate();
                repaint();
                
        }
        /**
         * Stores the clicked column for the popup actions and opens the menu, but only for clicks
         * on swatches.
         */
        public void mouseClicked(MouseEvent e) {
                comp = getComponentAt(e.getX(),e.getY());
                JPanel temp = new JPanel();
                // Only an instance of exactly JPanel, meaning a swatch, opens the popup. Labels
                // fail this exact-class test, and so does the legend itself when getComponentAt
                // returns it for a point outside any cell.
                if (comp.getClass()==temp.getClass()){
                        
                        // The column comes from the click's share of the full width, assuming
                        // equal GridLayout cells: with width 400, 4 classes and x 250, 250/400*4 =
                        // 2.5, which truncates to 2.
                        compIndex = (int)(((double)e.getX()/(double)getWidth()) * (double)showCols.length);
                        
                        // The popup is shown at the center of the clicked swatch.
                        legendPop.show(comp,comp.getWidth()/2,comp.getHeight()/2);
                }
        }

        public void mouseEntered(MouseEvent e) {}   
        public void mouseExited(MouseEvent e) {}    
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseMoved(MouseEvent e) {}
        public void mouseDragged(MouseEvent e) {}
        
        //Legend popup handlers
        public void actionPerformed(ActionEvent e){
                String command = e.getActionCommand();
                
                if (command.equalsIgnoreCase("hide")){
                        // Saves the current color so that show can bring it back.
                        lastCols[compIndex] = showCols[compIndex];
                        showCols[compIndex] = noColor;
                        // The swatch takes the panel's own background so it looks empty, while the
                        // matrix view receives noColor.
                        swatches[compIndex].setBackground(getBackground());
                        // The view gets the same array object, so later in-place edits to showCols
                        // reach it even before this assignment runs again.
                        rmx.interactionMatrixView.colors = showCols;
                        rmx.interactionMatrixView.repaint();
                        repaint();

                }else if(command.equalsIgnoreCase("show")){
                        // Restores the color saved by the last hide, color change or reset for
                        // this class.
                        showCols[compIndex] = lastCols[compIndex];
                        swatches[compIndex].setBackground(showCols[compIndex]);
                        rmx.interactionMatrixView.colors = showCols;
                        rmx.interactionMatrixView.repaint();
                        repaint();
                        
                } else if(command.equalsIgnoreCase("color")){
                        Color newClassColor;
                        JColorChooser chooser = new JColorChooser();
                        // showDialog returns null when the user cancels, and then every color is
                        // left unchanged.
                        newClassColor = JColorChooser.showDialog(chooser,"Select a new class color...",Color.gray);
                        if(newClassColor != null){
                        lastCols[compIndex] = showCols[compIndex];
                        showCols[compIndex] = newClassColor;
                        swatches[compIndex].setBackground(showCols[compIndex]);
                        rmx.interactionMatrixView.colors = showCols;
                        rmx.interactionMatrixView.repaint();
                        repaint();
                        }
                        
                } else if(command.equalsIgnoreCase("reset")){
                        // The colors shown just before the reset become every class's lastCols
                        // entry, so show afterwards brings back a class's pre-reset color.
                        lastCols = showCols.clone();
                        showCols = classCols.clone();
                        for(int n=0; n<showCols.length; n++){
                                swatches[n].setBackground(showCols[n]);
                        }
                        rmx.interactionMatrixView.colors = showCols;
                        rmx.interactionMatrixView.repaint();
                        repaint();
                        
                } else if(command.equalsIgnoreCase("reclass")){ 
                } else if(command.equalsIgnoreCase("ramp")){    
                }

                // Runs after every command, including ones that changed nothing, and passes the
                // current colors.
                rmx.interactionMatrixView.colorGizmo(showCols);
        }
        
        /**
         * Returns the live array rather than a copy, so edits by the caller change what the legend
         * holds.
         */
        public Color[] getCurrentColors(){
                return showCols;
        }
}
