/*
 * Does the same as ServiceGenerator against the test API path and reuses its callback executor, so
 * touching this class also loads ServiceGenerator. Its builders and retrofit field are separate,
 * so the two generators do not overwrite each other.
 */
package com.teltevan.quadrolite.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestServiceGenerator {

    public static String baseUrl = System.getProperty("driverServiceRoot", "https://driver-api.example:8443") + "/QLDriverMobileTestApi/api/v1/";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor(ServiceGenerator.mainThreadExecutor)
            .addConverterFactory(GsonConverterFactory.create());

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
