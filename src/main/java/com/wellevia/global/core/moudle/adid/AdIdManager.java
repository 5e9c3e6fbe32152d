/*
 * Picks an advertising-ID provider by type. It returns a real implementation only when that type's
 * vendor client class can be loaded. Two static maps keyed by AdIdType pair each type with the
 * vendor class to probe and the implementation to create. getAdIdProvider never returns null: it
 * falls back to EMPTY_PROVIDER for an unknown type, an absent library or a failed construction.
 */
package com.wellevia.global.core.moudle.adid;

import androidx.annotation.IntDef;

import com.wellevia.global.base.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class AdIdManager {

    /**
     * Both maps are filled once in the static block and must hold the same keys, since a type
     * missing from either one yields EMPTY_PROVIDER.
     */
    private static final Map<Integer, String> adIdClassNames = new HashMap<>(2);
    private static final Map<Integer, Class<? extends AdIdProvider>> adIdImpls = new HashMap<>(2);

    static {
        adIdClassNames.put(AdIdType.GOOGLE, "com.google.android.gms.ads.identifier.AdvertisingIdClient");
        adIdClassNames.put(AdIdType.HW, "com.huawei.hms.ads.identifier.AdvertisingIdClient");

        adIdImpls.put(AdIdType.GOOGLE, GoogleAdIdImpl.class);
        adIdImpls.put(AdIdType.HW, HwAdIdImpl.class);
    }

    @IntDef({AdIdType.GOOGLE, AdIdType.HW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdIdType {
        int GOOGLE = 0;
        int HW = 1;
    }

    public static AdIdProvider getAdIdProvider(@AdIdType int type) {
        String className = adIdClassNames.get(type);
        Class<? extends AdIdProvider> implClass = adIdImpls.get(type);
        if (className == null || implClass == null) {
            return AdIdProvider.EMPTY_PROVIDER;
        }

        try {
            // Probing the vendor class first means an absent library gives EMPTY_PROVIDER rather
            // than an error from inside the implementation.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.error("-AdIdManager- dependencies not exist : " + e.getMessage());
            return AdIdProvider.EMPTY_PROVIDER;
        }

        try {
            // Each call creates a new instance through the class's public no-argument constructor.
            return implClass.newInstance();
        } catch (Exception e) {
            LogUtils.error("-AdIdManager-newInstance error : " + e.getMessage());
            return AdIdProvider.EMPTY_PROVIDER;
        }
    }
}
