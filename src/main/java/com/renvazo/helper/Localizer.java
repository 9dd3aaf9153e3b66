/*
 * Builds JSON lookup tables from built-in English and French message pairs and returns the text
 * for the active language. constructLanguageStrings must run first: it fills englishJson and
 * frenchJson and points currentJson at English, and setCurrentLanguage and getObjectForKey both
 * read currentJson. setCurrentLanguage then repoints currentJson to the table for a supported
 * code. All state is static, so every caller shares one active language.
 */
package com.renvazo.helper;

import org.json.JSONObject;

public class Localizer{

	/**
	 * Matching against these codes is exact and case-sensitive, so "EN" or "fr-FR" are rejected.
	 */
	public static final String[] languagesSupported = {"en", "fr"};
	
	public static final String _LOCALIZER_LANGUAGE_ENGLISH = "en";
	public static final String _LOCALIZER_LANGUAGE_FRENCH = "fr";
	
	
	/**
	 * Each row is a key/value pair and the key column is what getObjectForKey looks up, so a key
	 * must be spelled the same in the French table for both languages to answer it.
	 */
	public static final String[][] englishStrings = 
	{
		// General Coreloader Strings
		{"_STR_APP_BEING_UPDATED_","Application is being updated. Please Wait ..."},
		{"_STR_APP_UPDATE_COMPLETED_","Update Completed."},
		
		// General Alert Messages
		{"_STR_ALERT_UPDATE_FAILED_","The application failed to update. This could be because you are currently offline. Do you want to retry?"},
		{"_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_","The application failed to update. This could be because you are currently offline. Do you want to continue?"},
		{"_STR_ALERT_NEWCONFIG_ONRESUME_","An updated version of the application is available. Press OK to exit and restart the application."},
		{"_STR_ALERT_ENTERPRISE_NEW_VERSION_","An updated version of the application is available for download. Do you want to update now?"},
		
		// Barcode Alerts 
		{"_STR_ALERT_SCAN_NETWORK_FAILURE_","The application cannot process the request. Please check your network connectivity and try again."},
		{"_STR_ALERT_SCAN_UNEXPECTED_ERROR_","An unexpected error occurred while processing this barcode."},
		{"_STR_ALERT_SCAN_CANNOT_PROCESS_","The barcode could not be processed."},
		{"_STR_ALERT_SCAN_INVALID_RESPONSE_","An unexpected error occurred while processing this barcode. The response was invalid."},
		{"_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_","Please enter a valid barcode. Only numbers allowed."},
		{"_STR_ALERT_LOCATION_REQUEST_","This site wants to use your location."},
		
		// Error title
		{"_STR_ALERT_ERROR_ALERT_TITLE_","Error"},
		
		// Locale not supported
		{"_STR_ALERT_LOCALE_NOT_SUPPORTED_","The given locale is not supported"},
		
		// Webview Network Alert
		{"_STR_WEBVIEW_NETWORK_ALERT_","Unable to load the content from the server. Please check your network connectivity and try again later.<br> Click <a href='renvazo://reloadPage'>here</a> to reload the page."}
		
	};
	
	
	
	
	
