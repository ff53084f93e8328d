/*
 * Describes the MtSOM bean to JavaBeans tools by supplying icons, a bean descriptor with a
 * help-set location, twenty property descriptors and four ActionListener event sets. Property
 * descriptors go through the local createPropertyDescriptor override, which ties every descriptor
 * to MtSOM.class and hands the property name and an alternating key/value attribute array to the
 * inherited builder. Enumerated properties carry triples of display label, stored Integer and
 * source expression, so a tool can offer a choice list and write code for the chosen value. The
 * methods read only the static fields and do not depend on each other, so tools may call them in
 * any order.
 */
package brivorio.ai.neural.som_lvq;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import brivorio.bean.MtSimpleBeanInfo;

public class MtSOMBeanInfo extends MtSimpleBeanInfo {

	/**
	 * Every property descriptor in this file is resolved against this class, but the event-set
	 * descriptors name MtSOM.class directly, so changing the bean class means changing both
	 * places.
	 */
	private static final Class  beanClass = MtSOM.class;
	/**
	 * Icon paths are passed unchanged to the inherited loadImage; only the two colour icons are
	 * set.
	 */
	private static String       iconColor16x16Filename = "resources/MtSOM/IconColor16.gif";
	private static String       iconColor32x32Filename = "resources/MtSOM/IconColor32.gif";
	/**
	 * A null filename marks that icon kind as absent, and getIcon tests for null before calling
	 * loadImage, so mono requests return null.
	 */
	private static String       iconMono16x16Filename  = null;
	private static String       iconMono32x32Filename  = null;




	/**
	 * Maps each of the four BeanInfo icon kinds to its filename field and loads the image only
	 * when that field is non-null.
	 */
	public Image getIcon(int iconKind) {

		switch (iconKind) {
			case ICON_COLOR_16x16:
				if (iconColor16x16Filename != null)
					return loadImage(iconColor16x16Filename);
				else
					return null;
			case ICON_COLOR_32x32:
				if (iconColor32x32Filename != null)
					return loadImage(iconColor32x32Filename);
				else
					return null;
			case ICON_MONO_16x16:
				if (iconMono16x16Filename != null)
					return loadImage(iconMono16x16Filename);
				else
					return null;
			case ICON_MONO_32x32:
				if (iconMono32x32Filename != null)
					return loadImage(iconMono32x32Filename);
				else
					return null;
			// Any value other than the four icon-kind constants also yields null, the same result
			// as an icon kind with no file.
			default:
				return null;
		}
	}




	/**
	 * Narrows the inherited three-argument builder so each call in getPropertyDescriptors gives
	 * only a property name and its attributes, which alternate a String key with its value, for
	 * example "bound", TRUE, "preferred", TRUE.
	 */
	protected PropertyDescriptor createPropertyDescriptor(String propertyName,
	                                                      Object[] attrs) {
		return super.createPropertyDescriptor(beanClass, propertyName, attrs);
	}




