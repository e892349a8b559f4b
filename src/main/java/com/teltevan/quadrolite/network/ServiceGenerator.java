/*
 * Builds Retrofit services for the production API path, with Gson parsing and callbacks run on the
 * Android main thread. The builders are shared static state. Each createService call attaches a
 * new client and replaces the public retrofit field.
 */
package com.teltevan.quadrolite.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * This is read once when the class loads, and the builder takes its value then, so reassigning
     * it later does not redirect requests.
     */
    public static String baseUrl = System.getProperty("driverServiceRoot", "https://driver-api.example:8443") + "/QLDriverMobileApi/api/v1/";

    // Callbacks run on the main thread, as Retrofit does by itself only when it sees Dalvik.
    static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting only queues the command, so it runs after the current main-thread work.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor(mainThreadExecutor)
            .addConverterFactory(GsonConverterFactory.create());

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
