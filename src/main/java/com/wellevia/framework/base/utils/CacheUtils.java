/*
 * Stores and reads device and advertising identifiers, mostly as strings in the private
 * "CORE_DEVICE" SharedPreferences, with one device ID kept in a file on shared external storage.
 * Most getters fall back to AdConstants.defaultValue, which setSdkType rewrites. So the SDK type
 * should be set before identifiers are read if a specific default is expected. getMiitOAID prefers
 * a value obtained through reflection and reads the stored one only when that is empty. The OAID
 * source type is kept in memory only, and every setter writes synchronously with commit.
 */
package com.wellevia.framework.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.AdConstants;
import com.wellevia.framework.base.device.OAIDSourceType;
import com.wellevia.framework.base.log.BaseLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class CacheUtils {

    private static final String TAG = "--CacheUtils-";

    /**
     * Held only in memory and never persisted, so it is null until setOAIDSource is called and is
     * lost when the process ends.
     */
    private static OAIDSourceType oaidSourceType;

    /**
     * AdConstants.defaultValue is read at call time, so an unset key returns whatever the last
     * setSdkType call in this process chose.
     */
    public static String getMiitVAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_VAID", AdConstants.defaultValue);
    }

    public static void setMiitVAID(Context context, String vaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        // commit() writes to disk synchronously and blocks the caller; its boolean result is
        // ignored.
        sp.edit().putString("CORE_MIIT_VAID", vaid).commit();
    }

    public static String getMiitAAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_AAID", AdConstants.defaultValue);
    }

    public static String getCoreMiitErrorCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_ERROR_CODE", AdConstants.defaultValue);
    }

    public static void setCoreMiitErrorCode(Context context, String errorCode) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_ERROR_CODE", errorCode).commit();
    }

    public static String getMiitOAID(Context context) {
        String oaid = null;
        try {
            // Looks up a static no-argument getOaid by class name. If the class or method is
            // absent, the call fails, or the result is not a String, the exception is logged and
            // oaid stays null.
            Class c = Class.forName("com.wellevia.cloud.info.DeviceInfo");
            Method m = c.getMethod("getOaid");
            Object objs = m.invoke(null);
            oaid = (String) objs;
        } catch (Exception e) {
            BaseLogUtil.e(TAG + " getMiitOAID error: " + e.getMessage());
        }
        // A null or empty reflective result falls through to the stored value, so the stored OAID
        // is used only when the reflective lookup gives nothing.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_OAID", AdConstants.defaultValue);
    }

    public static void setMiitAAID(Context context, String aaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_AAID", aaid).commit();
    }

    public static void setMiitOAID(Context context, String oaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_OAID", oaid).commit();
    }

    public static String getAdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_ADID", AdConstants.defaultValue);
    }

    public static void setAdid(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("CORE_ADID", adid).commit();
    }

    public static void setOAIDSource(OAIDSourceType sourceType) {
        oaidSourceType = sourceType;
    }

    public static OAIDSourceType getOAIDSource() {
        return oaidSourceType;
    }


    /**
     * Unlike the other identifier getters, an unset value here yields the empty string, not
     * AdConstants.defaultValue.
     */
    public static String getNdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return sp.getString("CORE_DEVICE_UUID_NEW", "");
    }

    public static void setNdid(Context context, String ndid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("CORE_DEVICE_UUID_NEW", ndid).commit();
    }

    public static String getSdkType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        // With nothing stored this reads as SDK_TYPE_GAME, but it does not touch
        // AdConstants.defaultValue; only setSdkType changes that.
        return sp.getString("SDK_TYPE", "SDK_TYPE_GAME");
    }

    public static void setSdkType(Context context, String sdkType) {
        // The default for unset device values depends on the SDK type
        if ("SDK_TYPE_GAME".equals(sdkType)) {
            AdConstants.defaultValue = "NULL";
        } else {
            // Any other value, including null, selects the empty string. The default is changed
            // before the write, so it changes even if commit fails.
            AdConstants.defaultValue = "";
        }
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        sp.edit().putString("SDK_TYPE", sdkType).commit();
    }

    /**
     * Reads the whole file as UTF-8, one character at a time. It returns null when the file is
     * unavailable or empty, or when any read error occurs, so callers cannot tell a missing ID
     * from a failed read.
     */
    public static String readDeviceId(Context context){
        File file = getDeviceIdFile(context);

        // File.length() is also 0 for a file that does not exist, so a missing file and an empty
        // one both return null here.
        if (file == null || file.length() == 0){
            return null;
        }

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            int c = 0;
            StringBuilder sb = new StringBuilder();
            while ((c = bufferedReader.read()) > -1) {
                sb.append((char) c);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the stream on both the return path and the error paths.
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the file with id in UTF-8 and does nothing when no file location is available. A
     * null id makes write throw, which the catch below logs.
     */
    public static void saveDeviceId(Context context, String id){
        File file = getDeviceIdFile(context);
        if (file == null){
            return;
        }

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter outputWriter = new OutputStreamWriter(fOut, StandardCharsets.UTF_8);
            outputWriter.write(id);
            outputWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds SDK/.DEVICE/.device under the external storage root, creating the directory but not
     * the file. It returns null if storage is not mounted, if write permission is not granted on
     * API 23 and above, or if any exception occurs.
     */
    public static File getDeviceIdFile(Context context){
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            // Runtime permission checks apply only above LOLLIPOP_MR1 (API 22); on older versions
            // the permission is granted at install.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }
            File file = new File(Environment.getExternalStorageDirectory(), "SDK/.DEVICE");
            if (!file.exists()) {
                // The result of mkdirs is not checked, so a failure shows up later as an exception
                // when the file is opened, and the read and save methods catch it.
                file.mkdirs();
            }
            File deviceFile = new File(file, ".device");
            return deviceFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
