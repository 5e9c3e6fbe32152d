/*
 * Scores six emulator heuristics drawn from Build fields, device files and the sensor list. Each
 * one adds 1 when it matches, so the result ranges from 0 to 6. The Build strings are lowercased
 * once at the start, which makes all the text matching case-insensitive.
 */
package com.wellevia.dfga.sdk.utils.easyprotector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.util.Locale;

/**
 * Counts the signs that the app runs in an emulator (reported as "emn"): 0 means none was seen;
 * the more signs, the likelier an emulator.
 */
public abstract class EmulatorDetector {

    public static int getEmulatorIndex(Context context) {
        int index = 0;
        // lower turns null into "", so a missing Build field never matches and never throws.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        // A group adds at most 1, however many of its terms match; e.g. a fingerprint that starts
        // with "generic" and contains "test-keys" still adds 1.
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")) {
            index++;
        }
        if (model.contains("emulator") || model.contains("android sdk built for")) {
            index++;
        }
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            index++;
        }
        if (product.contains("sdk") || product.contains("emulator") || product.contains("simulator")) {
            index++;
        }
        if (new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists()) {
            index++;
        }
        // Without a context the sensor check is skipped, so the maximum score drops to 5.
        if (context != null && !hasLightSensor(context)) {
            index++;
        }
        return index;
    }

    private static boolean hasLightSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as having no light sensor.
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    private static String lower(String value) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
