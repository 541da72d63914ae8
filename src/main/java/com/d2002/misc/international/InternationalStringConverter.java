package com.d2002.misc.international;

import java.util.Locale;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class InternationalStringConverter implements Converter {

	public boolean canConvert(Class clazz) {
		return InternationalString.class.isAssignableFrom(clazz);
	}

	/**
	 * Writes one "string" child per locale, with the locale's language tag as its "locale"
	 * attribute and the text as its value.
	 */
	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {

		InternationalString string = (InternationalString) value;
		// marshall...
		for (Locale locale : string.getLocales()) {
			writer.startNode("string"); //$NON-NLS-1$
			writer.addAttribute("locale", locale.toLanguageTag()); //$NON-NLS-1$
			writer.setValue(string.getString(locale));
			writer.endNode();
		}
	}

	/**
	 * Reads back the "string" children written by marshal.
	 */
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {

		// create result...
		InternationalString string = new InternationalString();

		// process...
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			string.setString(Locale.forLanguageTag(reader.getAttribute("locale")), //$NON-NLS-1$
					reader.getValue());
			reader.moveUp();
		}

		// return...
		return string;
	}
}
