package com.teltevan.quadrolite.model;

import com.google.gson.annotations.SerializedName;

/**
 * One stop (loading or unloading point) of a shipment, from the ShipmentDetails answer.
 */
public class ShipmentListDetails_Data {

    @SerializedName("Id")
    private Long shipmentDetailsID;
    /**
     * LOADING or UNLOADING; other values are shown as they are.
     */
    @SerializedName("Action")
    private String action;
    @SerializedName("CompanyName")
    private String company;
    /**
     * Raw text laid out as yyyy-MM-ddTHH:mm..., cut up by the adapter.
     */
    @SerializedName("EtaDate")
    private String ETADate;
    @SerializedName("CountryCode")
    private String country;
    @SerializedName("PostalCode")
    private String postalCode;
    @SerializedName("CityName")
    private String city;
    @SerializedName("Address")
    private String address;
    @SerializedName("GrossWeight")
    private String grossWeight;
    @SerializedName("Volume")
    private String volume;
    @SerializedName("Ldm")
    private String LDM;
    @SerializedName("OrderCount")
    private String orderCount;
    /**
     * The stop's state: 0 or 1 open, 2 arrived, 3 completed.
     */
    @SerializedName("State")
    private int status;
    /**
     * false lets the driver open any stop; null or true keeps the Active/Passive order.
     */
    @SerializedName("AllowFreeSelection")
    private Boolean allowFreeSelection;
    /**
     * No JSON key: the adapter sets "Active" or "Passive" while binding.
     */
    private String activeorPassive;

    public ShipmentListDetails_Data() {
    }

    public Long getShipmentDetailsID() {
        return shipmentDetailsID;
    }

    public String getAction() {
        return action;
    }

    public String getCompany() {
        return company;
    }

    public String getETADate() {
        return ETADate;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public String getVolume() {
        return volume;
    }

    public String getLDM() {
        return LDM;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public int getStatus() {
        return status;
    }

    public Boolean getAllowFreeSelection() {
        return allowFreeSelection;
    }

    public String getActiveorPassive() {
        return activeorPassive;
    }

    public void setActiveorPassive(String activeorPassive) {
        this.activeorPassive = activeorPassive;
    }
}
