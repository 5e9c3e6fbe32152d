// Stand-in for Huawei HMS In-App Purchases (com.huawei.hms.iap, refused by the registry): only the members the pay module calls.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    /**
     * Never set, so false or null; HMS fills real values.
     */
    private boolean isSandboxUser;
    private boolean isSandboxApk;
    private String versionFrMarket;
    private String versionInApk;

    public boolean getIsSandboxUser() {
        return isSandboxUser;
    }

    public boolean getIsSandboxApk() {
        return isSandboxApk;
    }

    public String getVersionFrMarket() {
        return versionFrMarket;
    }

    public String getVersionInApk() {
        return versionInApk;
    }
}
