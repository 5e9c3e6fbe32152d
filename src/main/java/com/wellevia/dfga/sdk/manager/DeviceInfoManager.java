/*
 * Builds one cached profile of the device from many platform lookups and flattens it into a map of
 * short keys for server payloads. A single process-wide instance holds the profile, and every read
 * or write of it goes through one lock. getDeviceInfo or refreshDeviceInfo must run before
 * getDeviceInfoMap, because the map builder never creates the profile. A refresh rereads only the
 * identifiers and the emulator index, so the other fields keep the values from the first build.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.utils.CpuUtils;
import com.wellevia.dfga.sdk.utils.DeviceUtils2;
import com.wellevia.dfga.sdk.utils.DiskUtils;
import com.wellevia.dfga.sdk.utils.GpuUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.easyprotector.EmulatorDetector;

import java.util.HashMap;
import java.util.Locale;

/**
 * 设备信息管理类
 */
public class DeviceInfoManager {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first getInstance call, and class initialization makes that creation happen only once across
     * threads.
     */
    private static abstract class InstanceHolder {
        private static final DeviceInfoManager instance = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null until the first build and never reset to null afterwards; guarded by lock.
     */
    private DeviceInfo deviceInfo;
    private final Object lock = new Object();

    /**
     * Builds the profile on the first call and returns that same shared object on later calls, so
     * a caller's reference sees any changes a later refreshDeviceInfo makes through the setters.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        synchronized (lock) {
            if (null == deviceInfo) {
                generateDeviceInfo(context);
            }
            return deviceInfo;
        }
    }

    /**
     * Reads the field under the lock and never builds it, so getDeviceInfo or refreshDeviceInfo
     * must have run first. If not, an error event is logged; debug builds throw, release builds
     * return an empty map.
     */
    public HashMap getDeviceInfoMap(Context context) {
        // 按照服务器需要的数据名存储设备信息KV对的地方
        DeviceInfo info;
        synchronized (lock) {
            info = deviceInfo;
        }
        if (null == info) {
            ErrorReporter.logEvent(context, "getDevice device info must be not null");
            if (Logger.isDebugMode()) {
                throw new RuntimeException("get device info error!!!");
            }
            return new HashMap();
        }
        // The copy runs under the lock so a concurrent refreshDeviceInfo cannot change identifier
        // fields halfway through the copy.
        synchronized (lock) {
            return buildDeviceInfoMap(info);
        }
    }


    /**
     * When no profile exists yet this does a full build. Otherwise it rewrites only the
     * advertising, vendor and device identifiers and the emulator index; network, IP, device time,
     * CPU and the other fields keep their first-build values.
     */
    public void refreshDeviceInfo(Context context) {
        synchronized (lock) {
            if (null == deviceInfo) {
                generateDeviceInfo(context);
            } else {
                // adId and afid are read once and reused for the unique id below, so the stored
                // udid is derived from the same values that are stored beside it.
                String adId = DeviceUtils2.getAdId(context);
                String afid = DeviceUtils2.getAfId(context);
                deviceInfo.setAdId(adId);
                deviceInfo.setAfid(afid);
                deviceInfo.setIdfa(DeviceUtils2.getOaid(context));
                deviceInfo.setVendorId(DeviceUtils2.getMiitVaid(context));
                deviceInfo.setDeviceId(DeviceUtils2.getOldDeviceUuid(context));
                deviceInfo.setNewDeviceId(DeviceUtils2.getDeviceUuid(context));
                deviceInfo.setUniqueDeviceId(DeviceUtils2.getDfgaUdid(context, adId, afid));
                deviceInfo.setEmulatorIndex(String.valueOf(EmulatorDetector.getEmulatorIndex(context)));
                Logger.d("---DeviceInfoManager--- refreshDeviceInfo info: " + deviceInfo.toString());
            }
        }
    }

