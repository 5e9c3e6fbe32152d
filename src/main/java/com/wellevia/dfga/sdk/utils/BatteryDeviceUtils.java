/*
 * Static helpers that read battery state and hardware features through Android system services,
 * querying the system afresh on every call and keeping no state. Battery readings come either from
 * BatteryManager properties or from the sticky ACTION_BATTERY_CHANGED broadcast, which
 * registerReceiver returns when given a null receiver. Feature checks go through
 * PackageManager.hasSystemFeature. Methods are independent and can be called in any order with any
 * Context.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

/**
 * 电池和设备信息工具类
 * 负责获取设备硬件、电池和传感器相关信息
 * 
 */
public abstract class BatteryDeviceUtils {

    /**
     * 获取电池电流（实时）
     * @param context 上下文
     * @return 电流（mA）
     */
    public static float getCurrentNow(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CURRENT_NOW is reported in microamperes, so dividing by 1000 gives mA,
        // e.g. -450000 becomes -450.0.
        int currentAvg = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        return (float) currentAvg / 1000f;
    }

    /**
     * 获取电池温度
     * @param context 上下文
     * @return 温度（摄氏度）
     */
    public static long getBatteryTemperature(Context context) {
        // A null receiver only fetches the last sticky battery broadcast; nothing stays
        // registered, so no unregister call is needed.
        Intent batteryStatus = context.registerReceiver(
            null,
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and the int division truncates, so
        // 287 becomes 28; a missing extra gives 0.
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return temperature / 10; // 转换为摄氏度
    }

    /**
     * 获取电池电压
     * @param context 上下文
     * @return 电压（V）
     */
    public static float getBatteryVoltage(Context context) {
        Intent batteryStatus = context.registerReceiver(
            null,
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );
        if (batteryStatus != null) {
            // EXTRA_VOLTAGE is in millivolts, so 3850 becomes 3.85 V; if the extra is missing, the
            // -1 default comes out as -0.001, not the -1 returned below.
            return (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000f;
        }
        // Only reached when no battery broadcast is available.
        return -1f;
    }

    /**
     * 获取传感器总数量
     * @param context 上下文
     * @return 传感器数量
     */
    public static int getSensorCount(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL counts every sensor the manager lists, so several sensors of the same type each
        // count once.
        return sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }

    /**
     * 检查是否正在充电
     * @param context 上下文
     * @return 是否正在充电
     */
    public static boolean isCharging(Context context) {
        int status;
        // From API 26 the status is read directly as a BatteryManager property; older releases
        // fall back to the sticky broadcast.
        if (Build.VERSION.SDK_INT >= 26) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        } else {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        // Only BATTERY_STATUS_CHARGING counts, so a battery reporting FULL or NOT_CHARGING while
        // plugged in returns false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * 检查设备是否有蓝牙
     * @param context 上下文
     * @return 是否有蓝牙
     */
    public static boolean hasBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    /**
     * 检查设备是否有相机闪光灯
     * @param context 上下文
     * @return 是否有相机闪光灯
     */
    public static boolean hasCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 检查设备是否支持人脸识别
     * @param context 上下文
     * @return 是否支持人脸识别
     */
    public static boolean hasFaceRecognition(Context context) {
        // FEATURE_FACE exists only from API 29, so older releases report false without asking
        // PackageManager.
        if (Build.VERSION.SDK_INT >= 29) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
        } else {
            return false;
        }
    }

    /**
     * 检查设备是否有指纹传感器
     * @param context 上下文
     * @return 是否有指纹传感器
     */
    public static boolean hasFingerprintSensor(Context context) {
        // FEATURE_FINGERPRINT exists only from API 23, so older releases report false without
        // asking PackageManager.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        } else {
            return false;
        }
    }

    /**
     * 检查设备是否有距离传感器
     * @param context 上下文
     * @return 是否有距离传感器
     */
    public static boolean hasProximitySensor(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    /**
     * 检查设备是否有加速度传感器
     * @param context 上下文
     * @return 是否有加速度传感器
     */
    public static boolean hasAccelerometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    /**
     * 检查设备是否有指南针
     * @param context 上下文
     * @return 是否有指南针
     */
    public static boolean hasCompass(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
    }

    /**
     * 检查设备是否有陀螺仪
     * @param context 上下文
     * @return 是否有陀螺仪
     */
    public static boolean hasGyroscope(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    /**
     * 检查设备是否有步数计数器
     * @param context 上下文
     * @return 是否有步数计数器
     */
    public static boolean hasStepCounter(Context context) {
        // Both the counter and the detector feature must be present; a device declaring only one
        // of them returns false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
               context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
    }

    /**
     * 获取电池剩余电量
     * @param context 上下文
     * @return 剩余电量百分比
     */
    public static long getBatteryCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage from 0 to 100.
        return batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
