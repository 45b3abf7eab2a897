/*
 * Creates one RetrofitClient aimed at the IM base address on the first request and hands it out
 * through a double-checked singleton, so all callers share one client.
 */
package com.mibenia.leyan.net;

import android.content.Context;

import com.mibenia.leyan.utils.UrlUtils;

/**
 * Holds the one RetrofitClient of the app, on the server's base address.
 */
public class HttpClientManager {
    /**
     * volatile lets the double-checked lock publish a fully built manager to other threads.
     */
    private static volatile HttpClientManager instance;
    private final RetrofitClient client;

    private HttpClientManager(Context context) {
        // Keeps the application context, so a passed Activity is not held by the singleton.
        client = new RetrofitClient(context.getApplicationContext(),
                UrlUtils.generateUrl(UrlUtils.UrlType.BASE_ADDRESS_IM));
    }

    /**
     * The context matters only on the first call; later calls return the existing manager and
     * ignore it.
     */
    public static HttpClientManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager(context);
                }
            }
        }
        return instance;
    }

    public RetrofitClient getClient() {
        return client;
    }
}
