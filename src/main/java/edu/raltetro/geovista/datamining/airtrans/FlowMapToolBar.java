/*
 * Builds a bordered panel holding one toolbar of icon buttons that act on a map view and a layer
 * control. The constructor stores both references, loads each button's two icons from
 * class-relative resource images, groups the mode buttons and attaches listeners. The listeners
 * only use the stored references when a button is clicked, forwarding zoom, pan, selection and
 * flow-display actions to the map and layer loading to the layer control.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class FlowMapToolBar extends JPanel {

	/**
	 * Map view that receives every zoom, pan, selection and flow-toggle action. It is set once in
	 * the constructor and read only inside the listeners.
	 */
	private MapViewer map;
	/**
	 * Layer control whose loadLayer is called by the add-data button.
	 */
	private FlowMapLayerControl layersview;
	
	
	/**
	 * Neither argument is checked for null; a null reference fails only later, when the matching
	 * button is clicked.
	 */
	public FlowMapToolBar(MapViewer themap, FlowMapLayerControl lv) {
		super();
		map = themap;
		layersview = lv;
		
        JToolBar toolbar = new JToolBar("Zoom");

        JButton adddataButton = new JButton();
        JButton fixedZoominButton = new JButton();
        JButton fixedZoomoutButton = new JButton();
        JButton fullextentButton = new JButton();
        JButton redrawButton = new JButton();
        JToggleButton zoominButton = new JToggleButton();
        JToggleButton zoomoutButton = new JToggleButton();
        JToggleButton zoomprevButton = new JToggleButton();
        JToggleButton panButton = new JToggleButton();
        JToggleButton selectModeButton = new JToggleButton();
        JToggleButton selectButton = new JToggleButton();

        // Class.getResource resolves a relative name such as "resources/pan.jpg" against this
        // class's package folder, so the images must sit in a resources folder beside the class.
        Class cl = getClass();
        
        // Every button gets the same 25 by 25 preferred size so the toolbar lines up evenly.
        Dimension buttDim = new Dimension (25,25);
        
        // One try block covers all icon loading: ImageIcon throws on a null URL, so a single
        // missing image skips every later icon and toolbar.add, but the listeners below are still
        // attached.
        try{
        	URL urlGif;
  
        	// Each image name ending in an underscore is the normal icon, and the same name
        	// without it is the pressed or selected icon.
        	urlGif = cl.getResource("resources/adddata_.jpg");
        	System.out.println(cl + "-class ,url= " + urlGif);
        	adddataButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/adddata.jpg");
           	adddataButton.setPressedIcon(new ImageIcon(urlGif));
        	
           	adddataButton.setPreferredSize(buttDim);
            
           	adddataButton.setToolTipText("Add Basemap Data Layer");
            toolbar.add(adddataButton);
            
            toolbar.addSeparator();
            
        	// Toggle buttons stay down after a click, so they use setSelectedIcon, while the plain
        	// buttons use setPressedIcon, which shows only while the mouse is held.
        	urlGif = cl.getResource("resources/zoom_in_.jpg");
        	zoominButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/zoom_in.jpg");
           	zoominButton.setSelectedIcon(new ImageIcon(urlGif));
        	
           	zoominButton.setPreferredSize(buttDim);

           	zoominButton.setToolTipText("Zoom In");
            toolbar.add(zoominButton);

        	urlGif = cl.getResource("resources/zoom_out_.jpg");
        	zoomoutButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/zoom_out.jpg");
           	zoomoutButton.setSelectedIcon(new ImageIcon(urlGif));
        	
           	zoomoutButton.setPreferredSize(buttDim);

           	zoomoutButton.setToolTipText("Zoom Out");
            toolbar.add(zoomoutButton);
           
        	urlGif = cl.getResource("resources/fixed_zoom_in_.jpg");
        	fixedZoominButton.setIcon(new ImageIcon(urlGif));

           	urlGif = cl.getResource("resources/fixed_zoom_in.jpg");
           	fixedZoominButton.setPressedIcon(new ImageIcon(urlGif));
        	
           	fixedZoominButton.setPreferredSize(buttDim);
            
           	fixedZoominButton.setToolTipText("Zoom In Fixed");
           	toolbar.add(fixedZoominButton);
        	
        	urlGif = cl.getResource("resources/fixed_zoom_out_.jpg");
        	fixedZoomoutButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/fixed_zoom_out.jpg");
           	fixedZoomoutButton.setPressedIcon(new ImageIcon(urlGif));
        	
           	fixedZoomoutButton.setPreferredSize(buttDim);
            
           	fixedZoomoutButton.setToolTipText("Zoom Out Fixed");
            toolbar.add(fixedZoomoutButton);
            
        	urlGif = cl.getResource("resources/full_extent_.jpg");
        	fullextentButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/full_extent.jpg");
           	fullextentButton.setPressedIcon(new ImageIcon(urlGif));
        	
           	fullextentButton.setPreferredSize(buttDim);
            
        	fullextentButton.setToolTipText("Zoom Extents");
            toolbar.add(fullextentButton);

        	urlGif = cl.getResource("resources/zoom_prev_.jpg");
        	zoomprevButton.setIcon(new ImageIcon(urlGif));
        	
           	urlGif = cl.getResource("resources/zoom_prev.jpg");
           	zoomprevButton.setSelectedIcon(new ImageIcon(urlGif));
        	
           	zoomprevButton.setPreferredSize(buttDim);

           	zoomprevButton.setToolTipText("Zoom Previous");
            
            toolbar.add(zoomprevButton);

        	urlGif = cl.getResource("resources/pan_.jpg");
        	panButton.setIcon(new ImageIcon(urlGif));
         	
           	urlGif = cl.getResource("resources/pan.jpg");
           	panButton.setSelectedIcon(new ImageIcon(urlGif));


           	panButton.setPreferredSize(buttDim);

           	// Only the pan button gets a background color; the others keep the look-and-feel
           	// default.
           	panButton.setBackground(Color.darkGray);

           	panButton.setToolTipText("Pan");
            toolbar.add(panButton);
            
            // A separator splits the navigation buttons from the selection and redraw buttons.
            toolbar.addSeparator();
            
            	
        	urlGif = cl.getResource("resources/select_features_.jpg");
        	selectButton.setIcon(new ImageIcon(urlGif));
         	
           	urlGif = cl.getResource("resources/select_features.jpg");
           	selectButton.setSelectedIcon(new ImageIcon(urlGif));

           	selectButton.setPreferredSize(buttDim);

           	selectButton.setToolTipText("Select Feature(s)");
            toolbar.add(selectButton);

        	urlGif = cl.getResource("resources/select_mode_.jpg");
        	selectModeButton.setIcon(new ImageIcon(urlGif));
         	
           	urlGif = cl.getResource("resources/select_mode.jpg");
           	selectModeButton.setSelectedIcon(new ImageIcon(urlGif));


           	selectModeButton.setPreferredSize(buttDim);

           	selectModeButton.setToolTipText("Toggle Feature Selection Modes");
            toolbar.add(selectModeButton);


        	urlGif = cl.getResource("resources/redraw_.jpg");
        	redrawButton.setIcon(new ImageIcon(urlGif));
         	
           	urlGif = cl.getResource("resources/redraw.jpg");
           	redrawButton.setPressedIcon(new ImageIcon(urlGif));


           	redrawButton.setPreferredSize(buttDim);

           	// The tooltip describes this button as a flow-display toggle, which matches its
           	// listener.
           	redrawButton.setToolTipText("Toggle flow display");
            toolbar.add(redrawButton);

        }catch (Exception ex){
        	ex.printStackTrace();
        }
         
        // A ButtonGroup lets only one of its toggle buttons be selected at a time, so choosing
        // zoom in, zoom out, zoom previous, pan, select or select mode clears the mode shown
        // before. The add-data button is left out of the group.
        ButtonGroup zoomGroup = new ButtonGroup();
        zoomGroup.add(fullextentButton);
        zoomGroup.add(zoominButton);
        zoomGroup.add(zoomoutButton);
        zoomGroup.add(fixedZoominButton);
        zoomGroup.add(fixedZoomoutButton);
        zoomGroup.add(zoomprevButton);
        zoomGroup.add(panButton);
        zoomGroup.add(redrawButton);
        zoomGroup.add(selectModeButton);
        zoomGroup.add(selectButton);
        
        // Loading a layer is left entirely to the layer control; the map is not touched here.
        adddataButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		layersview.loadLayer();
        	}
        });

        fullextentButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  map.zoomFullExtent();
                }
          });
 
        // Zoom in, zoom out, pan, zoom previous and select mode each make a single no-argument
        // call on the map.
        zoominButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	map.zoomIn();
                }
          });
         
        zoomoutButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	map.zoomOut();
                }
          });


        // The two fixed-zoom handlers differ only in sign: with a fixedZoomFactor of 0.2 they pass
        // 1.2 and 0.8 to zoomFactor. In both, pushZoom is called before the new factor is applied.
        fixedZoominButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              map.pushZoom();
              map.zoomFactor(1 + map.fixedZoomFactor);
            }
      });

    fixedZoomoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              map.pushZoom();
	      map.zoomFactor(1-map.fixedZoomFactor);
            }
      });
        panButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	map.pan();
                }
          });

        zoomprevButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	map.zoomPrevious( );
                }
          });

        selectModeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	map.setSelectMode( );
            }
      });

        // Each click flips the map's showFlows flag, so clicks alternate between the two display
        // states.
        redrawButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	map.repaint();
            	map.showFlows = !map.showFlows;
            }
      });

        // The toolbar goes into this panel, so the panel, not the JToolBar, is what callers place
        // in their layout.
        setBorder(BorderFactory.createEtchedBorder());
        add(toolbar);
	}
}
