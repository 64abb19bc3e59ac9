package com.ralreno.oncon.data;

/**
 * A language the app can be switched to.
 */
public class LanguageData {

    public String languageFullName;
    public String languageAbbreviation;
}
