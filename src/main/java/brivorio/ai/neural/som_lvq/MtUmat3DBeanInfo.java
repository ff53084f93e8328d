/*
 * Describes the MtUmat3D bean to builder tools through the JavaBeans BeanInfo interface: color
 * icons, a bean descriptor with a help-set path, no editable properties, and two change-event
 * sets. The bean's Class is loaded once in the static initializer into umat3DClass, and both event
 * descriptors read that cache along with the ChangeListener cache. Descriptors come from the
 * inherited MtSimpleBeanInfo helpers, given alternating attribute names and values.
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
 * This bean info class expose properties of bean MtUmat3D to some development
 * tools.
 *  
 * @see MtUmat3D bean
 */
public class MtUmat3DBeanInfo extends MtSimpleBeanInfo {
    // class of this bean
    private static final Class beanClass;

    static {
    // The qualified name is required because umat3DClass is declared later. Having no initializer,
    // that field keeps the value stored here.
    beanClass = (MtUmat3DBeanInfo.umat3DClass == null ?
        (MtUmat3DBeanInfo.umat3DClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat3D")) :
            MtUmat3DBeanInfo.umat3DClass);
    }

    // icon parameters
    private static String iconColor16x16Filename =
        "resources/MtUmat3D/IconColor16.gif";
    private static String iconColor32x32Filename =
        "resources/MtUmat3D/IconColor32.gif";
    /**
     * Never assigned, so getIcon returns null for the monochrome kinds.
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

	// Reached only for a kind outside the four BeanInfo icon constants.
	return null;
    }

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
                    "shortDescription",     "A component that generates a synthetic surface from SOM." });

        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtUmat3D/jhelpset.hs");

        return bd;
    }

    /**
    * Gets the bean's <code>PropertyDescriptor</code>s.
    *
    * @return An array of PropertyDescriptors describing the editable
    * properties supported by this bean.
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array, not null, tells the introspector the bean exposes no properties, instead
        // of asking it to discover them.
        return new PropertyDescriptor[] { };
    }

/**
 * Class caches filled on first use. umat3DClass is already set by the static initializer.
 */
static Class changeListenerClass;
static Class umat3DClass;

    /**
    * Gets the bean's <code>EventSetDescriptor</code>s.
    *
    * @return An array of EventSetDescriptors describing the kinds of 
    * events fired by this bean.
    */
    public EventSetDescriptor[] getEventSetDescriptors() {
	try {
	    String[] lmnames = { "stateChanged" };

	    // Looks up addUmat3DListener and removeUmat3DListener on MtUmat3D by reflection, and
	    // throws IntrospectionException if they are absent.
	    EventSetDescriptor umatEvent = new EventSetDescriptor(
		umat3DClass == null ? 
		    (umat3DClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat3D")) : 
		    umat3DClass,
		"SOM Umat3D",
		changeListenerClass == null ? 
		    (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) :
		    changeListenerClass,
		lmnames,
		"addUmat3DListener",
		"removeUmat3DListener"
	    );

	    // Shares the listener type and the stateChanged method with the first set but registers
	    // through its own add and remove methods. The caches filled for the first descriptor are
	    // reused here.
	    EventSetDescriptor winnerEvent = new EventSetDescriptor(
		umat3DClass == null ? 
		    (umat3DClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat3D")) : 
		    umat3DClass,
		"SOM Winner",
		changeListenerClass == null ? 
		    (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) :
		    changeListenerClass,
		lmnames,
		"addWinnerListener",
		"removeWinnerListener"
	    );

	    EventSetDescriptor rv[] = { umatEvent, winnerEvent };
	    return rv;

	} catch (IntrospectionException ie) {
	    // Null makes the introspector fall back to automatic event discovery. As a result, neither
	    // set is reported when either constructor fails.
	    ie.printStackTrace();
	    return null;
	}
    }

    // loads a class by name, turning a missing class into an error
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
