/*
 * Builds an advertising-ID client for a type key using two maps filled in the static block.
 * Class.forName on the vendor class name checks that the vendor library is present; only then is
 * the matching wrapper created by reflection. An unknown type, a missing library or a failed
 * construction all return AdIdClient.DEFAULT, never null.
 */
package com.tortatix.pwrdsdk_lib.moudle.adid;

import sdk.common.base.util.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class AdIdManager {

    /**
     * SOURCE retention means the annotation only guides callers at build time. At runtime any int
     * is accepted, and values other than 0 and 1 find no map entry and get DEFAULT.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdIdType {
        int GOOGLE = 0;
        int HW = 1;
    }

    /**
     * 存放类名的映射
     */
    private static final Map<Integer, String> classNames = new HashMap<>(2);

    /**
     * 存放类的映射
     */
    private static final Map<Integer, Class<? extends AdIdClient>> adIdClasses = new HashMap<>(2);

    static {
        classNames.put(AdIdType.GOOGLE, "com.google.android.gms.ads.identifier.AdvertisingIdClient");
        classNames.put(AdIdType.HW, "com.huawei.hms.ads.identifier.AdvertisingIdClient");

        adIdClasses.put(AdIdType.GOOGLE, GoogleAdIdClient.class);
        adIdClasses.put(AdIdType.HW, HuaweiAdIdClient.class);
    }

    public static AdIdClient createAdIdClient(@AdIdType int type) {

        String className = classNames.get(type);
        Class<? extends AdIdClient> adIdClientClass = adIdClasses.get(type);

        if (className == null || adIdClientClass == null) {
            //说明无效的Type类型
            return AdIdClient.DEFAULT;
        }

        try {
            // The probe runs before the wrapper is instantiated, so the wrapper is only created
            // once its vendor class has loaded.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.error("-AdIdManager- dependencies not exist : " + e.getMessage());
            //说明依赖不存在
            return AdIdClient.DEFAULT;
        }

        try {
            // newInstance needs an accessible no-argument constructor; any failure, including an
            // exception from the constructor, is caught below.
            return adIdClientClass.newInstance();
        } catch (Exception e) {
            Logger.error("-AdIdManager-newInstance error : " + e.getMessage());
            return AdIdClient.DEFAULT;
        }
    }
}
