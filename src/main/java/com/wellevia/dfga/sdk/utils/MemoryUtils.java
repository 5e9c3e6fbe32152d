/*
 * Reports system RAM and this process's memory use in megabytes. System figures come from
 * ActivityManager.MemoryInfo, read afresh on each call; process figures come from Debug, either
 * through ActivityManager for this pid or directly. The used and percentage results are built from
 * getTotalMemory and getAvailableMemory, each of which queries the system again.
 */
package com.wellevia.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * 内存相关工具类
 * 负责获取内存使用情况
 * 
 */
public abstract class MemoryUtils {

    /**
     * 获取系统可用内存
     * @param context 上下文
     * @return 可用内存（MB）
     */
    public static int getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is in bytes; two divisions by 1024 truncate to whole MB.
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    /**
     * 获取系统已使用内存
     * @param context 上下文
     * @return 已使用内存（MB）
     */
    public static int getUsedMemory(Context context) {
        // Total and available come from two separate queries, so memory that changes between them
        // shifts the difference.
        return getTotalMemory(context) - getAvailableMemory(context);
    }

    /**
     * 获取应用占用内存百分比
     * @param context 上下文
     * @return 应用占用内存百分比
     */
    public static float getAppMemoryPercent(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing only this process's pid yields a one-element array, read below as memInfo[0].
        Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        // getTotalPss is in KB, and the int division to MB happens before the float cast: 204,800
        // KB gives 200 MB, which with 8000 MB total gives 2.5; a PSS under 1024 KB gives 0.
        return (float) (memInfo[0].getTotalPss() / 1024) / getTotalMemory(context) * 100f;
    }

    /**
     * 获取系统总内存
     * @param context 上下文
     * @return 总内存（MB）
     */
    public static int getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return (int) (memoryInfo.totalMem / 1024 / 1024);
    }

    /**
     * 获取应用内存使用量（PSS）
     * @return 应用内存使用量（MB）
     */
    public static int getAppPssMb() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        // Reads this process's memory directly without ActivityManager; the KB value is truncated
        // to whole MB, e.g. 150,000 KB gives 146.
        return memInfo.getTotalPss() / 1024;
    }

    /**
     * 获取Native Heap可用内存
     * @return Native Heap可用内存（MB）
     */
    public static long getNativeHeapFree() {
        // Native heap sizes are in bytes and are truncated to whole MB.
        return Debug.getNativeHeapFreeSize() / 1024 / 1024;
    }

    /**
     * 获取Native Heap总大小
     * @return Native Heap总大小（MB）
     */
    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize() / 1024 / 1024;
    }
}
