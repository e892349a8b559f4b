/*
 * Describes one order row that Gson fills from a JSON object, with each annotated field taking the
 * value of the key named in its annotation. Two more fields, checked and imgChecked, hold the
 * row's selection flag and image. Quantity, weight, volume and the other figures stay as the
 * strings received, so nothing here parses numbers, and malformed values pass through. Every
 * method is a plain get or set that neither checks nor derives a value.
 */
package com.teltevan.quadrolite.model;

import com.teltevan.quadrolite.R;
import com.google.gson.annotations.SerializedName;

public class OrderList_Data {

    /**
     * Boxed Long, so a missing or null key leaves it null rather than zero as a primitive would.
     */
    @SerializedName("Ordr100Id")
    private Long orderDetailsID;
    @SerializedName("OrderCode")
    private String orderCode;
    @SerializedName("CustomerOrderNr")
    private String customerOrderNr;
    @SerializedName("Quantity")
    private String quantity;
    @SerializedName("PackageType")
    private String packageType;
    @SerializedName("GrossWeight")
    private String grossWeight;
    @SerializedName("Volume")
    private String volume;
    @SerializedName("Ldm")
    private String ldm;
    @SerializedName("SenderCompanyName")
    private String senderCompanyName;
    @SerializedName("ConsigneeCompanyName")
    private String consigneeCompanyName;
    /**
     * Starts as the string "0". With no key annotation, Gson matches it by the field name itself.
     * Because the no-argument constructor runs first, this initial value survives when the JSON
     * lacks that name.
     */
    private String checked="0";
    /**
     * The document type counts arrive as a single string, and this class never splits or parses
     * it.
     */
    @SerializedName("DocumentTypesCounts")
    private String addedDocuments;
    /**
     * Holds an Android drawable resource id and starts at the unchecked image. Like checked, it
     * has no key annotation and keeps this default unless the full constructor, its setter or a
     * JSON field of the same name replaces it.
     */
    private int imgChecked = R.drawable.unchecked;
    @SerializedName("EkaerNr")
    private String ekaerNr;

    /**
     * Gson can call this no-argument constructor, so parsed objects start with the initial values
     * of checked and imgChecked.
     */
    public OrderList_Data() {
    }

    /**
     * Copies all fourteen values unchecked and replaces both defaults. The eleven string
     * parameters from orderCode through addedDocuments sit side by side, so a call that swaps two
     * of them still compiles and silently stores each value in the wrong field.
     */
    public OrderList_Data(Long orderDetailsID, String orderCode, String customerOrderNr,
                          String quantity, String packageType, String grossWeight,
                          String volume, String ldm, String senderCompanyName,
                          String consigneeCompanyName, String checked, String addedDocuments,int imgChecked,String ekaerNr) {
        this.orderDetailsID = orderDetailsID;
        this.orderCode = orderCode;
        this.customerOrderNr = customerOrderNr;
        this.quantity = quantity;
        this.packageType = packageType;
        this.grossWeight = grossWeight;
        this.volume = volume;
        this.ldm = ldm;
        this.senderCompanyName = senderCompanyName;
        this.consigneeCompanyName = consigneeCompanyName;
        this.checked = checked;
        this.addedDocuments = addedDocuments;
        this.imgChecked = imgChecked;
        this.ekaerNr = ekaerNr;
    }

    public void setEkaerNr(String ekaerNr) {
        this.ekaerNr = ekaerNr;
    }

    public String getEkaerNr() {
        return ekaerNr;
    }

    public Long getOrderDetailsID() {
        return orderDetailsID;
    }

    public void setOrderDetailsID(Long orderDetailsID) {
        this.orderDetailsID = orderDetailsID;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomerOrderNr() {
        return customerOrderNr;
    }

    public void setCustomerOrderNr(String customerOrderNr) {
        this.customerOrderNr = customerOrderNr;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(String grossWeight) {
        this.grossWeight = grossWeight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getLdm() {
        return ldm;
    }

    public void setLdm(String ldm) {
        this.ldm = ldm;
    }

    public String getSenderCompanyName() {
        return senderCompanyName;
    }

    public void setSenderCompanyName(String senderCompanyName) {
        this.senderCompanyName = senderCompanyName;
    }

    public String getConsigneeCompanyName() {
        return consigneeCompanyName;
    }

    public void setConsigneeCompanyName(String consigneeCompanyName) {
        this.consigneeCompanyName = consigneeCompanyName;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getAddedDocuments() {
        return addedDocuments;
    }

    public void setAddedDocuments(String addedDocuments) {
        this.addedDocuments = addedDocuments;
    }

    public int getImgChecked() {
        return imgChecked;
    }

    public void setImgChecked(int imgChecked) {
        this.imgChecked = imgChecked;
    }
}
