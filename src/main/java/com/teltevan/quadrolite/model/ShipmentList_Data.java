/*
 * Describes one shipment as Gson reads it from a JSON object, with each field taking the value of
 * the key named in its annotation. Besides the identifiers, plates and second driver, it carries
 * counts of loading and unloading points and two address blocks, one for the fields prefixed first
 * and one for those prefixed last. Each block holds an ETA, a company, a combined country and
 * postal code, a city and an address. Dates and ETAs stay unparsed strings, while the code, both
 * counts and the state are ints. Every accessor is a plain get or set.
 */
package com.teltevan.quadrolite.model;

import com.google.gson.annotations.SerializedName;

public class ShipmentList_Data {

    /**
     * Boxed Long, so a missing Id leaves it null rather than zero.
     */
    @SerializedName("Id")
    private Long shipmentID;
    /**
     * The ShipmentCode value is read into this int named shipment, so a missing key leaves it at
     * zero.
     */
    @SerializedName("ShipmentCode")
    private int shipment;
    /**
     * Kept as the text received, with no date format enforced or parsed here.
     */
    @SerializedName("ShipmentDate")
    private String date;
    @SerializedName("TrailerPlateNr")
    private String trailer;
    /**
     * Gson matches key names exactly, so the JSON must use TrackPlateNr as written here for this
     * field to be filled.
     */
    @SerializedName("TrackPlateNr")
    private String truck;
    @SerializedName("SecondDriver")
    private String secondDriver;
    @SerializedName("TrailerIluCode")
    private String trailerILUCode;
    /**
     * Both counts are primitives that stay at zero when their keys are absent, so zero can mean
     * either no points or no data.
     */
    @SerializedName("LoadingPointCount")
    private int countOfLoading;
    @SerializedName("UnloadingPointCount")
    private int countOfUnloading;
    /**
     * The first-prefixed fields map keys beginning with Sfl, and the last-prefixed fields below
     * map keys beginning with Slu. Each group holds the same five kinds of value.
     */
    @SerializedName("SflEtaDate")
    private String firstETA;
    @SerializedName("SflCompanyName")
    private String firstCompany;
    /**
     * Country code and postal code arrive together in one string and are not split here.
     */
    @SerializedName("SflCountryCodePostalCode")
    private String firstCountryPostalCode;
    @SerializedName("SflCityName")
    private String firstCity;
    @SerializedName("SflAddress")
    private String firstAddress;
    @SerializedName("SluEtaDate")
    private String lastETA;
    @SerializedName("SluCompanyName")
    private String lastCompany;
    @SerializedName("SluCountryCodePostalCode")
    private String lastCountryPostalCode;
    @SerializedName("SluCityName")
    private String lastCity;
    @SerializedName("SluAddress")
    private String lastAddress;
    /**
     * Shipment state is kept as a bare int. This class defines no constants or range for it, and a
     * missing key also yields zero.
     */
    @SerializedName("ShipmentState")
    private int status;

    /**
     * Gson can use this no-argument constructor, leaving every field whose key is absent at its
     * Java default.
     */
    public ShipmentList_Data() {
    }

    /**
     * Takes all twenty values by position and copies them unchecked. Here trailerILUCode sits
     * between secondDriver and countOfLoading, although its accessors come last in the class. Many
     * neighbouring parameters are strings, so a misordered call compiles and silently swaps
     * values.
     */
    public ShipmentList_Data(Long shipmentID, int shipment, String date, String trailer,
                             String truck, String secondDriver, String trailerILUCode, int countOfLoading,
                             int countOfUnloading, String firstETA, String firstCompany,
                             String firstCountryPostalCode, String firstCity, String firstAddress,
                             String lastETA, String lastCompany, String lastCountryPostalCode,
                             String lastCity, String lastAddress, int status) {
        this.shipmentID = shipmentID;
        this.shipment = shipment;
        this.date = date;
        this.trailer = trailer;
        this.truck = truck;
        this.secondDriver = secondDriver;
        this.trailerILUCode = trailerILUCode;
        this.countOfLoading = countOfLoading;
        this.countOfUnloading = countOfUnloading;
        this.firstETA = firstETA;
        this.firstCompany = firstCompany;
        this.firstCountryPostalCode = firstCountryPostalCode;
        this.firstCity = firstCity;
        this.firstAddress = firstAddress;
        this.lastETA = lastETA;
        this.lastCompany = lastCompany;
        this.lastCountryPostalCode = lastCountryPostalCode;
        this.lastCity = lastCity;
        this.lastAddress = lastAddress;
        this.status = status;
    }

    public Long getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(Long shipmentID) {
        this.shipmentID = shipmentID;
    }

    public int getShipment() {
        return shipment;
    }

    public void setShipment(int shipment) {
        this.shipment = shipment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getTruck() {
        return truck;
    }

    public void setTruck(String truck) {
        this.truck = truck;
    }

    public String getSecondDriver() {
        return secondDriver;
    }

    public void setSecondDriver(String secondDriver) {
        this.secondDriver = secondDriver;
    }

    public int getCountOfLoading() {
        return countOfLoading;
    }

    public void setCountOfLoading(int countOfLoading) {
        this.countOfLoading = countOfLoading;
    }

    public int getCountOfUnloading() {
        return countOfUnloading;
    }

    public void setCountOfUnloading(int countOfUnloading) {
        this.countOfUnloading = countOfUnloading;
    }

    public String getFirstETA() {
        return firstETA;
    }

    public void setFirstETA(String firstETA) {
        this.firstETA = firstETA;
    }

    public String getFirstCompany() {
        return firstCompany;
    }

    public void setFirstCompany(String firstCompany) {
        this.firstCompany = firstCompany;
    }

    public String getFirstCountryPostalCode() {
        return firstCountryPostalCode;
    }

    public void setFirstCountryPostalCode(String firstCountryPostalCode) {
        this.firstCountryPostalCode = firstCountryPostalCode;
    }

    public String getFirstCity() {
        return firstCity;
    }

    public void setFirstCity(String firstCity) {
        this.firstCity = firstCity;
    }

    public String getFirstAddress() {
        return firstAddress;
    }

    public void setFirstAddress(String firstAddress) {
        this.firstAddress = firstAddress;
    }

    public String getLastETA() {
        return lastETA;
    }

    public void setLastETA(String lastETA) {
        this.lastETA = lastETA;
    }

    public String getLastCompany() {
        return lastCompany;
    }

    public void setLastCompany(String lastCompany) {
        this.lastCompany = lastCompany;
    }

    public String getLastCountryPostalCode() {
        return lastCountryPostalCode;
    }

    public void setLastCountryPostalCode(String lastCountryPostalCode) {
        this.lastCountryPostalCode = lastCountryPostalCode;
    }

    public String getLastCity() {
        return lastCity;
    }

    public void setLastCity(String lastCity) {
        this.lastCity = lastCity;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTrailerILUCode() {
        return trailerILUCode;
    }

    public void setTrailerILUCode(String trailerILUCode) {
        this.trailerILUCode = trailerILUCode;
    }
}
