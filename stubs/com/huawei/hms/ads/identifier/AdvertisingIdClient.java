/*
 * Stand-in for Huawei's ads identifier client (com.huawei.hms:ads-identifier is not served).
 * Without HMS Core there is no identifier service, so every request fails.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the client that reads the OAID from HMS Core.
 */
public class AdvertisingIdClient {

    /**
     * Throws IOException, as HMS Core's identifier service cannot be reached.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("HMS Core ads identifier service is not available");
    }

    /**
     * The advertising id HMS Core reports.
     */
    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
