/*
 * Keeps every bean it is given and wires each new bean to all the earlier ones through reflection.
 */
package edu.raltetro.geovista.app.coordinator;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Links beans by their events: for every pair of added beans, each addXxxListener(L) of one bean
 * is called with the other bean where that one implements L. Listener types of the Java class
 * library (mouse, change, action...) are left alone; the project's own events (selection,
 * indication, colour arrays, data sets, classification...) are linked. removeBean undoes it.
 */
public class CoordinationManagerGUI {

	private ArrayList<Object> beans = new ArrayList<Object>();

	public void addBean(Object bean) {
		if (bean == null || beans.contains(bean))
			return;
		for (Object other : beans) {
			// Both directions, since either bean may fire events the other listens for.
			link(bean, other, "add");
			link(other, bean, "add");
		}
		// Added after the loop, so a bean is never linked to itself.
		beans.add(bean);
	}

	public void removeBean(Object bean) {
		// Removed first, so the loop unlinks it only from the beans that remain; an unknown bean
		// is ignored.
		if (!beans.remove(bean))
			return;
		for (Object other : beans) {
			link(bean, other, "remove");
			link(other, bean, "remove");
		}
	}

	/** Calls source.<prefix>XxxListener(listener) for each listener type the listener implements. */
	private static void link(Object source, Object listener, String prefix) {
		for (Method m : source.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			// Names starting with "java" also exclude javax types.
			if (p.length != 1 || !m.getName().startsWith(prefix) || !m.getName().endsWith("Listener")
					|| !p[0].isInterface() || p[0].getName().startsWith("java")
					|| !p[0].isInstance(listener))
				continue;
			try {
				m.invoke(source, listener);
			} catch (Exception e) {
				// A failing call is reported and the remaining methods still run.
				System.err.println("CoordinationManagerGUI: " + m.getName() + ": " + e);
			}
		}
	}
}
