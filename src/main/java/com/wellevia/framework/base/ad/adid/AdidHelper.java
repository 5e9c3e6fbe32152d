/*
 * Fetches the advertising id asynchronously. Each requestAdid call starts its own thread, and the
 * result reaches the caller only through OnGetAdidListener.
 */
package com.wellevia.framework.base.ad.adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.wellevia.framework.base.log.BaseLogUtil;

/**
 * Reads the Google advertising id through Play services.
 */
public class AdidHelper {

    private static final String TAG = "--AdidHelper-";

    /**
     * The id is read on a new thread, since Play services refuses the call on the main thread;
     * the listener is called on that thread with the id, or "" when it cannot be read.
     */
    public static void requestAdid(final Context context, final OnGetAdidListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "", so every failure path still reports a string and never null.
                String adid = "";
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null Info or a null id is treated as unavailable.
                    if (info != null && info.getId() != null) {
                        adid = info.getId();
                    }
                } catch (Exception e) {
                    // The error is logged only when BaseLogUtil debug mode is on, and the listener
                    // still fires with "".
                    BaseLogUtil.e(TAG + " requestAdid error: " + e.getMessage());
                }
                // With a null listener the lookup still runs, but nobody receives the result.
                if (listener != null) {
                    listener.onAdidComplete(adid);
                }
            }
        }).start();
    }
}
