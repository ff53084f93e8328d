package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * BeanInfo for MtEntries Bean
 *
 *@see MtEntries
 */

public class MtEntriesBeanInfo extends MtSimpleBeanInfo{

    // Appropriate BeanInfo info
    // (qualified names: the class field is declared further below)
    private static final Class beanClass = 
        (MtEntriesBeanInfo.mtEntriesClass == null  ? 
            (MtEntriesBeanInfo.mtEntriesClass = classForName("brivorio.ai.neural.som_lvq.MtEntries")) : MtEntriesBeanInfo.mtEntriesClass);

    // bean Icons
    private static String iconColor16x16Filename    = "resources/MtEntries/IconColor16.gif";
    private static String iconColor32x32Filename    = "resources/MtEntries/IconColor32.gif";
    /**
     * Mono icons have no files, so getIcon returns null for both mono kinds.
     */
    private static String iconMono16x16Filename     = null;
    private static String iconMono32x32Filename     = null;

    /**
     *  This method returns an image object that can be used to
     *  represent the bean in toolboxes, toolbars, etc.
     *  Returns null when no icon file is set for the requested kind.
     **/
    public Image getIcon(int iconKind) {
	    switch ( iconKind ) {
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
    
    /**
     *  Convenience method to retrieve a PropertyDescriptor for a
     *  given property name, from the specified bean class.
     */
    protected PropertyDescriptor createPropertyDescriptor(String property,Object params[])
    {
        return super.createPropertyDescriptor(beanClass,property,params);
    }
    
    /**
     *  Convenience method to create a bean descriptor for
     *  the specified bean class.
     */
    public BeanDescriptor getBeanDescriptor()
    {
	// get "defaultDescriptor" for the provided class
        BeanDescriptor beanDescriptor = 
	    createBeanDescriptor(beanClass,
		new Object[] 
		{
		    // properties for default descriptor
		    "preferred",        Boolean.TRUE, 
		    "isContainer",      Boolean.FALSE,
		    "shortDescription", "A component that holds entries (vectors) for Kohonen\'s self-organizing map."
		});
	
	// add details that are not available in the parameterized form
	beanDescriptor.setValue("hidden-state",Boolean.TRUE);
	
	// Written from the package root, unlike the relative icon names. Both point into
	// resources/MtEntries, so a package rename means editing this string too.
	beanDescriptor.setValue("helpSetName","brivorio/ai/neural/som_lvq/resources/MtEntries/jhelpset.hs");
	
	return beanDescriptor;

    }
    
    /**
     *  Convenience method to create property descriptors for
     *  the bean class for this BeanInfo, using
     *  createPropertyDescriptor() to create each descriptor.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        // create propertyDescriptor object and subvalues
        PropertyDescriptor[] propertyDescriptors = { 	
	    
	    // Show last value as label
	    createPropertyDescriptor(
		"lastValueLabel",
		new Object[]
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the flag to indicate the last value is a label."
		})
					};
		
        return propertyDescriptors;
    }

    /**
     * Creates the event set descriptors, resolving the classes
     * by name instead of importing them.
     */
    public EventSetDescriptor[] getEventSetDescriptors(){

	// create the EventSetDescriptor(s)
	try{
	    String methodNames_name[] = {"stateChanged"};
        // The add and remove method names are looked up on MtEntries with a ChangeListener
        // parameter. If either is absent, the constructor throws IntrospectionException.
        EventSetDescriptor
            name =     new EventSetDescriptor( mtEntriesClass == null  ? 
				    (mtEntriesClass = classForName("brivorio.ai.neural.som_lvq.MtEntries")) : mtEntriesClass, "Entries", 
				    changeListenerClass == null ? (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : changeListenerClass, 
				    methodNames_name, "addEntriesListener","removeEntriesListener");

	    EventSetDescriptor[] rv = {
                    name
            };

	    return rv;
	}
	catch(IntrospectionException ie){
	    ie.printStackTrace();
	}
        // Null tells the Introspector to fall back to automatic analysis of the event sets.
        return null;
    }

    /**
     * Return the Class object associated with the class or interface
     * with the name s.
     */
    static Class classForName(String s){
        try {
            return Class.forName(s);
        }catch(ClassNotFoundException e){
            // Turns the checked exception into an Error so the lookups can sit in field
            // initializers and expressions. If it is thrown while beanClass is being initialized,
            // this BeanInfo class fails to load.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // lazily resolved class objects
    static Class changeListenerClass;
    /**
     * Keep this without an initializer. Static fields initialize in textual order, so the
     * beanClass initializer above has already stored MtEntries here. An explicit "= null" would
     * clear it again afterwards.
     */
    static Class mtEntriesClass;

}
