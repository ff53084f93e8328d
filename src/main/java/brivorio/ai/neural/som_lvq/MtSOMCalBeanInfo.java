/*
 * Describes the MtSOMCal calibration bean to JavaBeans tools with colour icons, a bean descriptor
 * carrying a help-set path, three bound properties and one event set. It builds property
 * descriptors through a createPropertyDescriptor override tied to MtSOMCal.class, and the event
 * set looks up its add/remove methods by reflection.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

public class MtSOMCalBeanInfo extends MtSimpleBeanInfo {

	/**
	 * All property descriptors here are resolved against this class.
	 */
	private static final Class  beanClass = MtSOMCal.class;
	private static String       iconColor16x16Filename = "resources/MtSOMCal/IconColor16.gif";
	private static String       iconColor32x32Filename = "resources/MtSOMCal/IconColor32.gif";
	private static String       iconMono16x16Filename  = null;
	private static String       iconMono32x32Filename  = null;




	/**
	 * Only the two colour kinds have filenames; the mono kinds and any other kind value return
	 * null.
	 */
	public Image getIcon(int iconKind) {

		switch (iconKind) {
			case ICON_COLOR_16x16:
				if (iconColor16x16Filename != null)
					return loadImage(iconColor16x16Filename);
				else
					return null;
			case ICON_COLOR_32x32:
				if (iconColor32x32Filename != null)
					return loadImage(iconColor32x32Filename);
				else
					return null;
			case ICON_MONO_16x16:
				if (iconMono16x16Filename != null)
					return loadImage(iconMono16x16Filename);
				else
					return null;
			case ICON_MONO_32x32:
				if (iconMono32x32Filename != null)
					return loadImage(iconMono32x32Filename);
				else
					return null;
			default:
				return null;
		}
	}




	/**
	 * Supplies the fixed bean class so callers pass only the property name and the alternating
	 * key/value attributes.
	 */
	protected PropertyDescriptor createPropertyDescriptor(String propertyName,
	Object[] attrs) {

		return super.createPropertyDescriptor(beanClass, propertyName, attrs);
	}




	/**
	 * Adds hidden-state and helpSetName after construction because they are not part of the
	 * attribute array given to createBeanDescriptor.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = createBeanDescriptor(
		        beanClass,
		        new Object[] {
		                "preferred", Boolean.TRUE,
		                "isContainer", Boolean.FALSE,
		                "shortDescription", "A component that calibrate codebook vectors." }
		        );
		bd.setValue("hidden-state", Boolean.TRUE);
		bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtSOMCal/jhelpset.hs");
		return bd;
	}




	/**
	 * Returns three bound, preferred properties in the order tools will list them; none of them
	 * has an enumeration list.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return (new PropertyDescriptor[] {
			        createPropertyDescriptor(
			                "maxNumberOfLabels",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the maximum number of labels for each neuron."}
			        ),
			        createPropertyDescriptor(
			                "outputFile",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "the output filename." }
			        ),
			        createPropertyDescriptor(
			                "buffer",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "the size of buffer." }
			        )
		        });
	}




	/**
	 * Declares one event set, named Labeling, whose listeners are added and removed through
	 * addCalibrationListener and removeCalibrationListener. If reflection cannot find those
	 * methods, the exception is printed and null is returned, which leaves event discovery to the
	 * Introspector.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			String[] lmnames = new String [] { "actionPerformed" };
			EventSetDescriptor calib = new EventSetDescriptor( MtSOMCal.class,
			        "Labeling",
			        ActionListener.class,
			        lmnames,
			        "addCalibrationListener",
			        "removeCalibrationListener"
			                                                 );
			EventSetDescriptor[] descriptors = new EventSetDescriptor[] { calib };
			return descriptors;
		} catch (IntrospectionException ie) {
			ie.printStackTrace();
			return null;
		}
	}
}