    /**
     * Runs only under lock from its callers. The field is assigned before it is filled, but other
     * locked readers cannot see it half built until this returns.
     */
    private void generateDeviceInfo(Context context) {
        deviceInfo = new DeviceInfo();

        String adId = DeviceUtils2.getAdId(context);
        String afid = DeviceUtils2.getAfId(context);
        deviceInfo.setAdId(adId);
        deviceInfo.setAfid(afid);
        deviceInfo.setIdfa(DeviceUtils2.getOaid(context));

        deviceInfo.setVendorId(DeviceUtils2.getMiitVaid(context));
        // These fields hold the literal string "NULL" rather than a looked-up value, and the map
        // passes that string on unchanged.
        deviceInfo.setAdmonitor("NULL");
        deviceInfo.setNewDeviceId(DeviceUtils2.getDeviceUuid(context));
        deviceInfo.setUniqueDeviceId(DeviceUtils2.getDfgaUdid(context, adId, afid));
        deviceInfo.setAndroidId("NULL");
        deviceInfo.setDeviceId(DeviceUtils2.getOldDeviceUuid(context));
        deviceInfo.setImei("NULL");
        deviceInfo.setMac("NULL");
        deviceInfo.setBssid("NULL");
        deviceInfo.setIp(DeviceUtils2.getLocalIp());
        deviceInfo.setNet(DeviceUtils2.getNetworkType(context));
        String ssid = DeviceUtils2.getWifiSsid(context);
        // Each single quote is doubled, e.g. Bob's becomes Bob''s. replace would throw if
        // getWifiSsid returned null.
        deviceInfo.setSsid(ssid.replace("'", "''"));

        // cpu
        String cpu = PreferenceStore.getString(
                context,
                "preference_cpu_info",
                "NULL");

        // gpu
        String gpu = PreferenceStore.getString(
                context,
                "preference_gpu_info",
                "NULL");

        // The stored value is replaced by a live lookup only when StringUtils.isEmpty accepts it.
        // A missing preference key gives the default "NULL".
        if (StringUtils.isEmpty(cpu)) {
            cpu = CpuUtils.getCpuName();
        }

        if (StringUtils.isEmpty(gpu)) {
            // The vendor and renderer are joined by one space, e.g. vendor "X" and renderer "Y"
            // give "X Y".
            gpu = String.format(Locale.getDefault(),
                    "%s %s",
                    GpuUtils.getVendor(),
                    GpuUtils.getRenderer()
            );
        }

        deviceInfo.setCpuInfo(cpu);
        // The core count is stored as a decimal string, e.g. 8 becomes "8".
        deviceInfo.setCpuCount(Integer.toString(CpuUtils.getCoreCount()));
        deviceInfo.setGpuInfo(gpu);
        deviceInfo.setPhoneNumber("NULL");
        deviceInfo.setDeviceCarrier(DeviceUtils2.getOperatorName(context));
        deviceInfo.setSimOperatorCode(DeviceUtils2.getSimOperator(context));
        deviceInfo.setPackageName(context.getPackageName());
        // The SDK version is fixed here and is sent under the "sdk" key.
        deviceInfo.setSdkVersion("2.46.0");
        deviceInfo.setDeviceType(DeviceUtils2.getManufacturer());
        deviceInfo.setOsType(DeviceUtils2.getSdkVersion());
        deviceInfo.setCountry(DeviceUtils2.getCountry(context));
        deviceInfo.setLanguage(DeviceUtils2.getLocale(context));
        deviceInfo.setDeviceModel(DeviceUtils2.getModel());
        deviceInfo.setDeviceName(DeviceUtils2.getDeviceName());
        deviceInfo.setDeviceSys(DeviceUtils2.getOsVersion());
        // Captured once at build time. refreshDeviceInfo does not update it, so the "dt" key keeps
        // reporting the time of the first build.
        deviceInfo.setDeviceTime(String.valueOf(DeviceUtils2.getCurrentTimeMillis()));

        deviceInfo.setResolution(DeviceUtils2.getScreenResolution(context));
        // "1" when rooted, otherwise the string "NULL", never "0".
        deviceInfo.setJb(DeviceUtils2.isRooted() ? "1" : "NULL");
        deviceInfo.setMainBoard(DeviceUtils2.getBoard());
        deviceInfo.setEmulatorIndex(String.valueOf(EmulatorDetector.getEmulatorIndex(context)));

        // 时区、系统语言
        deviceInfo.setTimeZone(DeviceUtils2.getTimezoneOffset());
        deviceInfo.setTimeZoneId(DeviceUtils2.getTimeZoneId());
        deviceInfo.setSystemLang(DeviceUtils2.getLocale(context));

        // 磁盘、内存
        deviceInfo.setDisk(String.valueOf(DiskUtils.getTotalStorageMb()));
        deviceInfo.setMemory(String.valueOf(MemoryUtils.getTotalMemory(context)));
        Logger.d("---DeviceInfoManager--- generateDeviceInfo info: " + deviceInfo.toString());
    }

