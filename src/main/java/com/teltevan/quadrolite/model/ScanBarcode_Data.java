/*
 * Pairs a scanned barcode number with its scan status as two strings. The fields are
 * package-private, start null and are never checked.
 */
package com.teltevan.quadrolite.model;

public class ScanBarcode_Data {

    String barcodeNo;
    String scanStatus;

    public void setScanStatus(String scanStatus) {
        this.scanStatus = scanStatus;
    }

    public String getBarcodeNo() {
        return barcodeNo;
    }

    public void setBarcodeNo(String barcodeNo) {
        this.barcodeNo = barcodeNo;
    }

    public String getScanStatus() {
        return scanStatus;
    }
}
