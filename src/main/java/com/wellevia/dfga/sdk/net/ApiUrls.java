/*
 * Builds endpoint URLs by appending a fixed path to a domain from DomainManager. The initConfig,
 * rc and emulator verification URLs use getCurrentDomain. The sdklog, getconfig and rcwarn URLs
 * call nextDomain on each call.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.manager.DomainManager;

public abstract class ApiUrls {
    public static String apiKey = "YOUR_API_KEY";

    public static String getInitConfigUrl() {
        return DomainManager.getCurrentDomain() + "/initConfig";
    }

    public static String getSdkLogUrl() {
        return DomainManager.nextDomain() + "/sdklog";
    }

    public static String getConfigUrl() {
        return DomainManager.nextDomain() + "/getconfig";
    }

    public static String getRcWarnUrl() {
        return DomainManager.nextDomain() + "/rcwarn";
    }

    public static String getRcUrl() {
        return DomainManager.getCurrentDomain() + "/rc";
    }

    public static String getEmulatorVerifyUrl() {
        return DomainManager.getCurrentDomain() + "/newapi/emulator/verification";
    }

}
