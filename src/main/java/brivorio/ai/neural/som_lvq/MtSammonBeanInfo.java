/*
 * Describes the MtSammon bean to builder tools through the JavaBeans BeanInfo interface: icons, a
 * bean descriptor with a help-set path, three bound properties and one action event set. The
 * bean's Class is resolved once in the static initializer through loadClass and cached in
 * sammonClass, which getEventSetDescriptors then reuses. Property and bean descriptors are built
 * by the inherited MtSimpleBeanInfo helpers from lists of alternating attribute names and values.
 * A missing bean class stops class initialization with NoClassDefFoundError.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * This bean info class expose properties of bean MtSammon to some development
 * tools.
 *  
 * @see MtSammon bean
 */
public class MtSammonBeanInfo extends MtSimpleBeanInfo {
    // class of this bean
    private static final Class beanClass;

    static {
    // The qualified name is needed because a simple-name read of a static field declared further
    // down is an illegal forward reference. That field has no initializer, so the value stored
    // here is not reset when initialization reaches its declaration.
    beanClass = (MtSammonBeanInfo.sammonClass == null ?
        (MtSammonBeanInfo.sammonClass = loadClass("brivorio.ai.neural.som_lvq.MtSammon")) :
            MtSammonBeanInfo.sammonClass);
    }

    // icon parameters
    private static String iconColor16x16Filename =
        "resources/MtSammon/IconColor16.gif";
    private static String iconColor32x32Filename =
        "resources/MtSammon/IconColor32.gif";
    /**
     * No monochrome icons are supplied, so these stay null and getIcon answers null for both mono
     * kinds.
     */
    private static String iconMono16x16Filename;
    private static String iconMono32x32Filename;

    public Image getIcon (int iconKind) {
	switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
        case BeanInfo.ICON_COLOR_32x32:	
            return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
        case BeanInfo.ICON_MONO_16x16:
            return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
        case BeanInfo.ICON_MONO_32x32:	
            return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
	}

	// Reached only for an iconKind outside the four BeanInfo icon constants.
	return null;
    }

/**
 * Fixes the described class to beanClass, so each call in getPropertyDescriptors passes only the
 * property name and its attribute pairs.
 */
protected PropertyDescriptor createPropertyDescriptor(String name,
    Object[]values)
{
    return super.createPropertyDescriptor(beanClass,name,values);
}

    /**
    * Gets the bean's <code>BeanDescriptors</code>.
    *
    * @return BeanDescriptor describing this bean.
    */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = createBeanDescriptor(beanClass,
            new Object[] { 
                    "preferred",            Boolean.TRUE, 
                    "isContainer",          Boolean.FALSE,
                    "shortDescription",     "A component that calibrate codebook vectors." });

        // These two attributes are set on the returned descriptor directly rather than through the
        // pair list.
        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtSammon/jhelpset.hs");

        return bd;
    }

    /**
    * Gets the bean's <code>PropertyDescriptor</code>s.
    *
    * @return An array of PropertyDescriptors describing the editable
    * properties supported by this bean.
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Each enumeration entry is a triple of display name, stored Integer value and the Java
        // initialization string a tool writes out. For example, choosing 2D stores 2.
        Object[] dimensionValues = new Object[] { 
            "2D", new Integer(2), "MtSammon.T2D",
            "3D", new Integer(3), "MtSammon.T3D" };

        // Same triple layout: PS is stored as 0 and EPS as 1.
        Object[] postscriptValues = new Object[] { 
            "PS",  new Integer(0), "MtSammon.PS",
            "EPS", new Integer(1), "MtSammon.EPS" };

        return new PropertyDescriptor[] { 
            createPropertyDescriptor("targetDimension",
                new Object[] { 
                    "bound",                Boolean.TRUE,
                    "enumerationValues",    dimensionValues,
                    "preferred",            Boolean.TRUE, 
                    "visualUpdate",         Boolean.TRUE, 
                    "shortDescription",     "the target mapping dimension." }),
            createPropertyDescriptor("iterationLength",
                new Object[] { 
                    "bound",                Boolean.TRUE,
                    "preferred",            Boolean.TRUE, 
                    "visualUpdate",         Boolean.TRUE, 
                    "shortDescription",     "the length of iteration." }),
            createPropertyDescriptor("postscriptOption",
                new Object[] { 
                    "bound",                Boolean.TRUE,
                    "enumerationValues",    postscriptValues,
                    "preferred",            Boolean.TRUE, 
                    "visualUpdate",         Boolean.TRUE, 
                    "shortDescription",     "the flag to indicate PS or EPS." })
        };
    }

/**
 * Lazily filled Class caches. sammonClass is already set by the static initializer when event
 * descriptors are built.
 */
static Class actionListenerClass;
static Class sammonClass;

    /**
    * Gets the bean's <code>EventSetDescriptor</code>s.
    *
    * @return An array of EventSetDescriptors describing the kinds of 
    * events fired by this bean.
    */
    public EventSetDescriptor[] getEventSetDescriptors() {
	try {
	    String[] lmnames = { "actionPerformed" };

	    // The constructor works reflectively. It looks up addSammonListener and
	    // removeSammonListener on MtSammon and actionPerformed on ActionListener, and throws
	    // IntrospectionException if any of them is absent.
	    EventSetDescriptor visual = new EventSetDescriptor(
		sammonClass == null ?
		    (sammonClass = loadClass("brivorio.ai.neural.som_lvq.MtSammon")) : 
		    sammonClass,
		"Sammon Mapping",
		actionListenerClass == null ?
		    (actionListenerClass = loadClass("java.awt.event.ActionListener")) :
		    actionListenerClass,
		lmnames,
		"addSammonListener",
		"removeSammonListener"
	    );

	    EventSetDescriptor rv[] = { visual };
	    return rv;

	} catch (IntrospectionException ie) {
	    // Returning null rather than an empty array tells the introspector, per the BeanInfo
	    // contract, to discover events automatically.
	    ie.printStackTrace();
	    return null;
	}
    }

    // loads a class by name, turning a missing class into an error
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrowing as an Error lets the static initializer fail without declaring a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
