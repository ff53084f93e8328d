/*
 * Supplies JavaBeans metadata for CorrelationCalculator: getPropertyDescriptors names five
 * properties by accessor, and getIcon returns a colour gif from the classpath. The methods are
 * independent and read only the fixed fields.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CorrelationCalculatorBeanInfo extends SimpleBeanInfo {

	/**
	 * Descriptors look up their named getters and setters on this class; a missing one raises
	 * IntrospectionException.
	 */
	Class beanClass = CorrelationCalculator.class;

	String iconColor16x16Filename = "/edu/raltetro/geovista/datamining/dimension/resources/CR.gif";
	String iconColor32x32Filename = "/edu/raltetro/geovista/datamining/dimension/resources/CR.gif";
	/**
	 * Left null, so both mono icon kinds produce null.
	 */
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	public PropertyDescriptor[] getPropertyDescriptors() {

		PropertyDescriptor PropertyDescriptor0 = null;
		PropertyDescriptor PropertyDescriptor1 = null;
		PropertyDescriptor PropertyDescriptor2 = null;
		PropertyDescriptor PropertyDescriptor3 = null;
		PropertyDescriptor PropertyDescriptor4 = null;
		try {
			// data is the only property with a setter; a null setter name on the other four makes
			// them read-only.
			PropertyDescriptor0 = new PropertyDescriptor("data", beanClass,"getData","setData");
			PropertyDescriptor1 = new PropertyDescriptor("description", beanClass,"getDescription",	null);
			PropertyDescriptor2 = new PropertyDescriptor("name", beanClass,"getName",null	);
			PropertyDescriptor3 = new PropertyDescriptor("smallerIsBetter", beanClass,"isSmallerIsBetter",null);
			PropertyDescriptor4 = new PropertyDescriptor("values", beanClass,			"getValues",					null);
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// A failure on any descriptor drops them all, and null tells the Introspector to
			// analyse the class itself instead.
			return null;
		}
		PropertyDescriptor[] pds = new PropertyDescriptor[] {
				PropertyDescriptor0, PropertyDescriptor1, PropertyDescriptor2	,PropertyDescriptor3, PropertyDescriptor4		};
		return pds;
	}

	/**
	 * Both colour kinds load the same CR.gif through loadImage; mono kinds and unrecognised values
	 * return null.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename)
					: null;
		case BeanInfo.ICON_COLOR_32x32:
			return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename)
					: null;
		case BeanInfo.ICON_MONO_16x16:
			return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename)
					: null;
		case BeanInfo.ICON_MONO_32x32:
			return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename)
					: null;
		}
		return null;
	}

}
