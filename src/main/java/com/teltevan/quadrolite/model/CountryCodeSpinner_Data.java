/*
 * Holds a country's name and code as two plain strings with getters and setters. Neither
 * constructor nor any setter checks its argument, so null or empty values pass through unchanged.
 */
package com.teltevan.quadrolite.model;

public class CountryCodeSpinner_Data {

    private String CountryName;
    private String CountryCode;

    public CountryCodeSpinner_Data() {
    }

    public CountryCodeSpinner_Data(String countryName, String countryCode) {
        CountryName = countryName;
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }
}
