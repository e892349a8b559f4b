package com.teltevan.quadrolite.model;

/**
 * One document type (file category) offered in the upload dialog, read from the keys Id, Code
 * and Name.
 */
public class UploadDocumentList_Data {

    private long ID;
    private String Code;
    private String Name;

    public UploadDocumentList_Data() {
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
