/*
 * Reads a property-list configuration from a stream through its superclass and looks up localized
 * strings by dotted paths of the form root.language.key. setLanguageCode picks the root section
 * and setLanguage the language beneath it, each only if that path exists, so setLanguageCode
 * should be called first. getObjectForKey builds the path from both and falls back to the English
 * entry of the default root. The dump methods log the parsed tree and getter results.
 */
package com.renvazo.helper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PListParser extends XMLPropertyListConfiguration {
	private static final String TAG = "PListParser";
	private String rootPrefix = "default";
	private String currentLanguage = Localizer._LOCALIZER_LANGUAGE_ENGLISH;
	
	public PListParser(InputStream is) {
		super(is);
		
		Object rootObj = getRootObject(rootPrefix);

		if(rootObj != null){
			Log.e("PListParser", "!!!!!!!!!!!!!!!!!!!!!!!root obj - " + rootObj.toString() + rootObj.getClass() );
		}
		else
			Log.e("PListParser", "root obj - null");
	}

	public void setLanguageCode(String langCode){
		
		if(hasConfigurationObject(langCode)){
			rootPrefix = langCode;
			Log.e("PListParser", "!!!!!!!!!!!!!!!!!!!!!!!setLanguageCode - " + langCode);
		}
		
		return;
	}
	
	/**
	 * Checked under the current rootPrefix: with root "default" and lang "de" the path
	 * "default.de" is tested, and if it is absent the language becomes "en" without checking that
	 * "default.en" exists.
	 */
	public void setLanguage(String lang){
		String newKeyPrefix = rootPrefix + "." + lang;
		if(hasConfigurationObject(newKeyPrefix)){
			currentLanguage = lang;
			Log.e("PListParser", "!!!!!!!!!!!!!!!!!!!!!!!setLanguage - " + lang);
		}	
		else{
			currentLanguage = "en";
			Log.e("PListParser", "!!!!!!!!!!!!!!!!!!!!!!!setLanguage - en. Not present language - " + lang);
		}
	}
	
	public boolean supportsGivenLanguage(String lang){
		String newKeyPrefix = rootPrefix + "." + lang;
		return hasConfigurationObject(newKeyPrefix);
	}
	
	/**
	 * Example: root "default", language "fr", key "_STR_X_" tries "default.fr._STR_X_" then
	 * "default.en._STR_X_"; the fallback always uses the default root whatever rootPrefix is, and
	 * null means neither path had a value.
	 */
	public String getObjectForKey(String key){
		String newKeyPrefix = rootPrefix + "." + currentLanguage + "." + key;
		String value = getConfigurationWithDefault(newKeyPrefix, null);
		
		if(value == null){
			value = getConfigurationWithDefault("default."+ Localizer._LOCALIZER_LANGUAGE_ENGLISH + "." + key, null);
		}
		
		return value;
	}
	

	public String getCurrentLanguage(){
		return this.currentLanguage;
	}
	
	public void dumpKeys() {
		//Log keys of the plist hash tree
			printHashKeys("root", mPlistHashMap);		
	}
	
	/**
	 * Calls each method declared by the runtime class itself whose name starts with get, passing
	 * no arguments; Integer results are logged, ArrayList results go to dumpArrayList, and
	 * anything else is cast to String. A throwable from any call ends the whole dump.
	 */
	public void dumpValues() {
		try {
			Class pListParser = this.getClass();
			Method m[] = pListParser.getDeclaredMethods();
			
			for (int i = 0; i < m.length; i++) {
				if (m[i].getName().startsWith("get")) {
					if (m[i].getReturnType() == Integer.class) {
						Log.d(TAG, m[i].getName() +" --> "+(Integer)m[i].invoke(this, (Object[])null) );						
					}
					
					else if (m[i].getReturnType() == ArrayList.class) {
						Log.d(TAG, m[i].getName() +" --> Array");
						dumpArrayList((ArrayList<?>)m[i].invoke(this, (Object[])null));						
					}
					else {
						Log.d(TAG, m[i].getName() +" --> "+(String)m[i].invoke(this, (Object[])null) );						
					}
				}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();				
		} 
	}

	/**
	 * Logs String and Integer items, and for HashMap items their String or Integer values one
	 * level deep; other types are skipped.
	 */
	private void dumpArrayList(ArrayList<?> al){
		//Log items in array
		Iterator<?> iter = al.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof String) {
				Log.d(TAG, "\t"+(String)o);
			}
			else if (o instanceof Integer) {
				Log.d(TAG, "\t"+(Integer)o);
			}
			else if (o instanceof HashMap<?,?>) {
				Log.d(TAG, "\tHashMap");
				HashMap<?,?> hash = (HashMap<?,?>)o;
				Iterator<?> hashIter = hash.keySet().iterator();
				while (hashIter.hasNext()) {
					String key = (String)hashIter.next();
					Object value = hash.get(key);
					
					if (value instanceof Integer) {
						Log.d(TAG, "\t\t "+key+" = "+(Integer)value);
					}
					else if (value instanceof String) {
						Log.d(TAG, "\t\t "+key+" = "+(String)value);
					}
				}
			}
		}
	}
	
	/**
	 * Depth-first: logs each map's key set, then recurses only into values that are themselves
	 * HashMaps, so lists are not descended into.
	 */
	private void printHashKeys(String key, HashMap<String,Object> hash) {
		//Log keys of current HashMap, then recurse into child maps
		Set<?> keys = hash.keySet();
		Log.d(TAG, key+" --> "+keys.toString());
		Iterator<?> iter = keys.iterator();
		while (iter.hasNext()) {
			String childKey = (String)iter.next();
			Object o = hash.get(childKey);
			
			if (o instanceof HashMap<?,?>) {
				printHashKeys(childKey, (HashMap<String,Object>)o);
				
			}
		}
	}		

}
