package com.mivifen.ads.server;

import retrofit2.Retrofit;

/**
 * One Retrofit client for the API server. The base URL is a setting: a host app calls
 * setBaseUrl before the first request to point the library at its server.
 */
public class ServerRequest {
    private static String baseUrl = "http://localhost:8080/";
    private static Retrofit retrofit;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
        return retrofit;
    }
}
