/*
 * Gives JavaBeans introspection a description of KullbackLeiblerDivergenceCalculator: five
 * properties looked up by accessor name and a colour icon loaded from the classpath.
 * getPropertyDescriptors and getIcon work separately, reading only the fixed fields.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class KullbackLeiblerDivergenceCalculatorBeanInfo extends SimpleBeanInfo {

	/**
	 * The class every accessor name is checked against when a descriptor is built.
	 */
	Class beanClass = KullbackLeiblerDivergenceCalculator.class;

	String iconColor16x16Filename = "/edu/raltetro/geovista/datamining/dimension/resources/KL.gif";
	String iconColor32x32Filename = "/edu/raltetro/geovista/datamining/dimension/resources/KL.gif";
	/**
	 * Both mono names are null, so those icon kinds return null.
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
			// Only data has a setter name; the null setter on the others leaves them read-only to
			// a builder tool.
			PropertyDescriptor0 = new PropertyDescriptor("data", beanClass,"getData","setData");
			PropertyDescriptor1 = new PropertyDescriptor("description", beanClass,"getDescription",	null);
			PropertyDescriptor2 = new PropertyDescriptor("name", beanClass,"getName",null	);
			PropertyDescriptor3 = new PropertyDescriptor("smallerIsBetter", beanClass,"isSmallerIsBetter",null);
			PropertyDescriptor4 = new PropertyDescriptor("values", beanClass,			"getValues",					null);
		} catch (IntrospectionException ex) {
			ex.printStackTrace();
			// Any lookup failure returns null for all descriptors, which makes the Introspector
			// fall back to reflecting the class.
			return null;
		}
		PropertyDescriptor[] pds = new PropertyDescriptor[] {
				PropertyDescriptor0, PropertyDescriptor1, PropertyDescriptor2	,PropertyDescriptor3, PropertyDescriptor4		};
		return pds;
	}

	/**
	 * KL.gif serves both colour sizes via loadImage; mono kinds and unknown values give null.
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
