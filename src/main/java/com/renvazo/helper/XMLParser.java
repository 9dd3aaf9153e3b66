/*
 * setXmlFromInputStream must run before getPropertyValue, which reads only top-level keys of the
 * parsed settings.
 */
package com.renvazo.helper;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads the bundled application settings, a plist of one flat dict. Scalars come back as
 * Strings and arrays as JSONArrays; an absent key gives null.
 */
public class XMLParser {

	private XMLPropertyListConfiguration settings;

	public void setXmlFromInputStream(InputStream is) {
		settings = new XMLPropertyListConfiguration(is);
	}

	public Object getPropertyValue(String key) {
		Object value = settings.getRootObject(key);
		if (value instanceof List) {
			// A list becomes a JSONArray; its elements are not turned into strings.
			return new JSONArray((List<?>) value);
		}
		// Other values become their text, e.g. Integer 3 gives "3" and Boolean true gives "true".
		return value == null ? null : value.toString();
	}
}
