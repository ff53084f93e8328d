/*
 * JUnit checks that the som_lvq beans expose the expected BeanInfo: named read-write properties,
 * event set counts, icons, a hidden-state flag and enumeration values. The U-matrix test also
 * instantiates each bean by reflection and writes a changed value to every bound property. For
 * each one it requires the value to read back and a change event to fire under the property's
 * name.
 */
package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BeanInfoTest {

	/**
	 * True only when the property exists with both a getter and a setter; a read-only or
	 * write-only property counts as missing.
	 */
	static boolean hasProperty(BeanInfo info, String name) {
		for (PropertyDescriptor pd : info.getPropertyDescriptors())
			if (pd.getName().equals(name))
				return pd.getReadMethod() != null && pd.getWriteMethod() != null;
		return false;
	}

	/** Each bean is described through its BeanInfo: its named properties and event sets. */
	@Test
	public void beansIntrospect() throws Exception {
		// Each row holds a bean class, a property it must have, and the number of event sets it
		// declares.
		Object[][] beans = {
			{ MtLVQ.class, "learningType", 3 }, { MtSammon.class, "targetDimension", 1 },
			{ MtVisual.class, "buffer", 1 }, { MtEntries.class, "lastValueLabel", 1 },
			{ MtSOM.class, "initialRadius", 4 }, { MtSOMCal.class, "maxNumberOfLabels", 1 } };
		for (Object[] b : beans) {
			BeanInfo info = Introspector.getBeanInfo((Class) b[0]);
			assertTrue(b[1].toString(), hasProperty(info, (String) b[1]));
			assertEquals(b[1].toString(), b[2], info.getEventSetDescriptors().length);
			// Every bean descriptor must carry hidden-state set to Boolean.TRUE.
			assertEquals(Boolean.TRUE, info.getBeanDescriptor().getValue("hidden-state"));
			assertNotNull(b[1].toString(), info.getIcon(BeanInfo.ICON_COLOR_16x16));
		}
		PropertyDescriptor topology = null;
		for (PropertyDescriptor pd : Introspector.getBeanInfo(MtSOM.class).getPropertyDescriptors())
			if (pd.getName().equals("topology"))
				topology = pd;
		// If MtSOM has no topology property, topology stays null and isBound throws, which fails
		// the test.
		assertTrue(topology.isBound());
		assertEquals("Rectangle", ((Object[]) topology.getValue("enumerationValues"))[0]);
	}

	/** The U-matrix beans: each property set through its descriptor is read back and fired as bound. */
	@Test
	public void umatBeansIntrospect() throws Exception {
		// Each row holds a bean class, the expected number of bound properties and the expected
		// number of event sets; a negative count skips the bound property check, and that bean is
		// never instantiated.
		Object[][] beans = { { MtUmat.class, 3, 1 }, { MtUmat2D.class, 12, 1 }, { MtUmat2DViewer.class, -1, 0 },
			{ MtUmat3D.class, 0, 2 }, { MtUmatPS.class, 17, 0 } };
		for (Object[] b : beans) {
			Class c = (Class) b[0];
			BeanInfo info = Introspector.getBeanInfo(c);
			assertEquals(c.getName(), b[2], info.getEventSetDescriptors().length);
			assertNotNull(c.getName(), info.getIcon(BeanInfo.ICON_COLOR_32x32));
			if ((Integer) b[1] < 0)
				continue;
			Object bean = c.getDeclaredConstructor().newInstance();
			final List<String> fired = new ArrayList<String>();
			// The listener is added by reflection, so the beans need no common type; it records
			// the name of each fired property.
			c.getMethod("addPropertyChangeListener", PropertyChangeListener.class).invoke(bean,
				(PropertyChangeListener) e -> fired.add(e.getPropertyName()));
			int n = 0;
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (!pd.isBound())
					continue;
				n++;
				Object old = pd.getReadMethod().invoke(bean), v;
				Class t = pd.getPropertyType();
				// The new value always differs from the old: booleans are flipped, ints get plus
				// 1, floats plus 0.5, Font properties become a 7 point bold serif, and any other
				// type gets the string u.ps, so every other bound property must accept a String.
				v = (t == boolean.class) ? (Object) !(Boolean) old : (t == int.class) ? (Object) ((Integer) old + 1)
					: (t == float.class) ? (Object) ((Float) old + 0.5f) : (t == Font.class) ? new Font("Serif", Font.BOLD, 7) : "u.ps";
				pd.getWriteMethod().invoke(bean, v);
				assertEquals(pd.getName(), v, pd.getReadMethod().invoke(bean));
				assertTrue(pd.getName(), fired.contains(pd.getName()));
			}
			// Counting the bound properties catches one that is added to or dropped from a
			// BeanInfo.
			assertEquals(c.getName(), b[1], n);
		}
	}

	/** MtLVQ's event sets hook listeners on MtLVQ; MtSOM's Gaussian neighbourhood is 2, Bubble 1. */
	@Test
	public void lvqEventsAndSomNeighbourhood() throws Exception {
		MtLVQ lvq = new MtLVQ();
		for (EventSetDescriptor esd : Introspector.getBeanInfo(MtLVQ.class).getEventSetDescriptors())
			esd.getAddListenerMethod().invoke(lvq, (ActionListener) e -> { });
		// The values come in triples of name, value and source text. If no neighbourhood property
		// exists, nothing is asserted.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(MtSOM.class).getPropertyDescriptors())
			if (pd.getName().equals("neighbourhood"))
				assertArrayEquals(new Object[] { "Gaussian", MtSomLvq.NEIGH_GAUSSIAN, "MtSomLvq.NEIGH_GAUSSIAN", "Bubble",
					MtSomLvq.BUBBLE, "MtSomLvq.BUBBLE" }, (Object[]) pd.getValue("enumerationValues"));
	}
}
