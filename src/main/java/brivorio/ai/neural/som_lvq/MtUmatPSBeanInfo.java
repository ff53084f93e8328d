/*
 * Describes the MtUmatPS bean to JavaBeans tools: its bean descriptor, its editable properties and
 * its icons. Each descriptor is built by passing a flat array of alternating attribute names and
 * values to a helper inherited from MtSimpleBeanInfo. The bean class is resolved once, when this
 * class is initialised, and stored in both beanClass and mtUmatPSClass. The properties cover
 * PostScript output settings such as paper type, orientation, margins, thresholds, fonts and
 * title, and the bean declares no event sets.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * brivorio.ai.neural.som_lvq.MtUmatPSBeanInfo.java
 *
 * A bean info module for MtUmatPS.
 *
 * Package Hierarchy:
 *
 * brivorio.bean
 *  +- MtSimpleBeanInfo
 *  .       +- MtUmatPSBeanInfo
 */
public class MtUmatPSBeanInfo 
extends MtSimpleBeanInfo {

// Constant Variables
    private static final Class beanClass = (MtUmatPSBeanInfo.mtUmatPSClass == null)
        ? (MtUmatPSBeanInfo.mtUmatPSClass = classForName("brivorio.ai.neural.som_lvq.MtUmatPS"))
        : MtUmatPSBeanInfo.mtUmatPSClass;

    /**
     * Icon images are resource paths handed to loadImage. Only the colour sizes have paths, so the
     * two mono fields stay null and getIcon answers null for those kinds.
     */
    private static String iconColor16x16Filename = "resources/MtUmatPS/IconColor16.gif";
    private static String iconColor32x32Filename = "resources/MtUmatPS/IconColor32.gif";
    private static String iconMono16x16Filename;
    private static String iconMono32x32Filename;

// Class variables
    static Class mtUmatPSClass;

// Methods
    public Image getIcon(int iconKind) {
        // Each icon kind maps to its own path field, and a null path yields null without any load
        // attempt.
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

        // Any iconKind other than the four BeanInfo constants also gives null.
        return null;
    }

    protected PropertyDescriptor createPropertyDescriptor(
        String propertyName
    ,   Object[] attributes 
    ) {
        // Binds every property descriptor to the MtUmatPS class held in beanClass, so each entry
        // in getPropertyDescriptors supplies only a property name and its attribute pairs.
        return super.createPropertyDescriptor(beanClass, propertyName, attributes);
    }

/**
 * method getBeanDescriptor
 * <p>
 * Gets up bean descriptor at first.
 *
 * @return a BeanDescriptor
 */
    public BeanDescriptor getBeanDescriptor() {

        // Keys and values alternate in the array: preferred is true, isContainer is false, and the
        // text becomes the bean's short description.
        BeanDescriptor bd =
            createBeanDescriptor(
                beanClass
            ,   new Object[]{
                    "preferred", Boolean.TRUE
                ,   "isContainer", Boolean.FALSE
                ,   "shortDescription", "A component that convert Umatrix object to Postscript image."
                });

        // These values are set directly on the descriptor after the helper returns it. The
        // help-set name is a slash-separated resource path.
        bd.setValue("hidden-state", Boolean.TRUE);
        bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtUmatPS/jhelpset.hs");

        return bd;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {

        // Enumeration values come in triples of display name, stored Integer value and the Java
        // source text for that value. A tool shows A4 or A3 while the property holds 0 or 1.
        Object papers[] = {
            "A4",   Integer.valueOf(0),      "MtPaperInfo.PAPER_A4",
            "A3",   Integer.valueOf(1),      "MtPaperInfo.PAPER_A3"
        };

        // Uses the same triple layout, mapping BEST, PORTRAIT and LANDSCAPE to 0, 1 and 2. Adding
        // a choice means adding all three elements, or the grouping of every later entry shifts.
        Object orientations[] = {
            "BEST",         Integer.valueOf(0),      "MtPaperInfo.BEST",
            "PORTRAIT",     Integer.valueOf(1),      "MtPaperInfo.PORTRAIT",
            "LANDSCAPE",    Integer.valueOf(2),      "MtPaperInfo.LANDSCAPE"
        };

        // Builds a fresh array of seventeen descriptors on every call, each marked bound,
        // preferred and visualUpdate. Only paperType and orientation carry enumerationValues, and
        // tools receive the properties in this array order.
        return new PropertyDescriptor[] {
            createPropertyDescriptor(
                "psHeaderFile"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the PS Header file."
                })
        ,   createPropertyDescriptor(
                "drawBorder"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Toggles drawing of border."
                })
        ,   createPropertyDescriptor(
                "paperType"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "enumerationValues", papers
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the paper type."
                })
        ,   createPropertyDescriptor(
                "orientation"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "enumerationValues", orientations
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the orientation.."
                })
        ,   createPropertyDescriptor(
                "whiteThreshold"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the white threshold."
                })
        ,   createPropertyDescriptor(
                "blackThreshold"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the black threshold."
                })
        ,   createPropertyDescriptor(
                "outputFile"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the output file."
                })
        ,   createPropertyDescriptor(
                "psFontName"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the PS font name."
                })
        ,   createPropertyDescriptor(
                "psFontSize"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the PS font size."
                })
        ,   createPropertyDescriptor(
                "title"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the title."
                })
        ,   createPropertyDescriptor(
                "noTitle"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Toggles the title display."
                })
        ,   createPropertyDescriptor(
                "leftMargin"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the left margin."
                })
        ,   createPropertyDescriptor(
                "rightMargin"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the right margin."
                })
        ,   createPropertyDescriptor(
                "topMargin"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the top margin."
                })
        ,   createPropertyDescriptor(
                "bottomMargin"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Set the bottom margin."
                })
        ,   createPropertyDescriptor(
                "drawLabels"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Toggles label display."
                })
        ,   createPropertyDescriptor(
                "drawBlocks"
            ,   new Object[]{
                    "bound", Boolean.TRUE
                ,   "preferred", Boolean.TRUE
                ,   "visualUpdate", Boolean.TRUE
                ,   "shortDescription", "Toggles block display."
                })
        };
    }

    /**
     * Returning an empty array rather than null tells the standard Introspector the bean has no
     * event sets, so none are discovered by reflection.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {

        EventSetDescriptor[] rv =  {
        };

        return rv;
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

        // Converts the checked ClassNotFoundException into NoClassDefFoundError so the method can
        // run inside the static beanClass initialiser, where checked exceptions cannot be thrown.
        // If the MtUmatPS class is missing, this class therefore fails to initialise.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
