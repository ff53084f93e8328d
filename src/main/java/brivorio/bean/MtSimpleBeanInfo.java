/*
 * Bean introspection helpers: each call builds one descriptor, then walks the attribute pairs and
 * applies each one to it.
 */
package brivorio.bean;

import java.beans.BeanDescriptor;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * SimpleBeanInfo with helpers that build descriptors from attribute pairs
 * { key, value, key, value, ... }. The keys "bound", "constrained", "preferred", "expert",
 * "hidden", "displayName" and "shortDescription" set the descriptor's own properties; any other
 * key (such as "enumerationValues" or "isContainer") is stored with setValue.
 */
public class MtSimpleBeanInfo extends SimpleBeanInfo {

	/**
	 * A descriptor of the property with the standard getter and setter of beanClass. A property
	 * the class lacks is an error in the BeanInfo and is thrown as IllegalArgumentException.
	 */
	protected PropertyDescriptor createPropertyDescriptor(Class beanClass, String propertyName, Object[] attrs) {
		PropertyDescriptor pd;
		try {
			// This constructor looks up isX or getX and setX for the capitalised name, so a
			// read-only property also fails here.
			pd = new PropertyDescriptor(propertyName, beanClass);
		} catch (IntrospectionException ie) {
			throw new IllegalArgumentException(beanClass.getName() + "." + propertyName + ": " + ie.getMessage());
		}
		// The test i + 1 < length ignores a trailing key that has no value; a value of the wrong
		// type throws ClassCastException.
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			String key = (String) attrs[i];
			Object value = attrs[i + 1];
			// bound and constrained exist only on PropertyDescriptor, so they are handled here;
			// passed to createBeanDescriptor they end up stored with setValue.
			if (key.equals("bound"))
				pd.setBound(((Boolean) value).booleanValue());
			else if (key.equals("constrained"))
				pd.setConstrained(((Boolean) value).booleanValue());
			else
				setAttribute(pd, key, value);
		}
		return pd;
	}

	/** A bean descriptor of beanClass with the given attributes. */
	protected BeanDescriptor createBeanDescriptor(Class beanClass, Object[] attrs) {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		for (int i = 0; i + 1 < attrs.length; i += 2)
			setAttribute(bd, (String) attrs[i], attrs[i + 1]);
		return bd;
	}

	/**
	 * Keys are compared case-sensitively and an unknown key is never an error; it simply becomes a
	 * named value.
	 */
	private static void setAttribute(FeatureDescriptor fd, String key, Object value) {
		if (key.equals("preferred"))
			fd.setPreferred(((Boolean) value).booleanValue());
		else if (key.equals("expert"))
			fd.setExpert(((Boolean) value).booleanValue());
		else if (key.equals("hidden"))
			fd.setHidden(((Boolean) value).booleanValue());
		else if (key.equals("displayName"))
			fd.setDisplayName((String) value);
		else if (key.equals("shortDescription"))
			fd.setShortDescription((String) value);
		else
			fd.setValue(key, value);
	}
}
