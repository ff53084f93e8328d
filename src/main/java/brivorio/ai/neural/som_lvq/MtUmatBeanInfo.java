/*
 * Describes the MtUmat bean to builder tools through the JavaBeans BeanInfo interface: color
 * icons, a bean descriptor with a help-set path, three bound properties and one change-event set.
 * The static initializer loads the bean's Class into umatClass, a cache that
 * getEventSetDescriptors consults before loading again. Property descriptors pass through the
 * local createPropertyDescriptor override, which supplies beanClass to the inherited helper along
 * with alternating attribute names and values. A missing class surfaces as NoClassDefFoundError
 * from loadClass.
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
 * This bean info class expose properties of bean MtUmat to some development
 * tools.
 *  
 * @see MtUmat bean
 */
public class MtUmatBeanInfo extends MtSimpleBeanInfo {
    // class of this bean
    private static final Class beanClass;

    static {
    // Reading umatClass by its qualified name avoids the forward-reference error for a field
    // declared further down. With no initializer on that field, the cached value is not
    // overwritten later.
    beanClass = (MtUmatBeanInfo.umatClass == null ?
        (MtUmatBeanInfo.umatClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat")) :
            MtUmatBeanInfo.umatClass);
    }

    // icon parameters
    private static String iconColor16x16Filename =
        "resources/MtUmat/IconColor16.gif";
    private static String iconColor32x32Filename =
        "resources/MtUmat/IconColor32.gif";
    /**
     * Left null, so requests for monochrome icons get no image.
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

	// Only reached for kinds other than the four BeanInfo icon constants.
	return null;
    }

/**
 * Keeps callers from repeating beanClass; each call passes only a name and its attribute pairs.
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
        // Attributes alternate name and value. The help-set and hidden-state values are added
        // afterwards with setValue.
        BeanDescriptor bd = createBeanDescriptor(beanClass,
            new Object[] { 
                    "preferred",            Boolean.TRUE, 
                    "isContainer",          Boolean.FALSE,
                    "shortDescription",     "A component that generates a synthetic surface from SOM." });

        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtUmat/jhelpset.hs");

        return bd;
    }

    /**
    * Gets the bean's <code>PropertyDescriptor</code>s.
    *
    * @return An array of PropertyDescriptors describing the editable
    * properties supported by this bean.
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // All three properties are bound, preferred and visualUpdate, and none carries enumeration
        // values.
        return new PropertyDescriptor[] { 
            createPropertyDescriptor("average",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Toggles average operation." }),
            createPropertyDescriptor("median",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Toggles median operation." }),
	    createPropertyDescriptor("scale",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "scale along z axis." })
        };
    }

/**
 * Class caches filled on first need. umatClass is set during static initialization.
 */
static Class changeListenerClass;
static Class umatClass;

    /**
    * Gets the bean's <code>EventSetDescriptor</code>s.
    *
    * @return An array of EventSetDescriptors describing the kinds of 
    * events fired by this bean.
    */
    public EventSetDescriptor[] getEventSetDescriptors() {
	try {
	    String[] lmnames = { "stateChanged" };

	    // Reflectively requires addUmatListener and removeUmatListener on MtUmat and stateChanged
	    // on ChangeListener. Otherwise the constructor throws IntrospectionException.
	    EventSetDescriptor umatEvent = new EventSetDescriptor(
		umatClass == null ? 
		    (umatClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat")) :
		    umatClass,
		"SOM Umat",
		changeListenerClass == null ?
		    (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) :
		    changeListenerClass,
		lmnames,
		"addUmatListener",
		"removeUmatListener"
	    );

	    EventSetDescriptor rv[] = { umatEvent };
	    return rv;

	} catch (IntrospectionException ie) {
	    // Returning null here asks the introspector to find events automatically, rather than
	    // reporting an empty set.
	    ie.printStackTrace();
	    return null;
	}
    }

    // loads a class by name, turning a missing class into an error
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An Error needs no throws clause, so loadClass can be used in the static initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
