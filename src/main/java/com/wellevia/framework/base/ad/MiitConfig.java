package com.wellevia.framework.base.ad;

/**
 * Settings for the MSA OAID SDK.
 */
public class MiitConfig {

    /**
     * ABIs the OAID native library is built for. A device is supported if any of its ABIs is here.
     */
    public static String[] supportCpuNames = {"x86", "armeabi-v7a", "armeabi", "arm64-v8a"};
}
