/*
 * A Swing panel that lists shape-file map layers as check boxes and keeps the viewer's layer
 * visibility in step with them. A layer is loaded from a given path and name or through a file
 * chooser; each load adds the shape file to the map first and then stores its box at the next slot
 * of layerBoxes, so box i and map data layer i refer to the same layer. Any change to a box
 * resends every box's selected state to the map and repaints it. A right-button press on a box
 * shows a popup whose Colors item asks for fill and outline colors and hands them to the map.
 */
package edu.raltetro.geovista.datamining.airtrans;

import edu.raltetro.geovista.io.geog.ShapeFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FlowMapLayerControl
	extends JPanel
	implements ChangeListener, ActionListener, MouseListener {

	private MapViewer map;
	/**
	 * Box i controls map data layer i; only slots 0 to countOfLayers-1 are filled.
	 */
	private JCheckBox[] layerBoxes;
	/**
	 * Number of filled slots, which is also the slot the next loaded layer takes.
	 */
	private int countOfLayers;
	private JLabel label;
	private JLabel label2;
	private JFileChooser chooser;
	JPopupMenu jpopupmenu;
	public JList layerList;
	private int selectedLayer;
	private JScrollPane js;

	public FlowMapLayerControl(MapViewer themap) {

		String chooserDir = RMx.resourceDir;
		// The array has ten slots.
		layerBoxes = new JCheckBox[10];
		countOfLayers = 0;
		label = new JLabel(" Basemap Layer(s)");
		label2 = new JLabel("\nFlow Overlay(s)");
		jpopupmenu = new JPopupMenu();
		map = themap;
		setBackground(Color.lightGray);
		setLayout(new GridLayout(10, 1));

		add(label);
		setBorder(BorderFactory.createEtchedBorder());
		chooser = new JFileChooser();
		chooser.setDialogTitle("Load Shape File");
		chooser.setCurrentDirectory(new File(chooserDir));
		chooser.setApproveButtonText("Open");

		JMenuItem menu;
		jpopupmenu.add(
			menu = new JMenuItem("Remove", new ImageIcon("item.jpg")));

		jpopupmenu.add(
			menu = new JMenuItem("Blank...", new ImageIcon("item.jpg")));
		jpopupmenu.add(
			menu = new JMenuItem("Colors", new ImageIcon("item.jpg")));
		// Only the last item created, Colors, gets this panel as its listener, so actionPerformed
		// runs just for that item.
		menu.addActionListener(this);

	}

	/**
	   * <DL>
	   * <DT><B>Description</B><DD>This method is called when the "Colors" popup menu item is selected.
	   */
	public void actionPerformed(ActionEvent e) {

		//change color of the layers

		JColorChooser jc1 = new JColorChooser();
		// showDialog returns null when the dialog is cancelled, and that null is passed on
		// unchanged.
		Color newBackColor =
			JColorChooser.showDialog(jc1, "Select a fill color...", Color.gray);

		JColorChooser jc2 = new JColorChooser();
		Color newLineColor =
			JColorChooser.showDialog(
				jc2,
				"Select an outline color...",
				Color.black);

		int layerIndex = 0; //need to figure out which layer was selected
		setLayerColors(layerIndex, newBackColor, newLineColor);
	}

	/**
	 * The name is built by plain concatenation, so path must end with a separator, e.g. "data/" +
	 * "states.shp".
	 */
	public void loadDefaultLayer(String path, String fname) {
		String fullname = path + fname;
		try {
			ShapeFile shp = new ShapeFile(fullname);
			// The map layer is added before the box is stored, so a ShapeFile that fails to load
			// leaves both the map and the count unchanged and only prints the message.
			map.addDataLayer(shp);
			layerBoxes[countOfLayers] = new JCheckBox(fname, true);
			layerBoxes[countOfLayers].addChangeListener(this);
			layerBoxes[countOfLayers].addMouseListener(this);
			countOfLayers++;
			reorganizeCheckBoxes();
			setVisibleLayers();

			layerList = new JList(layerBoxes);
			js = new JScrollPane();
			js.add(layerList);
			add(js);

			validate();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * layerIndex must lie between 0 and countOfLayers-1. With three layers, removing index 0
	 * lowers the count to 2, shifts boxes 1 and 2 down to 0 and 1, and clears slot 2.
	 */
	protected void removeLayer(int layerIndex) {

		if (countOfLayers < 1) {
			return;
		}
		countOfLayers--;
		layerBoxes[layerIndex].removeChangeListener(this);
		layerBoxes[layerIndex].removeMouseListener(this);
		map.removeDataLayer(layerIndex);
		System.arraycopy(layerBoxes, layerIndex + 1, layerBoxes, layerIndex, countOfLayers - layerIndex);
		layerBoxes[countOfLayers] = null;
		reorganizeCheckBoxes();
		setVisibleLayers();
		validate();

	}

	protected void loadLayer() {

		chooser.setFileFilter(new ShapeFilter());
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			try {
				ShapeFile shp = new ShapeFile(file.getAbsolutePath());
				map.addDataLayer(shp);
				layerBoxes[countOfLayers] = new JCheckBox(file.getName(), true);
				layerBoxes[countOfLayers].addChangeListener(this);
				layerBoxes[countOfLayers].addMouseListener(this);
				countOfLayers++;
				reorganizeCheckBoxes();
				setVisibleLayers();
				validate();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/**
	 * Rebuilds the panel from scratch as the heading label followed by the boxes in reverse index
	 * order.
	 */
	private void reorganizeCheckBoxes() {

		removeAll();
		add(label);
		// newest layer is listed first
		for (int i = countOfLayers - 1; i >= 0; i--) {
			add(layerBoxes[i]);
		}

	}
	/**
	 * Index i is sent to the map as is, which relies on box order matching map layer order.
	 */
	private void setVisibleLayers() {
		for (int i = 0; i < countOfLayers; i++) {
			map.setVisibleLayer(i, layerBoxes[i].isSelected());
		}
	}
	private void setLayerColors(
		int layerIndex,
		Color fillColor,
		Color lineColor) {

		map.setBaseLayerColors(layerIndex, fillColor, lineColor);
		map.repaint();
	}

	/**
	 * Swing also fires ChangeEvents on press and rollover, so this runs often, and every layer is
	 * resent, not only the one that changed.
	 */
	public void stateChanged(ChangeEvent e) {
		setVisibleLayers();
		map.repaint();
	}

	public void mousePressed(MouseEvent e) {
		// show the popup on a plain right-button press
		int mouseMods = e.getModifiers();
		if (mouseMods == InputEvent.BUTTON3_MASK) {
			Component cmpnt = getComponentAt(e.getX(), e.getY());
			jpopupmenu.show(cmpnt, e.getX(), e.getY());

		}

	}

	/**
	 * Same handling as mousePressed, so one right click reaches both methods and shows the same
	 * menu at the same point.
	 */
	public void mouseClicked(MouseEvent e) {

		int mouseMods = e.getModifiers();
		if (mouseMods == InputEvent.BUTTON3_MASK) {
			Component cmpnt = getComponentAt(e.getX(), e.getY());
			jpopupmenu.show(cmpnt, e.getX(), e.getY());
		}

	}

	/**
	 * Release, enter and exit do nothing and are here only to complete MouseListener.
	 */
	public void mouseReleased(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

}
