/*
 * Builds the device-info map that goes into device-info events and runs the timer that generates
 * those events. collectInfo fills the static part (disk, sensors, CPU and GPU names, installed-app
 * flags) once, while the map is still empty. It then refreshes the dynamic part (memory, battery,
 * traffic, FPS, CPU load, proxy state, extra fields) on every call, always into the same infoMap.
 * setExtraInfo keeps up to ten caller fields, which are added as JSON. scheduleBaseInfoEvent
 * replaces any running scheduler with one that calls EventGenerator.generateDeviceInfo at a fixed
 * rate while the app is in the foreground.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.BatteryDeviceUtils;
import com.wellevia.dfga.sdk.utils.CpuUtils;
import com.wellevia.dfga.sdk.utils.DiskUtils;
import com.wellevia.dfga.sdk.utils.FpsMonitor;
import com.wellevia.dfga.sdk.utils.GpuUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.TimeUtils;
import com.wellevia.dfga.sdk.utils.UrlUtils;
import com.wellevia.dfga.sdk.utils.XposedDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceBaseDataManager {
    /**
     * One shared result map: collectInfo fills and returns this same object and getInfo returns it
     * as is, so holders of it see later updates.
     */
    private final HashMap infoMap;
    /**
     * Caller fields kept in case-insensitive key order, at most ten, and serialised into the
     * "extra" entry.
     */
    private final LinkedHashMap extraInfo;
    private ScheduledExecutorService scheduler;
    /**
     * Wall-clock time in ms of the last scheduleBaseInfoEvent call; calls less than a second apart
     * are ignored.
     */
    private long lastTrackTime;

    /**
     * Lazy holder: INSTANCE is created the first time getInstance touches Holder, and class
     * initialisation makes that happen once.
     */
    private abstract static class Holder {
        private static final DeviceBaseDataManager INSTANCE = new DeviceBaseDataManager();
    }

    public static DeviceBaseDataManager getInstance() {
        return Holder.INSTANCE;
    }

    public DeviceBaseDataManager() {
        infoMap = new HashMap();
        extraInfo = new LinkedHashMap<>();
        lastTrackTime = 0;
    }

    private void fillDynamicInfo(Context context) {
        infoMap.put("ummr", String.valueOf(MemoryUtils.getUsedMemory(context)));
        infoMap.put("fmmr", String.valueOf(MemoryUtils.getAvailableMemory(context)));
        infoMap.put("ammr", String.valueOf(MemoryUtils.getAppPssMb()));
        infoMap.put("iammr", "NULL");
        // Battery level as a fraction with four decimals: 85 gives 0.8500. The default locale is
        // used, so the decimal separator may be a comma.
        infoMap.put("rtbatt", String.format(Locale.getDefault(), "%.4f", BatteryDeviceUtils.getBatteryCapacity(context) / 100.0));
        infoMap.put("chg", BatteryDeviceUtils.isCharging(context) ? "1" : "0");
        infoMap.put("temp", String.valueOf(BatteryDeviceUtils.getBatteryTemperature(context)));
        infoMap.put("voltage", String.valueOf(BatteryDeviceUtils.getBatteryVoltage(context)));
        infoMap.put("current", String.valueOf(BatteryDeviceUtils.getCurrentNow(context)));
        // Bytes received since boot, converted to MiB: 5,242,880 bytes gives 5.00.
        String tnf = String.format(Locale.getDefault(), "%.2f", TrafficStats.getTotalRxBytes() / 1024.0 / 1024.0);
        infoMap.put("tnf", tnf);//获取总下载流量,单位是M
        infoMap.put("fps", String.valueOf(FpsMonitor.getInstance().getFps()));
        infoMap.put("cutlz", String.format(Locale.getDefault(), "%.2f", CpuUtils.getCpuUsage()));
        infoMap.put("mutlz", String.format(Locale.getDefault(), "%.2f", MemoryUtils.getAppMemoryPercent(context)));
        // extra is written only when extras are set; once written it is never removed from
        // infoMap.
        if (!extraInfo.isEmpty()) {
            infoMap.put("extra", JsonUtils.mapToJson(extraInfo));
        }
        infoMap.put("osst", String.valueOf(TimeUtils.getBootTimeMillis()));
        // Trace of the branches: connected with no proxy gives 2, connected with a proxy gives 3,
        // a proxy but not connected gives 1, and neither gives 0.
        String nw_proxy = "0";
        if (!UrlUtils.isProxySet() || UrlUtils.isNetworkConnected(context)) {
            if (UrlUtils.isNetworkConnected(context) && !UrlUtils.isProxySet()) {
                nw_proxy = "2";
            } else if (UrlUtils.isProxySet() && UrlUtils.isNetworkConnected(context)) {
                nw_proxy = "3";
            }
        } else {
            nw_proxy = "1";
        }
        infoMap.put("nwproxy", nw_proxy);
    }

    public HashMap getInfo() {
        return infoMap;
    }

    private void fillStaticInfo(Context context) {
        // Runs only while the map is empty, which is the first collectInfo call; after that the
        // dynamic keys keep the map non-empty, so these values are never refreshed.
        if (infoMap.isEmpty()) {
            infoMap.put("udisk", String.valueOf(DiskUtils.getUsedStorageMb()));
            infoMap.put("fdisk", String.valueOf(DiskUtils.getAvailableStorageMb()));
            infoMap.put("bth", BatteryDeviceUtils.hasBluetooth(context) ? "1" : "0");
            infoMap.put("ssc", String.valueOf(BatteryDeviceUtils.getSensorCount(context)));
            infoMap.put("prox", BatteryDeviceUtils.hasProximitySensor(context) ? "1" : "0");
            infoMap.put("step", BatteryDeviceUtils.hasStepCounter(context) ? "1" : "0");
            infoMap.put("acclrm", BatteryDeviceUtils.hasAccelerometer(context) ? "1" : "0");
            infoMap.put("gyro", BatteryDeviceUtils.hasGyroscope(context) ? "1" : "0");
            infoMap.put("mag", BatteryDeviceUtils.hasCompass(context) ? "1" : "0");
            infoMap.put("facid", BatteryDeviceUtils.hasFaceRecognition(context) ? "1" : "0");
            infoMap.put("tchid", BatteryDeviceUtils.hasFingerprintSensor(context) ? "1" : "0");
            infoMap.put("torch", BatteryDeviceUtils.hasCameraFlash(context) ? "1" : "0");
            infoMap.put("xposed", XposedDetector.hasXposedClass() || XposedDetector.hasXposedStack()
                    || XposedDetector.hasXposedPackage() || XposedDetector.hasXposedFile() ? "1" : "0");
            // Requires setDfgaConfig to have been called first, because getDfgaConfig() is
            // dereferenced here; the access type chooses which package is checked.
            infoMap.put("wca", AppUtils.isAppInstalled(context, ConfigManager.getDfgaConfig().accessType.equals(
                    AccessType.MAIN_LAND) ? "com.tencent.mm" : "com.facebook.katana") ? "1" : "0");
            infoMap.put("qqa", AppUtils.isAppInstalled(context, ConfigManager.getDfgaConfig().accessType.equals(
                    AccessType.MAIN_LAND) ? "com.tencent.mobileqq" : "com.android.vending") ? "1" : "0");
            infoMap.put("wba", "0");
            // A stored value is reused; vendor and renderer are queried only when
            // StringUtils.isEmptyOrNull rejects it.
            String gpu = PreferenceStore.getString(context, "preference_gpu_info", "NULL");
            if (StringUtils.isEmptyOrNull(gpu)) {
                gpu = String.format(Locale.getDefault(), "%s %s", GpuUtils.getVendor(), GpuUtils.getRenderer());
            }
            infoMap.put("gpu", gpu);
            infoMap.put("gapi", GpuUtils.getGlVersion());
            infoMap.put("vmsz", "NULL");
            String cpu = PreferenceStore.getString(context, "preference_cpu_info", "NULL");
            if (StringUtils.isEmptyOrNull(cpu)) {
                cpu = CpuUtils.getCpuName();
            }
            infoMap.put("cpu", cpu);
            infoMap.put("cpuc", String.valueOf(CpuUtils.getCoreCount()));
            infoMap.put("cmfr", CpuUtils.getCpuVendor());
            infoMap.put("cpua", Build.CPU_ABI);
            infoMap.put("oslt", String.valueOf(TimeUtils.getBuildTime()));
            infoMap.put("osat", String.valueOf(TimeUtils.getSystemActivationTime(context)));
        }
    }

    public void setExtraInfo(Map extra) {
        // A null or empty map keeps the previous extras; any other map replaces them completely.
        if (extra != null && !extra.isEmpty()) {
            extraInfo.clear();
            List<Map.Entry> list = new ArrayList<>(extra.entrySet());
            // Keys must be Strings, because of the cast. Sorting case-insensitively before taking
            // the first ten makes the kept subset independent of the input map's order.
            Collections.sort(list, new Comparator<Map.Entry>() {
                @Override
                public int compare(Map.Entry o1, Map.Entry o2) {
                    return ((String) o1.getKey()).compareToIgnoreCase((String) o2.getKey());
                }
            });
            for (Map.Entry entry : list.subList(0, Math.min(list.size(), 10))) {
                extraInfo.put(entry.getKey(), entry.getValue());
                // An FPS key in any case stops the FPS sampler and fixes the reported value; the
                // value must parse as a long, or parseLong throws.
                if (((String) entry.getKey()).toUpperCase().equals("FPS")) {//如果传入的自定义字段有FPS，则直接使用
                    FpsMonitor.getInstance().stop();
                    FpsMonitor.getInstance().setFps(Long.parseLong((String) entry.getValue()));
                }
            }
        }
    }

    /**
     * reset create DeviceBaseDataEvent Timer
     *
     * @param period event persistence period
     */
    public void scheduleBaseInfoEvent(Context context, int period) {
        Logger.d( "---DeviceBaseDataInfoManager---:" + "resetCreateBaseInfoEventTimer: period:" + period);
        // A call within one second of the last one is dropped but still moves lastTrackTime, so
        // calls that keep arriving less than a second apart are all ignored.
        if (lastTrackTime != 0 && System.currentTimeMillis() - lastTrackTime < 1000) {
            Logger.d( "---DeviceBaseDataInfoManager---:" + "trackDeviceBaseInfoEvent frequently");
            lastTrackTime  = System.currentTimeMillis();
            return;
        }
        lastTrackTime = System.currentTimeMillis();
        // Stops the previous timer first, so only one scheduler generates events.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }

        int sentInterval = ConfigManager.getDeviceSendInterval(context);
        // Callback every "period" seconds
        final int  finalPeriod = computePeriod(sentInterval, period);
        // A zero or negative period turns reporting off: the old scheduler is already stopped
        // here, and the FPS sampler is stopped too.
        if (finalPeriod > 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // While the app is in the background, ticks are skipped but the timer keeps
                    // running.
                    if (ApplicationManager.getInstance().isInBackground()) {
                        Logger.d( "---DeviceBaseDataInfoManager---:" + "resetCreateBaseInfoEventTimer: running in background");
                        return;
                    }
                    Logger.d( "---DeviceBaseDataInfoManager---:" + "resetCreateBaseInfoEventTimer generate event");
                    EventGenerator.getInstance().generateDeviceInfo(context);
                }
            };
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Callback at the first moment, then scheduleAtFixedRate to callback
            scheduler.scheduleAtFixedRate(runnable, 0, finalPeriod, TimeUnit.SECONDS);
            FpsMonitor.getInstance().start();
        } else {
            FpsMonitor.getInstance().stop();
            Logger.d( "---DeviceBaseDataInfoManager---:" + "resetCreateBaseInfoEventTimer " +
                    "finalPeriod:" + finalPeriod +", DbdSentInterval:" + sentInterval +
                    ", period:" + period);
        }
    }

    /**
     * Worked cases with a server interval of 30: period 0 gives 30, period 2 gives 5, period 60
     * gives 60, and period -1 gives -1. A server interval of 0 or below is returned unchanged
     * whatever the period is.
     */
    private int computePeriod(int sentInterval, int period) {

        if (sentInterval > 0) {// 配置的间隔大于0时，以传入周期为准，最小5秒
            if (period < 0) {//不进行基础信息上报
                sentInterval = period;
            } else if (period > 0) {
                sentInterval = Math.max(period, 5);
            } else {//等于 0
                sentInterval = Math.max(sentInterval, 5);
            }
        }
        return sentInterval;
    }

    public Map collectInfo(Context context) {
        // Order matters: fillStaticInfo checks for an empty map, so it must run before
        // fillDynamicInfo adds entries.
        fillStaticInfo(context);
        fillDynamicInfo(context);
        return infoMap;
    }
}