    /**
     * Copies 39 profile fields into a new map under short server keys; a null field is stored as a
     * null value. Each call returns a fresh map, so callers may change it without touching the
     * cached profile.
     */
    private HashMap buildDeviceInfoMap(DeviceInfo deviceInfo) {
        HashMap deviceInfoMap = new HashMap<>();

        deviceInfoMap.put("adid", deviceInfo.getAdId());
        deviceInfoMap.put("adm", deviceInfo.getAdmonitor());
        deviceInfoMap.put("afid", deviceInfo.getAfid());
        deviceInfoMap.put("anid", deviceInfo.getAndroidId());
        deviceInfoMap.put("bsid", deviceInfo.getBssid());
        deviceInfoMap.put("cty", deviceInfo.getCountry());
        deviceInfoMap.put("dc", deviceInfo.getDeviceCarrier());
        deviceInfoMap.put("did", deviceInfo.getDeviceId());
        deviceInfoMap.put("disk", deviceInfo.getDisk());
        deviceInfoMap.put("dmd", deviceInfo.getDeviceModel());
        deviceInfoMap.put("dnm", deviceInfo.getDeviceName());
        deviceInfoMap.put("dss", deviceInfo.getDeviceSys());
        deviceInfoMap.put("dt", deviceInfo.getDeviceTime());
        deviceInfoMap.put("dtp", deviceInfo.getDeviceType());
        deviceInfoMap.put("idfa", deviceInfo.getIdfa());
        deviceInfoMap.put("ip", deviceInfo.getIp());
        deviceInfoMap.put("jb", deviceInfo.getJb());
        deviceInfoMap.put("lag", deviceInfo.getLanguage());
        deviceInfoMap.put("mac", deviceInfo.getMac());
        deviceInfoMap.put("mbd", deviceInfo.getMainBoard());
        deviceInfoMap.put("mmr", deviceInfo.getMemory());
        deviceInfoMap.put("ndid", deviceInfo.getNewDeviceId());
        deviceInfoMap.put("net", deviceInfo.getNet());
        deviceInfoMap.put("os", deviceInfo.getOsType());
        deviceInfoMap.put("phn", deviceInfo.getPhoneNumber());
        deviceInfoMap.put("pn", deviceInfo.getPackageName());
        deviceInfoMap.put("res", deviceInfo.getResolution());
        deviceInfoMap.put("sdk", deviceInfo.getSdkVersion());
        deviceInfoMap.put("soc", deviceInfo.getSimOperatorCode());
        deviceInfoMap.put("ssid", deviceInfo.getSsid());
        deviceInfoMap.put("udid", deviceInfo.getUniqueDeviceId());
        deviceInfoMap.put("vdid", deviceInfo.getVendorId());
        deviceInfoMap.put("cpu", deviceInfo.getCpuInfo());
        deviceInfoMap.put("cpuc", deviceInfo.getCpuCount());
        deviceInfoMap.put("gpu", deviceInfo.getGpuInfo());
        deviceInfoMap.put("emn", deviceInfo.getEmulatorIndex());
        deviceInfoMap.put("ctz", deviceInfo.getTimeZone());
        deviceInfoMap.put("ctzid", deviceInfo.getTimeZoneId());
        deviceInfoMap.put("csl", deviceInfo.getSystemLang());

        return deviceInfoMap;
    }
}
