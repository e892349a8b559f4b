/*
 * Field names of DbProperties as constants, each identical to its Java field name so Realm queries
 * and sorts by name stay in step with the model; ID names the primary key.
 */
package com.teltevan.quadrolite.database;

public final class DbPropertiesFields {

    public static final String ID = "id";
    public static final String THEME = "theme";
    public static final String USER_ID = "userId";
    public static final String DRIVER_ID = "driverId";
    public static final String DRIVER_NAME = "driverName";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String DRIVER_PASSWORD = "driverPassword";
    public static final String DRIVER_API_KEY = "driverApiKey";
    public static final String SELECTED_LANGUAGE = "selectedLanguage";
    public static final String APP_MODE = "appMode";
}
