/*
 * Realm model of the app settings and current driver account, keyed by an int id: theme, language,
 * app mode, user and driver ids, name, phone, password and API key. As in the message model, each
 * public getter and setter calls the matching realmGet$ or realmSet$ method. On an unmanaged
 * instance these work on the fields directly. Realm's proxy subclass overrides them so a managed
 * instance reads and writes its stored row.
 */
package com.teltevan.quadrolite.database;

import io.realm.DbPropertiesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class DbProperties extends RealmObject implements DbPropertiesRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one stored DbProperties per id value. Because the field
     * is a primitive int, an object whose id is never set has id 0.
     */
    @PrimaryKey
    private int id;

    private String theme;
    /**
     * Primitive numbers default to 0 and can never be null, so a fresh object reports 0 for userId
     * and driverId.
     */
    private int userId;
    /**
     * A long here, while DbMessages stores driverId as a String, so code matching messages to this
     * driver has to convert, for example 42L to "42".
     */
    private long driverId;
    private String driverName;
    private String phoneNumber;
    private String driverPassword;
    private String driverApiKey;
    private String selectedLanguage;
    private String appMode;

    public DbProperties() {
        // Realm proxy nesnesiyse bağlamı enjekte edilir
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Accessors delegate so a managed proxy can serve them. A setter called on a managed object
     * has to run inside a Realm write transaction.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTheme() {
        return realmGet$theme();
    }

    public void setTheme(String theme) {
        realmSet$theme(theme);
    }

    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    public long getDriverId() {
        return realmGet$driverId();
    }

    public void setDriverId(long driverId) {
        realmSet$driverId(driverId);
    }

    public String getDriverName() {
        return realmGet$driverName();
    }

    public void setDriverName(String driverName) {
        realmSet$driverName(driverName);
    }

    public String getPhoneNumber() {
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    public String getDriverPassword() {
        return realmGet$driverPassword();
    }

    public void setDriverPassword(String driverPassword) {
        realmSet$driverPassword(driverPassword);
    }

    public String getDriverApiKey() {
        return realmGet$driverApiKey();
    }

    public void setDriverApiKey(String driverApiKey) {
        realmSet$driverApiKey(driverApiKey);
    }

    public String getSelectedLanguage() {
        return realmGet$selectedLanguage();
    }

    public void setSelectedLanguage(String selectedLanguage) {
        realmSet$selectedLanguage(selectedLanguage);
    }

    public String getAppMode() {
        return realmGet$appMode();
    }

    public void setAppMode(String appMode) {
        realmSet$appMode(appMode);
    }

    /**
     * Field-backed accessor bodies for the unmanaged case.
     */
    @Override
    public String realmGet$appMode() {
        return appMode;
    }

    @Override
    public String realmGet$driverApiKey() {
        return driverApiKey;
    }

    @Override
    public long realmGet$driverId() {
        return driverId;
    }

    @Override
    public String realmGet$driverName() {
        return driverName;
    }

    @Override
    public String realmGet$driverPassword() {
        return driverPassword;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public String realmGet$selectedLanguage() {
        return selectedLanguage;
    }

    @Override
    public String realmGet$theme() {
        return theme;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    /**
     * Field-backed setters. On an unmanaged object a change stays in memory until the object is
     * copied into Realm.
     */
    @Override
    public void realmSet$appMode(String appMode) {
        this.appMode = appMode;
    }

    @Override
    public void realmSet$driverApiKey(String driverApiKey) {
        this.driverApiKey = driverApiKey;
    }

    @Override
    public void realmSet$driverId(long driverId) {
        this.driverId = driverId;
    }

    @Override
    public void realmSet$driverName(String driverName) {
        this.driverName = driverName;
    }

    @Override
    public void realmSet$driverPassword(String driverPassword) {
        this.driverPassword = driverPassword;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void realmSet$selectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public void realmSet$theme(String theme) {
        this.theme = theme;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
