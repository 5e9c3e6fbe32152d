/*
 * Derives timestamps from system clocks and package metadata, all in milliseconds since the epoch.
 * Each method reads the system afresh and holds no state.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

/**
 * 时间相关工具类
 * 负责获取时间戳相关信息
 * 
 */
public abstract class TimeUtils {

    /**
     * 获取开机的时间戳（毫秒）
     * @return 开机时间戳
     */
    public static long getBootTimeMillis() {
        // 使用 SystemClock.elapsedRealtime() 获取自系统启动以来经过的时间（以毫秒为单位）
        long bootTime = SystemClock.elapsedRealtime();
        // Wall-clock now minus time since boot: if elapsedRealtime is 3,600,000 the result is one
        // hour before now, and changing the wall clock shifts the result by the same amount.
        return System.currentTimeMillis() - bootTime;
    }

    /**
     * 获取构建时间
     * @return 构建时间
     */
    public static long getBuildTime() {
        // Build.TIME is when the system image was built, in ms since the epoch.
        return Build.TIME;
    }

    /**
     * 获取系统激活时间
     * 通过 Google Play Services或微信的第一次安装时间
     * @param context 上下文
     * @return 系统激活时间
     */
    public static long getSystemActivationTime(Context context) {
        try {
            // The package's firstInstallTime is used as the activation time; a missing package
            // throws NameNotFoundException, and the second package is then tried.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("getSystemActivationTime gms: " + e);
            // Google Play Services 未安装，尝试使用微信的第一次安装时间
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                // Reached only when the first package is absent.
                return packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException ex) {
                // 0 means neither package is installed.
                Logger.w("getSystemActivationTime wechat: " + ex);
                // 微信未安装，返回默认值
                return 0L;
            }
        }
    }
}
