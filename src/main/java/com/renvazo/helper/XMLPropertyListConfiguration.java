/*
 * The constructor reads the whole stream at once. It skips to the first element other than plist,
 * and readValue builds the value tree by recursion, one call per element. getRootObject looks up
 * top-level keys, and the dotted-path methods walk nested maps one key at a time. The stream is
 * always closed, whether or not reading succeeded.
 */
package com.renvazo.helper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * Reads an XML property list (plist) into maps and lists: dict becomes a HashMap, array an
 * ArrayList, string a String, integer an Integer, real a Double, true and false a Boolean.
 * Values are looked up by dotted paths such as "default.en.key". A plist that cannot be read
 * leaves the map empty.
 */
public class XMLPropertyListConfiguration {

	/**
	 * Stays an empty map when the root is not a dict or reading fails, so lookups then give null
	 * or the default instead of throwing.
	 */
	protected HashMap<String, Object> mPlistHashMap = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public XMLPropertyListConfiguration(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			// Skips the prolog, the plist wrapper and text; a document with no other element
			// leaves the map empty.
			while (parser.next() != XmlPullParser.START_TAG || "plist".equals(parser.getName())) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					return;
				}
			}
			Object root = readValue(parser);
			if (root instanceof HashMap) {
				mPlistHashMap = (HashMap<String, Object>) root;
			}
		} catch (Exception e) {
			Log.e("XMLPropertyListConfiguration", "plist not read: " + e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Log.e("XMLPropertyListConfiguration", "close: " + e);
			}
		}
	}

	/** Reads the value whose start tag the parser is on, and leaves it on that value's end tag. */
	private Object readValue(XmlPullParser parser) throws Exception {
		String tag = parser.getName();
		if ("dict".equals(tag)) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			// Holds the last key read; the next value element is stored under it.
			String key = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("key".equals(parser.getName())) {
					// nextText leaves the parser on </key>, so the loop's nextTag moves to the
					// value.
					key = parser.nextText();
				} else {
					dict.put(key, readValue(parser));
				}
			}
			return dict;
		}
		if ("array".equals(tag)) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(readValue(parser));
			}
			return array;
		}
		if ("true".equals(tag) || "false".equals(tag)) {
			// true and false are empty elements, so this only moves to their end tag.
			parser.nextTag();
			// Uses the tag name: "true" gives TRUE and "false" gives FALSE.
			return Boolean.valueOf(tag);
		}
		String text = parser.nextText();
		if ("integer".equals(tag)) {
			// Whitespace around the number is allowed. A malformed number throws, the
			// constructor's catch takes over, and the map stays empty.
			return Integer.valueOf(text.trim());
		}
		if ("real".equals(tag)) {
			return Double.valueOf(text.trim());
		}
		// string, and any tag not handled above, comes back as its text.
		return text;
	}

	public Object getRootObject(String key) {
		return mPlistHashMap.get(key);
	}

	private Object getObjectAtPath(String dottedKey) {
		Object node = mPlistHashMap;
		// Example: "default.en.key" reads get("default"), then get("en"), then get("key"); a
		// missing step or a non-map along the way gives null. The dot is escaped because split
		// takes a regex.
		for (String part : dottedKey.split("\\.")) {
			if (!(node instanceof HashMap)) {
				return null;
			}
			node = ((HashMap<?, ?>) node).get(part);
		}
		return node;
	}

	public boolean hasConfigurationObject(String dottedKey) {
		return getObjectAtPath(dottedKey) != null;
	}

	public String getConfigurationWithDefault(String dottedKey, String defaultValue) {
		Object value = getObjectAtPath(dottedKey);
		// A value that is not a String, such as an Integer, gives the default.
		return value instanceof String ? (String) value : defaultValue;
	}
}
