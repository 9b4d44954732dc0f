/*
 * App-wide settings: the library id, the country, an optional bestseller country, and the
 * languages that languageSupported accepts.
 */
package com.selsanex.settings;

public class Constants {

    public static final String LIBRARY_ID = "samplelib";

    public static final String COUNTRY_STRING = "USA";

    /** When not empty, chooses the bestseller list instead of COUNTRY_STRING. */
    public static final String COUNTRY_BESTSELLERS_OVERRIDE_STRING = "";

    public static final String[] SUPPORTED_LANGUAGES = {"en"};
}
