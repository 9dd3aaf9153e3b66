/*
 * Decodes UTF-8 bytes or strings into org.json objects and reads typed values, returning the
 * caller's default instead of failing. Each getter replaces the default only when the object is
 * non-null, has the key and the typed read succeeds; on a type mismatch the stack trace is printed
 * and the default is returned. convertTimeFormat reformats compact time strings.
 */
package com.renvazo.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONObject related (created from byte[]) helper functions.
 * 
 */
public class SKHelper {

	/**
	 * Null or undecodable input gives null, which getJSONObject(byte[]) then fails to parse, so it
	 * also returns null.
	 */
	public static String getStringFromBytes(byte[] data) {
		String str = null;
		try {
			str = new String(data, "utf-8");
		} catch (Exception e) {
		}

		return str;
	}

	public static JSONObject getJSONObject(byte[] data) {
		JSONObject json = null;

		try {
			json = new JSONObject(getStringFromBytes(data));
		} catch (Exception e) {

		}

		return json;
	}

	public static JSONObject getJSONObject(String jsonString) {
		JSONObject json = null;

		try {
			json = new JSONObject(jsonString);
		} catch (Exception e) {

		}

		return json;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {

		int result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = json.getInt(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * The default and the parsed double are both narrowed to float, so 0.1 becomes 0.1f and values
	 * beyond float range become infinity.
	 */
	public static float getFloat(JSONObject json, String key, double defaultValue) {

		float result = (float) defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = (float) json.getDouble(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Gives the size of the array stored under key, or the default when that value is not an
	 * array.
	 */
	public static int getLength(JSONObject json, String key, int defaultValue) {

		int result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					JSONArray jsonArray = json.getJSONArray(key);
					if (jsonArray != null) {
						result = jsonArray.length();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {

		String result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = json.getString(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {

		boolean result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = json.getBoolean(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {

		JSONObject result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = json.getJSONObject(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {

		JSONArray result = defaultValue;

		if (json != null) {
			if (json.has(key)) {

				try {
					result = json.getJSONArray(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Only the upper bound is checked. A negative index or an element that is not a JSONObject
	 * throws inside the try, so index -1 on any array returns defaultValue.
	 */
	public static JSONObject get(JSONArray jsonArray, int i, JSONObject defaultValue) {

		JSONObject result = defaultValue;

		if ((jsonArray != null) && (i < jsonArray.length())) {
			try {
				result = (JSONObject) jsonArray.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	// to convert the time format to user friendly time: -------
	public static String convertTimeFormat(String timeIn) {

		String timeOut = null;

		// "hh" reads a 12-hour hour and "ss" reads the next two digits as seconds, and the output
		// prints that same seconds field after the colon. With no AM/PM marker in the input the
		// time counts as AM, so "0930" gives "9:30AM" in an English locale.
		SimpleDateFormat inFormat = new SimpleDateFormat("hhss");
		SimpleDateFormat outFormat = new SimpleDateFormat("h:ssaa");

		try {
			Date date = inFormat.parse(timeIn);
			timeOut = outFormat.format(date);
			// Logs through the platform Android logger rather than the helper Log. An unparsable
			// string returns null.
			android.util.Log.i("Time", "Time :" + timeOut);
		} catch (ParseException e) {
			e.printStackTrace();

		}
		return timeOut;

	}

}
