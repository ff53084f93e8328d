/*
 * Describes the MtUmat2D bean to builder tools through the JavaBeans BeanInfo interface: color
 * icons, a bean descriptor with a help-set path, twelve bound and preferred properties, and one
 * change-event set. The bean's Class is resolved in the static initializer and cached in
 * umat2DClass, the same field getEventSetDescriptors checks before loading again. Every property
 * descriptor goes through the local createPropertyDescriptor override, which pins the described
 * class to beanClass. If the bean class or ChangeListener cannot be found, loadClass raises
 * NoClassDefFoundError.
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
 * This bean info class expose properties of bean MtUmat2D to some development
 * tools.
 *  
 * @see MtUmat2D bean
 */
public class MtUmat2DBeanInfo extends MtSimpleBeanInfo {
    // class of this bean
    private static final Class beanClass;

    static {
    // Uses the qualified name because umat2DClass is declared later in the class, and a
    // simple-name read there would be an illegal forward reference. The field has no initializer,
    // so the value cached here survives the rest of static initialization.
    beanClass = (MtUmat2DBeanInfo.umat2DClass == null ? 
        (MtUmat2DBeanInfo.umat2DClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat2D")) : MtUmat2DBeanInfo.umat2DClass);
    }

    // icon parameters
    private static String iconColor16x16Filename =
        "resources/MtUmat2D/IconColor16.gif";
    /**
     * Icon paths are relative names handed to the inherited loadImage.
     */
    private static String iconColor32x32Filename =
        "resources/MtUmat2D/IconColor32.gif";
    /**
     * Left null, so both monochrome icon kinds yield no image.
     */
    private static String iconMono16x16Filename;
    private static String iconMono32x32Filename;

    /**
     * Maps the requested kind to one of four file names. For example, ICON_COLOR_32x32 loads
     * resources/MtUmat2D/IconColor32.gif, while ICON_MONO_16x16 returns null because its name was
     * never set.
     */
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

	// Only an iconKind outside the four BeanInfo constants gets here.
	return null;
    }

/**
 * Supplies beanClass on every call so the property list below stays short. The attribute array
 * alternates key and value.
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
        // The attribute array is laid out as name followed by value. The short description is what
        // a tool shows for the bean as a whole.
        BeanDescriptor bd =  createBeanDescriptor(beanClass,
            new Object[] { 
                    "preferred",            Boolean.TRUE, 
                    "isContainer",          Boolean.FALSE,
                    "shortDescription",     "A component that convert Umatrix object to BufferedImage." });

        // Set after creation through setValue. The help-set name is a resource path under this
        // package's resources folder.
        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtUmat2D/jhelpset.hs");

        return bd;
    }

    /**
    * Gets the bean's <code>PropertyDescriptor</code>s.
    *
    * @return An array of PropertyDescriptors describing the editable
    * properties supported by this bean.
    */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Every entry is marked bound, preferred and visualUpdate, so adding a property means
        // repeating all three pairs. None has enumeration values, so tools choose their editors
        // from the property types.
        return new PropertyDescriptor[] { 
            createPropertyDescriptor("drawBorder",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Toggles drawing of border." }),
            createPropertyDescriptor("pageWidth",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the page width." }),
            createPropertyDescriptor("pageHeight",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the page height." }),
            createPropertyDescriptor("whiteThreshold",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the white threshold." }),
            createPropertyDescriptor("blackThreshold",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the black threshold." }),
            createPropertyDescriptor("font",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the font." }),
            createPropertyDescriptor("leftMargin",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the left margin." }),
            createPropertyDescriptor("rightMargin",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the right margin." }),
            createPropertyDescriptor("topMargin",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the top margin." }),
            createPropertyDescriptor("bottomMargin",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Set the bottom margin." }),
            createPropertyDescriptor("drawLabels",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Toggles label display." }),
            createPropertyDescriptor("drawBlocks",
                new Object[] { 
                    "bound",                    Boolean.TRUE,
                    "preferred",                Boolean.TRUE, 
                    "visualUpdate",             Boolean.TRUE, 
                    "shortDescription",         "Toggles block display." })
        };
    }

/**
 * Lazily filled Class caches shared between the static initializer and getEventSetDescriptors.
 */
static Class changeListenerClass;
static Class umat2DClass;

    /**
    * Gets the bean's <code>EventSetDescriptor</code>s.
    *
    * @return An array of EventSetDescriptors describing the kinds of 
    * events fired by this bean.
    */
    public EventSetDescriptor[] getEventSetDescriptors() {
	try {
	    // Listener method name that the descriptor constructor must find on ChangeListener.
	    String[] lmnames = { "stateChanged" };

	    // The constructor looks up addChangeListener and removeChangeListener on MtUmat2D by
	    // reflection. If either is missing, or stateChanged is missing on ChangeListener, it
	    // throws IntrospectionException.
	    EventSetDescriptor umatEvent = new EventSetDescriptor(umat2DClass == null ? 
		(umat2DClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat2D")) : umat2DClass,
		"Umat2D",
		changeListenerClass == null ? 
		    (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : 
		    changeListenerClass,
		lmnames,
		"addChangeListener",
		"removeChangeListener"
	    );

	    // A single event set is exposed, named Umat2D.
	    EventSetDescriptor rv[] = { umatEvent };
	    return rv;

	} catch (IntrospectionException ie) {
	    // Prints the trace and returns null. Per the BeanInfo contract, null asks the introspector
	    // to analyze events on its own rather than reporting none.
	    ie.printStackTrace();
	    return null;
	}
    }

    // loads a class by name, turning a missing class into an error
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets loadClass be called from the static
            // initializer, where an Error is rethrown as is and class initialization fails.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
