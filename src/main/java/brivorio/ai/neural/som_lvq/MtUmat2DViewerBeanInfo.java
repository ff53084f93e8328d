package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * This bean info class expose properties of bean MtUmat2DViewer to some development
 * tools.
 *  
 * @see MtUmat2DViewer bean
 */
public class MtUmat2DViewerBeanInfo extends MtSimpleBeanInfo {
    // class of this bean
    private static final Class beanClass;

    static {
    // The field is read through the class name because it is declared further down, where a plain
    // name would be an illegal forward reference. Without an initializer, the stored value stays.
    beanClass = (MtUmat2DViewerBeanInfo.umat2DViewerClass == null ?
        (MtUmat2DViewerBeanInfo.umat2DViewerClass = loadClass("brivorio.ai.neural.som_lvq.MtUmat2DViewer")) :
            MtUmat2DViewerBeanInfo.umat2DViewerClass);
    }

    // icon parameters
    private static String iconColor16x16Filename =
        "resources/MtUmat2DViewer/IconColor16.gif";
    private static String iconColor32x32Filename =
        "resources/MtUmat2DViewer/IconColor32.gif";
    private static String iconMono16x16Filename;
    /**
     * Never assigned, so both monochrome icon requests return null.
     */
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
                    "shortDescription",     "A component that convert Umatrix object to BufferedImage." });

        bd.setValue("hidden-state", Boolean.TRUE);
        // The help set path repeats the package directory, so it has to change if the class or its
        // resources move.
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtUmat2DViewer/jhelpset.hs");

        return bd;
    }

static Class umat2DViewerClass;

    /**
    * Gets the bean's <code>EventSetDescriptor</code>s.
    *
    * @return An array of EventSetDescriptors describing the kinds of 
    * events fired by this bean.
    */
    public EventSetDescriptor[] getEventSetDescriptors() {
        // An empty array states that the bean fires no events, unlike null, which would let the
        // Introspector look for events by reflection.
        EventSetDescriptor[] rv = new EventSetDescriptor[0];
        return rv;
    }

    // loads a class by name, turning a missing class into an error
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An Error leaves the static initializer unwrapped, so a missing bean class stops this
            // class from loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
