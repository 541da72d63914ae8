package com.d2002.misc.international;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A text with one string per locale.
 */
public class InternationalString {

	/**
	 * The string of each locale.
	 */
	private Map<Locale, String> strings = new LinkedHashMap<Locale, String>();

	public void setString(Locale locale, String string) {
		strings.put(locale, string);
	}

	/**
	 * Returns null where the locale has no string.
	 */
	public String getString(Locale locale) {
		return strings.get(locale);
	}

	public Set<Locale> getLocales() {
		return strings.keySet();
	}
}
