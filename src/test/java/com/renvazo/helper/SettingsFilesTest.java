/*
 * Reads the raw settings file and the strings file from the test resources. It checks the lookup
 * rules the app relies on: settings come back as strings or arrays, and strings fall back to
 * English by key and by language.
 */
package com.renvazo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.renvazo.catalog.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFilesTest {

    /**
     * Robolectric's application gives access to the raw resources without starting the app.
     */
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void settingsGiveStringsArraysAndNullForAbsentKeys() throws Exception {
        XMLParser settings = new XMLParser();
        settings.setXmlFromInputStream(resources.openRawResource(R.raw.applicationsettings_raw));
        // Scalar settings come back as strings, "1" and "true", not as numbers or booleans.
        assertEquals("1", settings.getPropertyValue("configUpdateInterval"));
        assertEquals("true", settings.getPropertyValue("shouldShowFooterShadow"));
        JSONArray orientations = (JSONArray) settings.getPropertyValue("supportedOrientations");
        assertEquals(1, orientations.getInt(0));
        assertNull(settings.getPropertyValue("noSuchSetting"));
    }

    @Test
    public void stringsFollowTheLanguageAndFallBackToEnglish() {
        PListParser strings = new PListParser(resources.openRawResource(R.raw.strings));
        // Sets the language code before the language. Both lookups below depend on the language
        // chosen after it.
        strings.setLanguageCode("default");
        strings.setLanguage("en");
        assertEquals("Error", strings.getObjectForKey("_STR_ALERT_ERROR_ALERT_TITLE_"));
        assertTrue(strings.getObjectForKey("_STR_QRCODE_EXTERNALLINK_ALERT_").contains("%BARCODE%"));

        assertTrue(strings.supportsGivenLanguage("fr"));
        strings.setLanguage("fr");
        assertEquals("Erreur", strings.getObjectForKey("_STR_ALERT_ERROR_ALERT_TITLE_"));
        // French lacks this key: the English text stands in
        assertEquals("The catalog is being downloaded. Please Wait ...", strings.getObjectForKey("_STR_OFFLINE_CATALOG_BEING_DOWNLOADED_"));
        assertNull(strings.getObjectForKey("_STR_NO_SUCH_KEY_"));

        assertFalse(strings.supportsGivenLanguage("de"));
        strings.setLanguage("de");
        // setLanguage with an unsupported code leaves the current language at "en".
        assertEquals("en", strings.getCurrentLanguage());
    }
}
