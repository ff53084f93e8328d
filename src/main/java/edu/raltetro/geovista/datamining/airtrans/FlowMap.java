/*
 * Builds a Swing panel that frames a flow map with a message area below, a tabbed control pane on
 * the left, and a menu bar with a zoom toolbar on top. The constructor creates the MapViewer first
 * and hands it to the layer control and the toolbar, so all three work on the same map. Radio
 * buttons choose which symbol property one shared slider edits. itemStateChanged reloads that
 * slider's range and saved value, and aheadSize_stateChanged pushes the slider value to the map.
 * Checkboxes set public flags on the map directly, and each handler repaints the map so the change
 * shows at once.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FlowMap extends JPanel implements ActionListener, ItemListener {

    private static final long serialVersionUID = -8759243365395529654L;

    //Reference to launching parent matrix panel
    public RMx matrixGUI;


    public JTextArea messageArea;
    public MapViewer map;
    public FlowMapLayerControl layersview;

    private FlowMapToolBar toolbar;

    /**
     * The four radio buttons take turns driving one slider. The checkboxes are AWT Checkbox
     * components, and their label text is rewritten to show their current state.
     */
    JRadioButton aheadBox, flowBox, nodeBox, labelBox, nodeOnBottom;
    Checkbox filterNodes, nodeOnTop, flowShowBox, setAutoZoom;
    Font buttonFont;
    JSlider aheadSize;
    /**
     * These hold the slider value saved for each radio-button mode, so switching modes can restore
     * it. The starting values are arrowheads 20, flows 1, nodes 4 and labels 3.
     */
    int lastAheadSet = 20, lastFlowSet = 1, lastNodeSet = 4, lastLabelSet = 3;
    /**
     * The number of arrowheads drawn on each flow line. The < and > buttons keep it within 0 to 5.
     */
    int numAheads = 1;

    private JLabel headsLabel;
    private JPanel headsPanel;


    private JCheckBoxMenuItem viewControlsMenuItem;
    private JCheckBoxMenuItem viewZoomToolsMenuItem;
    private JMenuItem helpFlowMapMenuItem, helpAboutMenuItem;

    private JTabbedPane comboPanel;

    private String helpdir;

    public FlowMap( RMx rmx ) {

    matrixGUI = rmx;
	// Help pages are found relative to the parent's resource directory, and both Help menu items
	// build their paths from this string.
	helpdir = matrixGUI.getResourceDir() + "\\help\\";
    
    
    setLayout(new BorderLayout());

    buttonFont = new Font("Arial", Font.BOLD, 12);

    messageArea = new JTextArea("Messages: \n", 4, 30);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    // Always showing the vertical scrollbar keeps the message area the same width as lines are
    // added.
    JScrollPane jsp = new JScrollPane(messageArea);
    jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    add(jsp, BorderLayout.SOUTH);

    //pass parent flowmap reference to the new MapViewer object
    map = new MapViewer(this);

    // The map must exist before the layer control and the toolbar below are built, because both
    // receive this same instance.
    add(map, BorderLayout.CENTER);

    //use a tabbed pane at the left to add basemap layer control
    layersview = new FlowMapLayerControl( map );

    // The left side holds two tabs: the symbol controls, and the base layer control wrapped in a
    // plain panel.
    comboPanel = new JTabbedPane();

    JPanel layerPanel = new JPanel();
    layerPanel.add(layersview);

    JPanel controlPanel = new JPanel(new GridLayout(1, 1));
    comboPanel.add("Flow Symbols", controlPanel);
    comboPanel.add("Base Layers", layerPanel);

    // The group makes the four modes mutually exclusive. Arrowheads starts selected, which matches
    // the slider's initial 0 to 40 range and value of 20.
    ButtonGroup bGroup1 = new ButtonGroup();
    aheadBox = new JRadioButton("Arrowheads", true);
    flowBox = new JRadioButton("Flow Lines", false);
    nodeBox = new JRadioButton("Nodes", false);
    labelBox = new JRadioButton("Node Labels", false);
    aheadBox.addItemListener(this);
    flowBox.addItemListener(this);
    nodeBox.addItemListener(this);
    labelBox.addItemListener(this);
    bGroup1.add(aheadBox);
    bGroup1.add(flowBox);
    bGroup1.add(nodeBox);
    bGroup1.add(labelBox);

    // The initial setup here matches arrowhead mode. itemStateChanged later rewrites the range,
    // value and tooltip whenever the mode changes.
    aheadSize = new JSlider();
    aheadSize.setPaintTrack(true);
    aheadSize.setMaximum(40);
    aheadSize.setMinimum(0);
    aheadSize.setValue(20);
    aheadSize.addChangeListener(new aheadSize_changeAdapter(this));
    aheadSize.setBackground(new Color(240, 240, 240));
    aheadSize.setForeground(Color.black);
    aheadSize.setBorder(BorderFactory.createLineBorder(Color.black));
    aheadSize.setMaximumSize(new Dimension(50, 100));
    aheadSize.setToolTipText("Adjust Arrowhead Size");

    headsPanel = new JPanel();
    headsPanel.setLayout(new GridLayout(2, 1));
    headsPanel.setBorder(BorderFactory.createEtchedBorder());
    JPanel headsButtonPanel = new JPanel();
    JButton moreButton = new JButton(">");
    // Raises the count and caps it at 5. For example, a press at 5 gives 6, which is clamped back
    // to 5 before the map is updated.
    moreButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            numAheads++;
            if (numAheads > 5)
                numAheads = 5;
            setAheads();
        }
    });
    JButton lessButton = new JButton("<");
    // Lowers the count with a floor of 0, so zero arrowheads per line is allowed.
    lessButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            numAheads--;
            if (numAheads < 0)
                numAheads = 0;
            setAheads();
        }
    });
    headsLabel = new JLabel(numAheads + " per line", JLabel.CENTER);
    headsPanel.setBorder(BorderFactory.createEtchedBorder());
    lessButton.setSize(20, 5);
    moreButton.setSize(20, 5);

    headsButtonPanel.add(lessButton);
    headsButtonPanel.add(moreButton);
    headsPanel.add(headsLabel);
    headsPanel.add(headsButtonPanel);



    JPanel headsControl = new JPanel(new GridLayout(1, 2));
    JPanel headsBoxes = new JPanel(new GridLayout(2, 1));
    headsBoxes.add(aheadBox);
    headsBoxes.add(flowBox);
    headsControl.add(headsBoxes);
    headsControl.add(headsPanel);
    // Rows are filled in order: the arrowhead/flow choice with its count panel, the slider, the
    // node options, then the colour button.
    JPanel flowsControl = new JPanel(new GridLayout(6, 1));
    flowsControl.add(headsControl);

    flowsControl.add(aheadSize);
    filterNodes = new Checkbox("Nodes Filtered", true);
    filterNodes.addItemListener(this);
    filterNodes.setVisible(true);
    filterNodes.setFont(buttonFont);

    nodeOnTop = new Checkbox("Nodes Above", true);
    nodeOnTop.addItemListener(this);
    nodeOnTop.setVisible(true);
    nodeOnTop.setFont(buttonFont);
    flowShowBox = new Checkbox("Flows Displayed", true);
    flowShowBox.addItemListener(this);
    flowShowBox.setVisible(true);
    flowShowBox.setFont(buttonFont);
    setAutoZoom = new Checkbox("AutoZoom", true);
    setAutoZoom.addItemListener(this);
    setAutoZoom.setVisible(true);
    setAutoZoom.setFont(buttonFont);

    JPanel nodesControl = new JPanel(new GridLayout(6, 1));
    nodesControl.add(nodeBox);
    nodesControl.add(labelBox);
    nodesControl.add(flowShowBox);
    nodesControl.add(nodeOnTop);
    nodesControl.add(filterNodes);
    nodesControl.add(setAutoZoom);
    flowsControl.add(nodesControl);

    JButton nodeColorButton = new JButton("Node Color");
    nodeColorButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Three color dialogs open one after another, for label, fill and outline. A cancelled
            // dialog returns null, and that null is passed on to setNodeColors unchanged.
            JColorChooser jc1 = new JColorChooser();
            Color newFontColor = JColorChooser.showDialog(jc1, "Select a node label color...", Color.black);
            JColorChooser jc2 = new JColorChooser();
            Color newNodeFillColor = JColorChooser.showDialog(jc2, "Select a node fill color...", Color.red);
            JColorChooser jc3 = new JColorChooser();
            Color newNodeOutlineColor = JColorChooser.showDialog(jc3, "Select a node outline color...",
                Color.yellow);
            setNodeColors(newFontColor, newNodeFillColor, newNodeOutlineColor);
        }
    });
    flowsControl.add(nodeColorButton);

    controlPanel.add(flowsControl);


    add(comboPanel, BorderLayout.WEST);


    // The toolbar gets the same map and layer control, so its zoom actions and the layer tab stay
    // in step.
    toolbar = new FlowMapToolBar(map, layersview);

    JPanel menuPanel = new JPanel();
    menuPanel.setLayout(new GridLayout(2, 1));
    JMenuBar mb = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    JMenu viewMenu = new JMenu("View");
    JMenu dataMenu = new JMenu("Data");
    JMenu selectMenu = new JMenu("Selection");
    // This submenu is nested inside View rather than added to the menu bar.
    JMenu viewToolbarMenu = new JMenu("Toolbars");
    JMenu helpMenu = new JMenu("Help");
    mb.add(fileMenu);
    mb.add(viewMenu);
    mb.add(dataMenu);
    mb.add(selectMenu);
    mb.add(helpMenu);
    menuPanel.add(mb);
    menuPanel.add(toolbar);
    add(menuPanel, BorderLayout.NORTH);


    viewControlsMenuItem = new JCheckBoxMenuItem("Layer Controls");
    // Both view checkbox items share actionPerformed, which re-reads the state of both items on
    // every click.
    viewControlsMenuItem.addActionListener(this);
    viewControlsMenuItem.setState(true); //true is visible
    viewMenu.add(viewControlsMenuItem);
    viewZoomToolsMenuItem = new JCheckBoxMenuItem("Zoom");
    viewZoomToolsMenuItem.addActionListener(this);
    viewZoomToolsMenuItem.setState(true); //true is visible
    viewToolbarMenu.add(viewZoomToolsMenuItem);
    viewMenu.add(viewToolbarMenu);


    helpFlowMapMenuItem = new JMenuItem("FlowMap Help");
    helpMenu.add(helpFlowMapMenuItem);
    helpFlowMapMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Each selection opens a new help window with no reuse of earlier ones.
            new HTMLhelp(helpdir + "index.html");
        }
    });

    helpAboutMenuItem = new JMenuItem("About");
    helpMenu.add(helpAboutMenuItem);
    helpAboutMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            new HTMLhelp(helpdir + "\\html\\about.html");
        }
    });




    } //close flowmap constructor


    /**
     * The branch is chosen by the selected radio button, not by the event. A saved value is
     * updated only while the user is dragging. When itemStateChanged sets the value in code,
     * getValueIsAdjusting is false, so the saved setting is kept and, for arrowheads, applied
     * again.
     */
    void aheadSize_stateChanged(ChangeEvent e) {
    //applies the slider value to the symbol property selected by the radio buttons
    JSlider source = (JSlider)e.getSource();
    if (aheadBox.isSelected()) {
        if (source.getValueIsAdjusting()) {lastAheadSet = source.getValue();}
        // The arrowhead size is the saved value divided by 5, so the default of 20 gives 4.0 and
        // the maximum of 40 gives 8.0.
        map.setAheadSize(lastAheadSet / 5.0);
        map.repaint();

    } else if (flowBox.isSelected()) {
        int oldFlowSet = lastFlowSet;
        if (source.getValueIsAdjusting()) {lastFlowSet = source.getValue();}
        double symRatio = (double)lastFlowSet / (double)oldFlowSet;
        // Flow width takes the live slider value, 0 to 5 in this mode, not the saved one.
        map.setFlowWidth(source.getValue());
        map.repaint();
    } else if( nodeBox.isSelected() ) {
        if (source.getValueIsAdjusting()) {lastNodeSet = source.getValue();}
        map.setNodeSize(source.getValue());
        map.repaint();
     }else if( labelBox.isSelected() ) {
        // In label mode the font is changed only while the user is dragging. A change made in code
        // updates neither the font nor the saved value.
        if (source.getValueIsAdjusting()) {
            lastLabelSet = source.getValue();
            map.setNodeFont( source.getValue() );
            map.repaint();
        }
    }


    }

    /**
     * Forwards slider change events to the owning FlowMap, so the handling logic stays in
     * aheadSize_stateChanged.
     */
    class aheadSize_changeAdapter implements ChangeListener {
        FlowMap adaptee;

        aheadSize_changeAdapter(FlowMap adaptee) {
	    this.adaptee = adaptee;
        }

        public void stateChanged(ChangeEvent e) {
	    adaptee.aheadSize_stateChanged(e);
        }
    }


    /**
     * The radio-button branches do not check whether the event was a selection or a deselection.
     * Switching modes can therefore run two branches, and the last one handled decides the slider
     * setup.
     */
    public void itemStateChanged(ItemEvent e) {
    if (e.getItemSelectable() == aheadBox) {
        headsPanel.setVisible(true);
        aheadSize.setMaximum(40);
        aheadSize.setMinimum(0);
        // Changing the maximum first clamps the current value to the new range. The setValue calls
        // here also fire the slider's change listener.
        aheadSize.setValue(lastAheadSet);
        aheadSize.setToolTipText("Adjust Arrowhead Size");
    } else if (e.getItemSelectable() == flowBox) {
        headsPanel.setVisible(false);
        aheadSize.setMaximum(5);
        aheadSize.setMinimum(0);
        aheadSize.setValue(lastFlowSet);
        aheadSize.setToolTipText("Adjust Flow Line Width");
    } else if ( e.getItemSelectable() == nodeBox ) {
	headsPanel.setVisible(false);
	aheadSize.setMaximum(20);
	aheadSize.setMinimum(0);
	aheadSize.setValue(lastNodeSet);
	aheadSize.setToolTipText("Adjust Node Size");
    } else if ( e.getItemSelectable() == labelBox ) {
	headsPanel.setVisible(false);
	aheadSize.setMaximum(20);
	// Labels use a 10 to 20 range. The saved starting value of 3 falls below it, so the model
	// clamps the slider to 10 until the user drags it.
	aheadSize.setMinimum(10);
	aheadSize.setValue(lastLabelSet);
	aheadSize.setToolTipText("Adjust Node Label Size");
    } else if (e.getItemSelectable() == filterNodes) {
        if (filterNodes.getState()) {
            map.isNodeListFiltered = true;
            filterNodes.setLabel("Nodes Filtered");
        } else {
            map.isNodeListFiltered = false;
            filterNodes.setLabel("Nodes Unfiltered");
        }
        map.repaint();
    } else if (e.getItemSelectable() == flowShowBox) {
        map.showFlows = true;
        if (flowShowBox.getState()) {
            map.showFlows = true;
            flowShowBox.setLabel("Flows Displayed");
        } else {
            map.showFlows = false;
            flowShowBox.setLabel("Flows Suppressed");
        }
        map.repaint();
    } else if (e.getItemSelectable() == nodeOnTop) {
        // The map flag is the inverse of the box: when "Nodes Above" is checked, drawNodesFirst is
        // false.
        if (nodeOnTop.getState()) {
            map.drawNodesFirst = false;
            nodeOnTop.setLabel("Nodes Above");
        } else {
            map.drawNodesFirst = true;
            nodeOnTop.setLabel("Nodes Below");
        }
        map.repaint();
    } else if (e.getItemSelectable() == setAutoZoom) {
        // Switches the map's autoZoom flag and relabels the box to Zoom Auto or Zoom Manual.
        if (setAutoZoom.getState()) {
            map.autoZoom = true;
            setAutoZoom.setLabel("Zoom Auto");
        } else {
            map.autoZoom = false;
            setAutoZoom.setLabel("Zoom Manual");
        }
        map.repaint();
    }

    }

    public void actionPerformed(ActionEvent e) {
	// Both panels are set from their menu item states, whichever item was clicked, so the view
	// always matches both checkmarks.
	if (viewControlsMenuItem.getState()) {
	    setLayerControlVis(true);
	}
	else {
	    setLayerControlVis(false);
	}

	if (viewZoomToolsMenuItem.getState()) {
	    setZoomToolbarVis(true);
	}
	else {
	    setZoomToolbarVis(false);
	}


    }

    /**
     * Sends the current count to the map and updates the label, so the label and the map agree
     * after each button press.
     */
    public void setAheads() {
    //trigger map to rerender
    map.setNumAheads(numAheads);
    headsLabel.setText(numAheads + " per line");
    map.repaint();
    }

    /**
     * Hiding the tabbed pane removes both the symbol controls and the base layer tab together.
     */
    public void setLayerControlVis(boolean onoff) {
        if (onoff) {
            comboPanel.setVisible(true);
        } else {
            comboPanel.setVisible(false);
        }
    }

    /**
     * Shows or hides only the zoom toolbar. The menu bar above it stays visible.
     */
    public void setZoomToolbarVis(boolean onoff) {
        if (onoff) {
            toolbar.setVisible(true);
        } else {
            toolbar.setVisible(false);
        }
    }

    /**
     * The three colors are applied in order, then one repaint draws them together.
     */
    private void setNodeColors(Color fc, Color nfc, Color noc) {
    map.setNodeFontColor(fc);
    map.setNodeFillColor(nfc);
    map.setNodeOutlineColor(noc);
    map.repaint();
    }


} //close flowmap class
