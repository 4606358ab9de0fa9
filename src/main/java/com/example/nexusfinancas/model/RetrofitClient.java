package com.example.nexusfinancas.model;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One ApiService for the whole app. The server address comes from the "nexus.servidor" system
 * property, so it can point at any machine; callbacks run on the main thread.
 */
public class RetrofitClient {

    private static final String URL_PADRAO = "http://localhost:8080/";

    private static String urlAtual;
    private static ApiService api;

    public static synchronized ApiService getApi() {
        String url = System.getProperty("nexus.servidor", URL_PADRAO);
        if (api == null || !url.equals(urlAtual)) {
            Handler principal = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(principal::post)
                    .build()
                    .create(ApiService.class);
            urlAtual = url;
        }
        return api;
    }
}
