package com.d2002.misc.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;

/**
 * The fallback converter of the project's XStream.
 */
public class CustomizedReflectionConverter extends ReflectionConverter {

	public CustomizedReflectionConverter(XStream xstream) {
		super(xstream.getMapper(), xstream.getReflectionProvider());
	}

	/**
	 * Returns the converter named by a field's XStreamConverter annotation, made with its
	 * no-argument constructor, or null when none can be made.
	 */
	protected Converter getConverter(Class converterClass) {
		try {
			return (Converter) converterClass.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
