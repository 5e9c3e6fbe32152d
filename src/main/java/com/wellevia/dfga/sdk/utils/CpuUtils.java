/*
 * Collects CPU facts for the device snapshot from Runtime, Build and /proc/cpuinfo. getCpuUsage
 * keeps the previous CPU time and wall time in static fields and compares each call with the last
 * one. Its result therefore depends on how far apart the calls are, and all callers share one
 * baseline. getCoreCount scales that figure per core and is reused by it.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts for the device snapshot: name, core count, maker, and this app's CPU load.
 */
public abstract class CpuUtils {
    /**
     * Process CPU time and uptime, in ms, from the last getCpuUsage call; -1 marks that no call
     * has happened yet.
     */
    private static long lastCpuTime = -1;
    private static long lastWallTime = -1;

    /**
     * This process's CPU load in percent of all cores since the previous call (0 on the first
     * call), e.g. 250 ms of CPU in 1 s on 4 cores gives 6.25.
     */
    public static synchronized double getCpuUsage() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        double usage = 0;
        // Skips the first call, and any call with no elapsed uptime that would divide by zero;
        // usage stays 0 then.
        if (lastWallTime >= 0 && wallTime > lastWallTime) {
            usage = (cpuTime - lastCpuTime) * 100.0 / (wallTime - lastWallTime) / getCoreCount();
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        return Math.max(0, Math.min(100, usage));
    }

    /**
     * The "Hardware" (or else "model name") line of /proc/cpuinfo, falling back to Build.HARDWARE.
     */
    public static String getCpuName() {
        String hardware = null;
        String modelName = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as the blank lines between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ("Hardware".equals(key) && !value.isEmpty()) {
                    hardware = value;
                } else if ("model name".equals(key) && modelName == null && !value.isEmpty()) {
                    modelName = value;
                }
            }
        } catch (IOException e) {
            Logger.d("---CpuUtils---read cpuinfo: " + e.getMessage());
        }
        if (hardware != null) {
            return hardware;
        }
        if (modelName != null) {
            return modelName;
        }
        // Reached when both keys are missing or the file could not be read; an empty
        // Build.HARDWARE gives "NULL".
        return StringUtils.isEmpty(Build.HARDWARE) ? "NULL" : Build.HARDWARE;
    }

    public static int getCoreCount() {
        // Never below 1, so getCpuUsage never divides by zero cores.
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /**
     * The SoC maker (Android 12+), else "NULL".
     */
    public static String getCpuVendor() {
        // Build.SOC_MANUFACTURER exists only from API 31 (S), so the version check must come
        // before reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !StringUtils.isEmpty(Build.SOC_MANUFACTURER)) {
            return Build.SOC_MANUFACTURER;
        }
        return "NULL";
    }
}
