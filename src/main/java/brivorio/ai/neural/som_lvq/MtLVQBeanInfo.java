package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

/**
 * BeanInfo for MtLVQ Bean
 *
 *@see MtLVQ
 */

public class MtLVQBeanInfo extends MtSimpleBeanInfo{

    // Appropriate BeanInfo info
    // (qualified names: the class field is declared further below)
    private static final Class beanClass = 
        (MtLVQBeanInfo.mtLVQClass == null  ? 
            (MtLVQBeanInfo.mtLVQClass = classForName("brivorio.ai.neural.som_lvq.MtLVQ")) : MtLVQBeanInfo.mtLVQClass);

    // bean Icons
    private static String iconColor16x16Filename    = "resources/MtLVQ/IconColor16.gif";
    private static String iconColor32x32Filename    = "resources/MtLVQ/IconColor32.gif";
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
	    // Reached only for an iconKind that is none of the four BeanInfo constants.
	    return null;
    }
    
    /**
     *  Convenience method to retrieve a PropertyDescriptor for a
     *  given property name, from the specified bean class.
     */
    protected PropertyDescriptor createPropertyDescriptor(String property,Object params[])
    {
        // Every property in getPropertyDescriptors is bound to MtLVQ here, so each name has to
        // refer to a property of MtLVQ.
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
		    "shortDescription", "A component that implements Kohonen\'s learning vector quantization."
		});
	
	// add details that are not available in the parameterized form
	beanDescriptor.setValue("hidden-state",Boolean.TRUE);
	
	// Written from the package root, while the icon names are relative. Both point into
	// resources/MtLVQ, so a package rename means editing this string too.
	beanDescriptor.setValue("helpSetName","brivorio/ai/neural/som_lvq/resources/MtLVQ/jhelpset.hs");
	
	return beanDescriptor;

    }
    
    /**
     *  Convenience method to create property descriptors for
     *  the bean class for this BeanInfo, using
     *  createPropertyDescriptor() to create each descriptor.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

	// Distance Function property allowed values
	Object distanceFunctionValues[] =
	{
	    "Euclidean",       new Integer(1),    "MtSomLvq.DIST_EUCLIDEAN"
	};
	
	// Adapt Function property allowed values
	Object vectorAdaptFunctionValues[] =
	{
	    "Euclidean",       new Integer(1),    "MtSomLvq.VECTOR_EUCLIDEAN"
	};
	
	// Learning type property allowed values
	Object vectorLearningTypeValues[] =
	{
	    "LVQ1",       new Integer(1),    "MtSomLvq.LVQ1",
	    "LVQ2",            new Integer(2),    "MtSomLvq.LVQ2",
	    "LVQ3",            new Integer(3),    "MtSomLvq.LVQ3",
	    "OLVQ1",        new Integer(4),     "MtSomLvq.OLVQ1"
	};
	
	// Learn Function property allowed values
	Object vectorLearnFunctionValues[] =
	{
	    "Knn",                    new Integer(2),    "MtSomLvq.WINNER_KNN",
	    "Euclidean",         new Integer(1),    "MtSomLvq.WINNER_EUCLIDEAN"
	};
	
	// AlphaType property allowed values
	Object alphaTypeValues[] =
	{
	    "Inverse T",                    new Integer(2),    "MtSomLvq.ALPHA_INVERSE_T",
	    "Linear",         new Integer(1),    "MtSomLvq.ALPHA_LINEAR"
	};
	// Initialized Mode property allowed values
	Object initializedModeValues[] =
	{
	    "Even",                    new Integer(3),    "MtSomLvq.INIT_EVEN",
	    "Proportional",         new Integer(4),    "MtSomLvq.INIT_PROP"
	};
		
        // create propertyDescriptor object and subvalues
        PropertyDescriptor[] propertyDescriptors = { 	
	    
	    // LVQDimension property
	    createPropertyDescriptor(
		"dimension",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the dimension of a feature vector."
		}),

	    // Number of Codes
	    createPropertyDescriptor(
		"numberOfCodes",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the number of codebook vectors."
		}),
		
	     // Initial Alpha learning rate 
	    createPropertyDescriptor(
		"initialAlpha",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the initial learning rate."
		}),

	    // alpha function type 
	    createPropertyDescriptor(
		"alphaType",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "enumerationValues",	alphaTypeValues,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the decay function for the learning rate."
		}),

	    // codebook initialization mode
	    createPropertyDescriptor(
		"initializationMode",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "enumerationValues",	initializedModeValues,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the initialization method."
		}),

	    // Distance Function 
	    createPropertyDescriptor(
		"distFunction",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "enumerationValues", distanceFunctionValues,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the distance function."
		}),
	    // Vector Adapt Function
	    createPropertyDescriptor(
		"vectorAdaptFunction",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "enumerationValues", vectorAdaptFunctionValues,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the vector adaptation function."
		}),

	    // LearningType Function 
	    createPropertyDescriptor(
		"learningType",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "enumerationValues", vectorLearningTypeValues,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the type of lvq algorithm."
		}),

	    // Initial K for Winner Finding
	    createPropertyDescriptor(
		"initKnn",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the K for the knn."
		}),
				
	    // Snapshot Interval
	    createPropertyDescriptor(
		"snapshotInterval",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the snapshot interval."
		}),
	
	// Snapshot FileName
	    createPropertyDescriptor(
		"snapshotFile",
		new Object[] 
		{
		    "bound",            Boolean.TRUE,
		    "preferred",        Boolean.TRUE,
		    "visualUpdate",     Boolean.TRUE,
		    "shortDescription", "Set the snapshot file name."
		})	    			    					
		};
		
        // Eleven properties. Each enumerationValues list is a flat run of triples: label, Integer
        // value, initialization string. The Integer codes repeat across lists: 1 stands for
        // Euclidean in distFunction, Linear in alphaType and LVQ1 in learningType, while
        // initializationMode starts at 3.
        return propertyDescriptors;
    }

    /**
     * Creates the event set descriptors, resolving the classes
     * by name instead of importing them.
     */
    public EventSetDescriptor[] getEventSetDescriptors(){

	// create the EventSetDescriptor(s)
	try{
	    // Shared by all three descriptors. Each name must be a method of ActionListener, or
	    // construction throws IntrospectionException.
	    String methodNames[] = {"actionPerformed"};
            // addWinnerListener and removeWinnerListener, taking an ActionListener, are looked up
            // on MtLVQ.
            EventSetDescriptor
               winnerListener = new EventSetDescriptor(
                                    mtLVQClass == null ? (mtLVQClass = classForName("brivorio.ai.neural.som_lvq.MtLVQ")) : mtLVQClass, 
                                    "Finding Winner",
				    actionListenerClass == null ? 
				        (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, 
				    methodNames, 
				    "addWinnerListener",
				    "removeWinnerListener"
			        );
            // The first descriptor has already resolved mtLVQClass and actionListenerClass, so
            // these ternaries reuse them.
            EventSetDescriptor
               trainingListener = new EventSetDescriptor(
                                    mtLVQClass == null ? (mtLVQClass = classForName("brivorio.ai.neural.som_lvq.MtLVQ")) : mtLVQClass, 
                                    "Training",
				    actionListenerClass == null ? 
				        (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, 
				    methodNames, 
				    "addTrainingListener",
				    "removeTrainingListener"
			        );
            EventSetDescriptor
               snapshotListener = new EventSetDescriptor(
                                    mtLVQClass == null ? (mtLVQClass = classForName("brivorio.ai.neural.som_lvq.MtLVQ")) : mtLVQClass, 
                                    "Snapshot",
				    actionListenerClass == null ? 
				        (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, 
				    methodNames, 
				    "addSnapshotListener",
				    "removeSnapshotListener"
			        );


	    EventSetDescriptor[] rv = {
                    winnerListener, trainingListener, snapshotListener
            };

	    return rv;
	}
	catch(IntrospectionException ie){
	    ie.printStackTrace();
	}
        // If any one of the three descriptors fails, none is returned. Null tells the Introspector
        // to analyse the event sets itself.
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
            // Unchecked, so the lookups can sit in field initializers. If it is raised while
            // beanClass is being initialized, this BeanInfo class fails to load.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // lazily resolved class objects
    static Class actionListenerClass;
    /**
     * Keep this without an initializer. Static fields initialize in textual order, and the
     * beanClass initializer above has already stored MtLVQ here. An explicit "= null" would clear
     * it afterwards.
     */
    static Class mtLVQClass;

}
