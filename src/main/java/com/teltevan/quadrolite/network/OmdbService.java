/*
 * Declares the GET endpoints of the driver API for Retrofit: login, version check, and shipments,
 * shipment details, orders and notes looked up by driver id plus a second id. Each method returns
 * a Call that is not yet run, whose JSON array body Gson turns into an ArrayList of the model
 * type. Every request sends an apiKey query parameter.
 */
package com.teltevan.quadrolite.network;

import com.teltevan.quadrolite.model.OrderList_Data;
import com.teltevan.quadrolite.model.ShipmentListDetails_Data;
import com.teltevan.quadrolite.model.ShipmentList_Data;
import com.teltevan.quadrolite.model.ShipmentNote_Data;
import com.teltevan.quadrolite.model.User_Data;
import com.teltevan.quadrolite.model.Version_Data;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OmdbService {
    /**
     * The path is relative, so it resolves against the baseUrl of whichever generator created the
     * service. A null argument is left out of the query string.
     */
    @GET("Login")
    Call<ArrayList<User_Data>> GetUserInfo(@Query("phoneNumber") String phoneNumber, @Query("password") String password, @Query("androidId") String androidId, @Query("version") String version, @Query("apiKey") String apiKey);

    @GET("VersionCheck")
    Call<ArrayList<Version_Data>> GetVersionInfo(@Query("apiKey") String apiKey);

    @GET("ActiveShipments")
    Call<ArrayList<ShipmentList_Data>> GetShipmentList(@Query("driverId") String driverId, @Query("apiKey") String apiKey);

    @GET("ShipmentDetails")
    Call<ArrayList<ShipmentListDetails_Data>> GetShipmentListDetails(@Query("driverId") String driverId, @Query("shipmentId") String shipmentId, @Query("apiKey") String apiKey);

    /**
     * Unlike its neighbours, this one is keyed by shipmentDetailId rather than shipmentId.
     */
    @GET("ShipmentDetailOrders")
    Call<ArrayList<OrderList_Data>> GetOrderList(@Query("driverId") String driverId, @Query("shipmentDetailId") String shipmentDetailId, @Query("apiKey") String apiKey);

    @GET("ShipmentNotes")
    Call<ArrayList<ShipmentNote_Data>> GetShipmentNotes(@Query("driverId") String driverId, @Query("shipmentId") String shipmentId, @Query("apiKey") String apiKey);
}
