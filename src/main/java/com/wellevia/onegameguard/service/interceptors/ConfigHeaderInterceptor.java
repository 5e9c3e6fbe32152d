/*
 * Adds a timestamp, a signature and compression headers to each OkHttp request that passes
 * through, then continues the chain with the rebuilt request.
 */
package com.wellevia.onegameguard.service.interceptors;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.wellevia.onegameguard.utils.SignUtils;

import java.io.IOException;

public class ConfigHeaderInterceptor implements Interceptor {
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String TAG = "ConfigHeaderInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.e(TAG, "Interceptor " + TAG + " worked!!!");
        final Request request = chain.request();
        long time = System.currentTimeMillis();
        String ts = String.valueOf(time);
        // The signed input is the current time in milliseconds followed by the API key, so a time
        // of 1000 signs "1000" plus the key, and the ts header carries that same time.
        String key = time + API_KEY;
        String sign_key = SignUtils.sign(key).toUpperCase();
        Request newRequest = request.newBuilder()
                .addHeader("ts", ts)
                .addHeader("key", sign_key)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Content-Type", "application/x-gzip;charset=UTF-8")
                .build();

        return chain.proceed(newRequest);
    }
}
