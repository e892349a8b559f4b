/*
 * Carries a single shipment note that Gson maps to the JSON key Description instead of the field's
 * own name. The note is stored as given.
 */
package com.teltevan.quadrolite.model;

import com.google.gson.annotations.SerializedName;

public class ShipmentNote_Data {

    @SerializedName("Description")
    private String shipmentNote;

    public ShipmentNote_Data(String shipmentNote) {
        this.shipmentNote = shipmentNote;
    }

    public ShipmentNote_Data() {
    }

    public String getShipmentNote() {
        return shipmentNote;
    }

    public void setShipmentNote(String shipmentNote) {
        this.shipmentNote = shipmentNote;
    }
}
