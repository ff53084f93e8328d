/*
 * Describes the MtVisual bean to JavaBeans tools: a bean descriptor with short-description and
 * help-set values, one property for the buffer size, colour icons, and one event set. The event
 * set is built on MtVisual's addVisualListener and removeVisualListener. The bean class is
 * resolved once, when this class is initialised, and the ActionListener class is loaded lazily on
 * the first request for event sets.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * brivorio.ai.neural.som_lvq.MtVisualBeanInfo.java
 *
 * A bean info module for MtVisual.
 *
 * Package Hierarchy:
 *
 * brivorio.bean
 *  +- MtSimpleBeanInfo
 *  .       +- MtVisualBeanInfo
 */
public class MtVisualBeanInfo 
extends MtSimpleBeanInfo {

// Constant Variables
    private static final Class beanClass = (MtVisualBeanInfo.mtVisualClass == null)
        ? (MtVisualBeanInfo.mtVisualClass = classForName("brivorio.ai.neural.som_lvq.MtVisual"))
        : MtVisualBeanInfo.mtVisualClass;

    /**
     * Only the colour icons have resource paths. The mono fields stay null, so getIcon returns
     * null for those kinds and for any unknown kind.
     */
    private static String iconColor16x16Filename = "resources/MtVisual/IconColor16.gif";
    private static String iconColor32x32Filename = "resources/MtVisual/IconColor32.gif";
    private static String iconMono16x16Filename;
    private static String iconMono32x32Filename;

// Class variables
    static Class actionListenerClass;
    /**
     * Filled by the beanClass initialiser during class initialisation, so the lazy check in
     * getEventSetDescriptors normally finds it already set.
     */
    static Class mtVisualClass;

// Methods
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return
                iconColor16x16Filename != null
                    ? loadImage(iconColor16x16Filename)
                    : null;
        case ICON_COLOR_32x32:
            return
                iconColor32x32Filename != null
                    ? loadImage(iconColor32x32Filename)
                    : null;
        case ICON_MONO_16x16:
            return
                iconMono16x16Filename != null
                    ? loadImage(iconMono16x16Filename)
                    : null;
        case ICON_MONO_32x32:
            return
                iconMono32x32Filename != null
                    ? loadImage(iconMono32x32Filename)
                    : null;
        }

        return null;
    }

    protected PropertyDescriptor createPropertyDescriptor(
        String propertyName
    ,   Object[] attributes 
    ) {
        // Supplies the resolved MtVisual class, so each entry in getPropertyDescriptors gives only
        // a name and its attribute pairs.
        return super.createPropertyDescriptor(beanClass, propertyName, attributes);
    }

/**
 * method getBeanDescriptor
 * <p>
 * Gets up bean descriptor at first.
 *
 * @return a BeanDescriptor 
 * @see java.beans.BeanInfo
 */
    public BeanDescriptor getBeanDescriptor() {

        BeanDescriptor bd =
            createBeanDescriptor(
                beanClass
            ,   new Object[]{
                    "preferred", Boolean.TRUE
                ,   "isContainer", Boolean.FALSE 
                ,   "shortDescription", "A component that calibrate codebook vectors."
                });

        // Stored as extra named values on the descriptor. The help-set name is a resource path
        // under this package's resources folder.
        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtVisual/jhelpset.hs");

        return bd;
    }

/**
 * method getPropertyDescriptors
 * <p>
 * Gets property descriptors.
 *
 * @return an array of PropertyDescriptor
 * @see java.beans.BeanInfo
 */
    public PropertyDescriptor[] getPropertyDescriptors() {

        // Exposes only buffer, matching the setBuffer and getBuffer pair on MtVisual.
        return new PropertyDescriptor[] {
            createPropertyDescriptor(
                "buffer"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "the size of buffer."
                })
        };
    }

/**
 * method getEventSetDescriptors
 * <p>
 * Gets event set descriptors.
 *
 * @return an array of EventSetDescriptors.
 * @see java.beans.BeanInfo
 */
    public EventSetDescriptor[] getEventSetDescriptors() {

        try {
            // Names the listener methods this event set covers. Each name must exist on
            // ActionListener, or the constructor throws IntrospectionException.
            String[] lmnames = { "actionPerformed"
            };

            // The constructor looks up addVisualListener and removeVisualListener by name on
            // MtVisual, each taking an ActionListener, and gives the set the name Visuzlizing.
            EventSetDescriptor visual =
                new EventSetDescriptor(
                    mtVisualClass  == null ? (mtVisualClass  = classForName("brivorio.ai.neural.som_lvq.MtVisual")) : mtVisualClass
                ,   "Visuzlizing"
                ,   actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass
                ,   lmnames
                ,   "addVisualListener"
                ,   "removeVisualListener"
                );

            EventSetDescriptor[] rv =  {
                    visual
            };

            return rv;

        } catch (IntrospectionException ie) {
            // On failure the stack trace is printed and null is returned. Under the standard
            // Introspector, null makes it discover event sets by reflection instead.
            ie.printStackTrace();
        }

        return null;
    }

/**
 * method classForName
 * <p>
 * A wrapper function that returns a class object.
 *
 * @param className The class name to search for.
 * @return a Class object that has a specified class.
 * @exception NoClassDefFoundError
 */
    static Class classForName(String className) {

        // Wraps the checked exception as NoClassDefFoundError, so the helper can run inside the
        // static field initialiser and the inline lazy lookups, where no checked exception can be
        // thrown.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
