/*
 * Gives every caller the same OkHttpClient, so requests share its connection pool and threads.
 */
package com.wellevia.global.login.net;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the SDK shares (one connection pool and dispatcher), used for the
 * plain requests of the sign-in platforms and the resource update, and as the base of ApiClient.
 */
public class HttpClient {

    /**
     * Created once when the class loads; both getters return this instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    public static OkHttpClient getInstance() {
        return CLIENT;
    }

    /**
     * Same as getInstance.
     */
    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
