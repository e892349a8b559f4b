/*
 * Holds a version record that Gson reads from the keys Mandatory and Version. Both stay strings,
 * so nothing here parses the flag or compares version numbers.
 */
package com.teltevan.quadrolite.model;

import com.google.gson.annotations.SerializedName;

public class Version_Data {

    @SerializedName("Mandatory")
    private String Mandatory;
    @SerializedName("Version")
    private String Version;

    public Version_Data() {
    }

    public String getMandatory() {
        return Mandatory;
    }

    public void setMandatory(String mandatory) {
        Mandatory = mandatory;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