	/**
	 * Builds the bean descriptor from preferred, isContainer and shortDescription pairs, then sets
	 * two more named values on the result before returning it.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = createBeanDescriptor(
		                            beanClass,
		                            new Object[] {
		                                    "preferred", Boolean.TRUE,
		                                    "isContainer", Boolean.FALSE,
		                                    "shortDescription",
		                                    "A component that implements Kohonen's self-organizing map." });
		// These two values are set after creation because they are not in the attribute array
		// given to createBeanDescriptor; the help-set path is written from the package root,
		// unlike the icon paths, which start at resources/MtSOM.
		bd.setValue("hidden-state", Boolean.TRUE);
		bd.setValue("helpSetName", "brivorio/ai/neural/som_lvq/resources/MtSOM/jhelpset.hs");
		return bd;
	}




	/**
	 * Returns the twenty editable properties. Every one is bound, preferred and marked
	 * visualUpdate, and eight of them also take a fixed choice list from the arrays built below.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {

		// Each enumeration array is read in groups of three: the label shown to the user, the
		// Integer stored in the property, and the expression text a tool writes into generated
		// code. For example, choosing "Hexagonal" stores 1 and writes MtSomLvq.TOPOL_HEXA.
		Object[] topol        = new Object[] {"Rectangle",	new Integer(2),		"MtSomLvq.TOPOL_RECT",
		                                      "Hexagonal",	new Integer(1),		"MtSomLvq.TOPOL_HEXA" };

		Object[] neighbour    = new Object[] {"Gaussian",	new Integer(2),		"MtSomLvq.NEIGH_GAUSSIAN",
		                                      "Bubble",		new Integer(1),		"MtSomLvq.BUBBLE" };

		Object[] initFunc     = new Object[] {"Random",		new Integer(2),		"MtSomLvq.INIT_RANDOM",
		                                      "Linear",		new Integer(1),		"MtSomLvq.INIT_LINEAR" };

		Object[] alpha        = new Object[] {"Inverse T",	new Integer(2),		"MtSomLvq.ALPHA_INVERSE_T",
		                                      "Linear",		new Integer(1),		"MtSomLvq.ALPHA_LINEAR" };

		// The distance and vector adaptation lists hold one entry each, so the only choice offered
		// is Euclidean with value 1.
		Object[] dist         = new Object[] {"Euclidean",	new Integer(1),		"MtSomLvq.DIST_EUCLIDEAN" };

		Object[] vectadapt    = new Object[] {"Euclidean",	new Integer(1),		"MtSomLvq.VECTOR_EUCLIDEAN" };

		Object[] winner       = new Object[] {"Knn",		new Integer(2),		"MtSomLvq.WINNER_KNN",
		                                      "Euclidean",	new Integer(1),		"MtSomLvq.WINNER_EUCLIDEAN" };

		// The training-mode values are 0 and 1, and their expressions name MtSom constants rather
		// than MtSomLvq ones.
		Object[] trainingmode = new Object[] {"Batch",			new Integer(0),		"MtSom.TRAINING_BATCH",
		                                      "Interactive",	new Integer(1),		"MtSom.TRAINING_INTERACTIVE" };

		// Tools receive the properties in the order of this array. Setting "bound" tells them the
		// property fires a property-change event when its value changes.
		return (new PropertyDescriptor[] {
			        createPropertyDescriptor(
			                "dimension",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the dimension of a feature vector." }
			        ),
			        createPropertyDescriptor(
			                "topology",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", topol,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the topology of the map." }
			        ),
			        createPropertyDescriptor(
			                "xdim",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the x dimension of the map." }
			        ),
			        createPropertyDescriptor(
			                "ydim",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the y dimension of the map." }
			        ),
			        createPropertyDescriptor(
			                "neighbourhood",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", neighbour,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the neighbourhood type."}
			        ),
			        createPropertyDescriptor(
			                "inputDataFile",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the input data file." }
			        ),
			        createPropertyDescriptor(
			                "inputCodeFile",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the input code file." }
			        ),
			        createPropertyDescriptor(
			                "outputCodeFile",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the output code file." }
			        ),
			        createPropertyDescriptor(
			                "iteration",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the length of the training." }
			        ),
			        createPropertyDescriptor(
			                "initialAlpha",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the initial learning rate." }
			        ),
			        createPropertyDescriptor(
			                "alphaType",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", alpha,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the decay function for the learning rate." }
			        ),
			        createPropertyDescriptor(
			                "initialRadius",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the initial radius of the neighourhood kernel." }
			        ),
			        createPropertyDescriptor(
			                "initFunction",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", initFunc,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the initialization function." }
			        ),
			        createPropertyDescriptor(
			                "distFunction",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", dist,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the distance function." }
			        ),
			        createPropertyDescriptor(
			                "vectorAdaptFunction",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", vectadapt,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the vector adaptation function." }
			        ),
			        createPropertyDescriptor(
			                "winnerFunction",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", winner,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the winner function." }
			        ),
			        createPropertyDescriptor(
			                "knn",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the K for the knn." }
			        ),
			        createPropertyDescriptor(
			                "snapshotInterval",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the snapshot interval." }
			        ),
			        createPropertyDescriptor(
			                "snapshotFile",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the snapshot file name." }
			        ),
			        createPropertyDescriptor(
			                "trainingMode",
			                new Object[] {
			                        "bound", Boolean.TRUE,
			                        "enumerationValues", trainingmode,
			                        "preferred", Boolean.TRUE,
			                        "visualUpdate", Boolean.TRUE,
			                        "shortDescription", "Set the training mode." }
			        )
		        });
	}




	/**
	 * Declares four event sets. Each uses ActionListener with the single listener method
	 * actionPerformed and registers listeners through its own add/remove method pair on MtSOM,
	 * which the descriptor looks up by reflection.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		// If any one of the four descriptors cannot be resolved, none are returned. The exception
		// is printed and the method returns null, which under the BeanInfo contract tells the
		// Introspector to find event sets itself.
		try {
			// The same one-element array is passed to all four descriptors.
			String[] lmnames = new String [] { "actionPerformed" };
			EventSetDescriptor winner = new EventSetDescriptor( MtSOM.class,
			        "Finding Winner",
			        ActionListener.class,
			        lmnames,
			        "addWinnerListener",
			        "removeWinnerListener"
			                                                  );
			EventSetDescriptor training = new EventSetDescriptor( MtSOM.class,
			        "Training",
			        ActionListener.class,
			        lmnames,
			        "addTrainingListener",
			        "removeTrainingListener"
			                                                    );
			EventSetDescriptor iteration = new EventSetDescriptor( MtSOM.class,
			        "Iteration",
			        ActionListener.class,
			        lmnames,
			        "addIterationListener",
			        "removeIterationListener"
			                                                     );
			EventSetDescriptor snapshot = new EventSetDescriptor( MtSOM.class,
			        "Snapshot",
			        ActionListener.class,
			        lmnames,
			        "addSnapshotListener",
			        "removeSnapshotListener"
			                                                    );
			// Tools list the events in the order of this array: winner, training, iteration,
			// snapshot.
			EventSetDescriptor[] descriptors = new EventSetDescriptor[] { winner, training, iteration, snapshot };
			return descriptors;
		} catch (IntrospectionException ie) {
			ie.printStackTrace();
			return null;
		}
	}
}
