/*
 * Holds one language option as a display name, a code and an int image reference, exposed through
 * plain getters and setters with no checks.
 */
package com.teltevan.quadrolite.model;

public class SelectLanguage_Data {

    private String LanguageName;
    private String LanguageCode;
    private int LanguageImageCode;

    public SelectLanguage_Data() {
    }

    /**
     * The first parameter, named language, is stored as the language name. All three values are
     * copied as given, so null strings and any int pass through.
     */
    public SelectLanguage_Data(String language, String languageCode, int languageImageCode) {
        LanguageName = language;
        LanguageCode = languageCode;
        LanguageImageCode = languageImageCode;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public int getLanguageImageCode() {
        return LanguageImageCode;
    }

    public void setLanguageImageCode(int languageImageCode) {
        LanguageImageCode = languageImageCode;
    }
}
