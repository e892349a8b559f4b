package com.teltevan.quadrolite.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the Login answer. The keys are the ones Welcome reads from the same answer.
 */
public class User_Data {

    @SerializedName("driverId")
    private long driverID;
    @SerializedName("userId")
    private int userID;
    @SerializedName("userFullName")
    private String userName;
    @SerializedName("userApiKey")
    private String userApiKey;

    public User_Data() {
    }

    public long getDriverID() {
        return driverID;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserApiKey() {
        return userApiKey;
    }
}
