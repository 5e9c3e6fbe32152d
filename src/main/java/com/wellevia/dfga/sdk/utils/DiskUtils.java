/*
 * Reports the data partition's total, available and used space in whole megabytes, each call
 * building its own StatFs snapshot. The used figure is derived by subtracting available from
 * total, so it comes from two separate reads.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 磁盘相关工具类
 * 负责获取磁盘存储相关信息
 * 
 */
public abstract class DiskUtils {

    /**
     * 获取系统磁盘总量
     * @return 总量（MB）
     */
    public static int getTotalStorageMb() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Two integer divisions by 1024 truncate to whole MB, e.g. 64,424,509,440 bytes gives
        // 61440.
        return (int) (statFs.getTotalBytes() / 1024 / 1024);
    }

    /**
     * 获取已使用磁盘量
     * @return 已使用量（MB）
     */
    public static int getUsedStorageMb() {
        // Example: 61440 total and 20480 available give 40960 used; available counts only space
        // open to apps, so space the system reserves shows up as used.
        return getTotalStorageMb() - getAvailableStorageMb();
    }

    /**
     * 获取可用磁盘量
     * @return 可用量（MB）
     */
    public static int getAvailableStorageMb() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (statFs.getAvailableBytes() / 1024 / 1024);
    }
}
