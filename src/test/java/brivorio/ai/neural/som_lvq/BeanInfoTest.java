package brivorio.ai.neural.som_lvq;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

public class BeanInfoTest {

	static boolean hasProperty(BeanInfo info, String name) {
		for (PropertyDescriptor pd : info.getPropertyDescriptors())
			if (pd.getName().equals(name))
				return pd.getReadMethod() != null && pd.getWriteMethod() != null;
		return false;
	}

	/** Each bean is described through its BeanInfo: its named properties and event sets. */
	@Test
	public void beansIntrospect() throws Exception {
		Object[][] beans = {
			{ MtLVQ.class, "learningType", 3 }, { MtSammon.class, "targetDimension", 1 },
			{ MtVisual.class, "buffer", 1 }, { MtEntries.class, "lastValueLabel", 1 },
			{ MtSOM.class, "initialRadius", 4 }, { MtSOMCal.class, "maxNumberOfLabels", 1 } };
		for (Object[] b : beans) {
			BeanInfo info = Introspector.getBeanInfo((Class) b[0]);
			assertTrue(b[1].toString(), hasProperty(info, (String) b[1]));
			assertEquals(b[1].toString(), b[2], info.getEventSetDescriptors().length);
			assertEquals(Boolean.TRUE, info.getBeanDescriptor().getValue("hidden-state"));
		}
		PropertyDescriptor topology = null;
		for (PropertyDescriptor pd : Introspector.getBeanInfo(MtSOM.class).getPropertyDescriptors())
			if (pd.getName().equals("topology"))
				topology = pd;
		assertTrue(topology.isBound());
		assertEquals("Rectangle", ((Object[]) topology.getValue("enumerationValues"))[0]);
	}
}
