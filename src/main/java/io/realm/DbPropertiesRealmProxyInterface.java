/*
 * Declares realmGet$ and realmSet$ accessor pairs for ten fields of a stored record: the driver's
 * login details, theme, language and app mode. Here driverId is a primitive long and both ids are
 * ints, so unlike the message record's id, none of these numeric fields can hold null.
 */
package io.realm;

public interface DbPropertiesRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$userId();
    public long realmGet$driverId();
    public String realmGet$driverName();
    public String realmGet$driverPassword();
    public String realmGet$driverApiKey();
    public String realmGet$phoneNumber();
    public String realmGet$theme();
    public String realmGet$selectedLanguage();
    public String realmGet$appMode();
    public void realmSet$id(int value);
    public void realmSet$userId(int value);
    public void realmSet$driverId(long value);
    public void realmSet$driverName(String value);
    public void realmSet$driverPassword(String value);
    public void realmSet$driverApiKey(String value);
    public void realmSet$phoneNumber(String value);
    public void realmSet$theme(String value);
    public void realmSet$selectedLanguage(String value);
    public void realmSet$appMode(String value);
}
