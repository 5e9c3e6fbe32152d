/*
 * Stand-in for the expansion-file (OBB) downloader client, which asks Google Play's licensing
 * service for the app's OBB file list (com.google.android.vending.expansion.downloader is not
 * served). Without Google Play there is no licensing service to ask.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Activity;

/**
 * Stand-in client that looks up the OBB files Google Play holds for this app.
 */
public class ObbDownLoadClient {

    /**
     * Licensing answer for an app that Google Play does not manage (LVL's
     * ERROR_NOT_MARKET_MANAGED).
     */
    public static final int ERROR_NOT_MARKET_MANAGED = 3;

    /**
     * Reports ERROR_NOT_MARKET_MANAGED through failed(), as no Google Play licensing service is
     * available to list the files.
     */
    public void getObbFileInfo(Activity activity, String publicKey, String deviceId, IDownLoadListener listener) {
        listener.failed(ERROR_NOT_MARKET_MANAGED);
    }
}