	/**
	 * Same keys in the same order as englishStrings; the webview message writes accented letters
	 * as HTML character entities and its English counterpart carries HTML tags, so that value is
	 * meant to be shown as HTML.
	 */
	public static final String[][] frenchStrings = 
	{
		// General Coreloader Strings
		{"_STR_APP_BEING_UPDATED_","L'application est en cours de mise à jour. Patientez svp ..."},
		{"_STR_APP_UPDATE_COMPLETED_","Mise à jour terminée."},
		
		// General Alert Messages
		{"_STR_ALERT_UPDATE_FAILED_","La mise à jour de l'application a échoué.Vous êtes peut-être déconnecté. Souhaitez-vous réessayer?"},
		{"_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_","La mise à jour de l'application a échoué.Vous êtes peut-être déconnecté. Souhaitez-vous continuer?"},
		{"_STR_ALERT_NEWCONFIG_ONRESUME_","Une nouvelle version de l'application est disponible. Cliquez sur ok pour quitter et redémarrer l'application."},
		{"_STR_ALERT_ENTERPRISE_NEW_VERSION_","Une nouvelle version de l'application est disponible. Souhaitez-vous la télécharger maintenant?"},
		
		// Barcode Alerts
		{"_STR_ALERT_SCAN_NETWORK_FAILURE_","L'application ne peut pas traiter votre demande. Vérifier svp votre connexion réseau et réessayer."},
		{"_STR_ALERT_SCAN_UNEXPECTED_ERROR_","Une erreur inattendue s'est produite lors de la lecture de ce code barre."},
		{"_STR_ALERT_SCAN_CANNOT_PROCESS_","Le code barre n'a pas fonctionné."},
		{"_STR_ALERT_SCAN_INVALID_RESPONSE_","Une erreur inatendue s'est produite lors la lecture de ce code barre.La réponse n'est pas valide."},
		{"_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_","Entrez svp un code barre valide. Seuls les numéros sont autorisés."},
		{"_STR_ALERT_LOCATION_REQUEST_","Ce site souhaite utiliser votre position."},
		
		// Error title 
		{"_STR_ALERT_ERROR_ALERT_TITLE_","Erreur"},
		
		// Locale not supported
		{"_STR_ALERT_LOCALE_NOT_SUPPORTED_","L'endroit donné n'est pas pris en charge"},
		
		// Webview Network Alert
		{"_STR_WEBVIEW_NETWORK_ALERT_","Aucune connexion &#45; impossible de t&#233;l&#233;charger le contenu du seveur. V&#233;rifiez votre r&#233;seau et essayez &#224; nouveau. Cliquez <a href='renvazo://reloadPage'>ici</a> pour reg&#233;n&#233;rer la page."}

		
	};
	

	
	public static JSONObject englishJson = null;
	/**
	 * Holds a reference to englishJson or frenchJson itself, not a copy.
	 */
	public static JSONObject currentJson = null;
	public static JSONObject frenchJson = null;
	/**
	 * constructLanguageStrings resets currentJson to English without touching this field, so after
	 * rebuilding while French is set, call setCurrentLanguage again.
	 */
	public static String currentLanguage = _LOCALIZER_LANGUAGE_ENGLISH; 
	
	public static void constructLanguageStrings(){
		englishJson = new JSONObject();
		frenchJson = new JSONObject();
		currentJson = new JSONObject();
		
		try {
			// JSONObject.put replaces an existing key, so a duplicated key would keep its later
			// row.
			for(int i = 0; i < englishStrings.length; i++){
					englishJson.put(englishStrings[i][0], englishStrings[i][1]);
				}
			for(int i  = 0; i < frenchStrings.length; i++){
				frenchJson.put(frenchStrings[i][0], frenchStrings[i][1]);
			}

			currentJson = englishJson;
			
					
			Log.e("Localizer - constructLanguageStrings", " current language set to : " + currentLanguage +  "JSON : "+ currentJson.toString());
				 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null argument gives false, because equals(null) is false.
	 */
	public static boolean supportsGivenLanguage(String givenLanguage){
			
		for(int i = 0; i < languagesSupported.length; i++){
			if(languagesSupported[i].equals(givenLanguage))
				return true;
		}
		
		return false;
				
	}

	/**
	 * An unsupported or null code is ignored and the previous language stays active; for "fr",
	 * currentLanguage becomes "fr" and currentJson becomes frenchJson. The log message calls
	 * currentJson.toString(), so constructLanguageStrings must have run first.
	 */
	public static void setCurrentLanguage(String language){
		for(int i = 0; i < languagesSupported.length; i++){
			if(languagesSupported[i].equals(language)){
				currentLanguage = language;
				
				if(currentLanguage.equals(_LOCALIZER_LANGUAGE_ENGLISH))
					currentJson = englishJson;
				else if(currentLanguage.equals(_LOCALIZER_LANGUAGE_FRENCH))
					currentJson = frenchJson;
				
				Log.e("Localizer-setCurrentLanguage", " current language set to : " + currentLanguage + "JSON : " + currentJson.toString());
				break;
			}
		}
		
	}
	
	
	/**
	 * Gives null when the key is absent or the lookup throws. There is no fallback to English, so
	 * a key missing from the French table returns null while French is active.
	 */
	public static String getObjectForKey(String exactKey){
		try{
			String value = null;
			
			if(currentJson.has(exactKey)){
				value = currentJson.getString(exactKey);
				return value;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
}
