/*
 * Collects and persists device identifiers and hardware figures for the framework.
 * getDeviceUUID_v2 settles a stable id by checking the CORE_DEVICE shared preferences, then a file
 * on external storage, then generating one from the stored advertising id, the stored OAID or a
 * random UUID. It writes the result back to the preferences, and also to the file when it was
 * newly generated, so later calls return the same id. The advertising id, OAID, VAID, AAID and an
 * error code are separate keys in the same preferences, read with the "NULL" sentinel as default.
 * Asynchronous lookups go through AdidWrapper or MiitSDKWrapper and report through
 * MiitSDKListener.
 */
package com.wellevia.framework.base.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.ad.adid.AdidWrapper;
import com.wellevia.framework.base.ad.adid.OnGetAdidListener;
import com.wellevia.framework.base.ad.oaid.MiitSDKWrapper;
import com.wellevia.framework.base.ad.oaid.OnGetOaidListener;
import com.wellevia.framework.base.log.BaseLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DeviceUtils {
    /**
     * Sentinel string the id getters return when a key was never stored. It is a real string, not
     * Java null, so callers test it with NULL.equals or isValidMiitCode.
     */
    public static final String NULL = "NULL";

    private static final String CORE_DEVICE = "CORE_DEVICE";
    private static final String CORE_DEVICE_UUID = "CORE_DEVICE_UUID";
    /**
     * Key for the cached device UUID that getDeviceUUID_v2 and getExistDeviceUUID read first and
     * write once resolved.
     */
    private static final String CORE_DEVICE_UUID_NEW = "CORE_DEVICE_UUID_NEW";
    /**
     * Directory under the external storage root, outside the app's private storage, so clearing
     * the preferences does not remove the id kept there.
     */
    private static final String CORE_DEVICE_DIR = "SDK/.DEVICE";
    private static final String CORE_DEVICE_FILE = ".device";

    /**
     * SharedperPreference for the advertising id.
     */
    private static final String CORE_ADID = "CORE_ADID";

    /**
     * SharedperPreference for Miit OAID.
     */
    private static final String CORE_MIIT_OAID = "CORE_MIIT_OAID";

    /**
     * SharedperPreference for Miit VAID.
     */
    private static final String CORE_MIIT_VAID = "CORE_MIIT_VAID";

    /**
     * SharedperPreference for Miit AAID.
     */
    private static final String CORE_MIIT_AAID = "CORE_MIIT_AAID";

    /**
     * SharedperPreference for Miit error code.
     */
    private static final String CORE_MIIT_ERROR_CODE = "CORE_MIIT_ERROR_CODE";

    /**
     * ABIs checked by ifSupportDeviceCPU; a device passes if any one of its ABIs is in this list.
     */
    private static final String[] MIIT_ABIS = {"x86", "armeabi-v7a", "armeabi", "arm64-v8a"};

    private static final String TAG = "DeviceUtils";

    /**
     * Turns the framework's debug logging on or off; see {@link BaseLogUtil#setDebug(boolean)}.
     */
    public static void setDebug(boolean debug) {
        // Debug mode also decides whether getImei, getDeviceId and similar catch blocks print
        // stack traces.
        BaseLogUtil.setDebug(debug);
    }

    /**
     * utils -> generate
     * 1.adid
     * 2.Miit OAID
     * 3.new UUID
     * @param context context
     * @return the final uuid
     */
    private static String generateUUID(Context context) {
        // Both reads return "NULL" rather than null when the key is absent, so both checks below
        // must reject that sentinel as well as the empty string.
        String adid = getAdid(context);
        String miitId = getMiitOAID(context);
        //if adid is not "NULL" or empty then use it
        if(!DeviceUtils.NULL.equals(adid) && !TextUtils.isEmpty(adid)) {

        }
        //if domestic oaid supported,then use oaid else generate a random uuid
        else if(isValidMiitCode(miitId)){
            // Used only when the stored advertising id is missing or "NULL"; a stored advertising
            // id always wins over the OAID.
            adid = miitId;
        }
        else {
            // Last resort: a random UUID with its dashes stripped, leaving 32 hex characters, e.g.
            // "3f2a…" of length 32 instead of 36.
            adid = UUID.randomUUID().toString().replace("-", "");
        }

        return adid;
    }

    public static String getDeviceUUID(Context context) {
        // Never generates an id; it only reuses one already cached in preferences or in the
        // external file.
        final String existDeviceUUID = getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(existDeviceUUID)) {
            return existDeviceUUID;
        }

        // Callers get "" rather than null when no id has been resolved yet.
        return "";
    }

    /**
     * <br> used after init of Miit OAID
     * <br> see {@link com.wellevia.framework.base.ad.oaid.MiitSDKWrapper}
     *
     * <br> attention: `getOldDeviceUUID` will get uuid by old logic
     *
     * @param context context
     * @param listener waiting for oaid run by callback
     */
    @Deprecated
    public static void getDeviceUUID(Context context, final MiitSDKListener listener) {

        // Always takes the OAID path regardless of region; the id reaches the caller only through
        // the callback, possibly later and on another thread.
        MiitSDKWrapper.getInstance().initMiitSDK(context, new OnGetOaidListener() {
            @Override
            public void onOaidListener(String oaid) {

                // A null listener is allowed; the lookup still runs and its result is dropped.
                if(null != listener) {
                    listener.onMiitSDKFinishValidation(oaid);
                }
            }
        });
    }

    /**
     * @param context the context for the MiitSDK
     * @param accessType the access type
     * @param listener receives the adid or OAID value
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener listener) {
        // Selects the id source by region: OVERSEA asks for the advertising id, every other value
        // goes through the OAID path.
        switch (accessType) {
            case OVERSEA:
                // A new AdidWrapper per call; no wrapper state is kept between lookups in this
                // class.
                AdidWrapper overseaWrapper = new AdidWrapper();
                overseaWrapper.getAdid(context, new OnGetAdidListener() {
                    @Override
                    public void onAdidComplete(final String adid) {
                        if (null != listener) {
                            listener.onMiitSDKFinishValidation(adid);
                        }
                    }
                });
                break;
            default:
                // Same callback wrapping as the deprecated overload, so both report through
                // onMiitSDKFinishValidation.
                MiitSDKWrapper.getInstance().initMiitSDK(context, new OnGetOaidListener() {
                    @Override
                    public void onOaidListener(String oaid) {

                        if (null != listener) {
                            listener.onMiitSDKFinishValidation(oaid);
                        }
                    }
                });
                break;
        }
    }

    /**
     * check supporting OAID or not
     *
     * see {@link com.wellevia.framework.base.ad.oaid.MiitSDKWrapper}
     */
    public static boolean ifSupportMiitDevice(Context context) {

        // Delegates to the shared MiitSDKWrapper instance, which remembers the result after its
        // first check.
        return MiitSDKWrapper.getInstance().ifSupportMiitDevice(context);
    }

    public static long getTotalAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        // API 18 added getTotalBytes; older releases need blocks times block size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = stat.getTotalBytes();
        } else {
            blockSize = stat.getBlockSize();
            // blockSize is a long, so the product is computed in long, e.g. 1000 blocks of 4096
            // bytes give 4,096,000.
            totalBlocks = stat.getBlockCount() * blockSize;
        }
        return totalBlocks;
    }

    public static long getFreeAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long freeBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Available bytes are those usable by the app, which can be fewer than the raw free
            // count.
            freeBlocks = stat.getAvailableBytes();
        } else {
            blockSize = stat.getBlockSize();
            freeBlocks = stat.getAvailableBlocks() * blockSize;
        }
        return freeBlocks;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // getImei exists only from API 26, so on older releases imei stays "" and the method
            // returns "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            }
        } catch (Exception e) {
            if (BaseLogUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        // The two literal values are treated like an empty result; anything else is lowercased so
        // ids compare case-insensitively.
        if (!TextUtils.isEmpty(imei) && !imei.equals("000000000000000") && !imei.equals("0")) {
            imei = imei.toLowerCase();
        } else {
            imei = "";
        }
        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = "";
        try {
            // Called on every API level, unlike getImei; failures fall back to "".
            deviceid = telephonyManager.getDeviceId();
        } catch (Exception e) {
            if (BaseLogUtil.isDebug()) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(deviceid) && !deviceid.equals("000000000000000") && !deviceid.equals("0")) {
            deviceid = deviceid.toLowerCase();
        } else {
            deviceid = "";
        }
        return deviceid;
    }

    public static String getUniquePsuedoID() {
        // Builds "35" followed by 13 single digits, each the length of a Build field mod 10; e.g.
        // a BOARD of "msm8996" (length 7) contributes the digit 7.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI
                .length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST
                .length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL
                .length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() %
                10) + (Build.USER.length() % 10);
        // The digit string's hash fills the high 64 bits and the serial's hash the low 64 bits, so
        // the result depends only on build fields and serial and repeats across reinstalls.
        return new UUID(m_szDevIDShort.hashCode(), getSerialNumber().hashCode()).toString();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static void setMiitOAID(Context context, String oaid) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        // commit writes synchronously and returns only after the write, so a following getter in
        // the same process sees the new value.
        sp.edit().putString(CORE_MIIT_OAID, oaid).commit();
    }

    public static void setMiitVAID(Context context, String vaid) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        sp.edit().putString(CORE_MIIT_VAID, vaid).commit();
    }

    public static void setMiitAAID(Context context, String aaid) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        sp.edit().putString(CORE_MIIT_AAID, aaid).commit();
    }

    public static void setCoreMiitErrorCode(Context context, String code) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        sp.edit().putString(CORE_MIIT_ERROR_CODE, code).commit();
    }

    public static String getMiitOAID(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        // Returns the "NULL" sentinel, not null, when no OAID has been saved.
        return sp.getString(CORE_MIIT_OAID, NULL);
    }

    /**
     * Same as {@link #getMiitOAID(Context)}: the stored OAID, or {@link #NULL} if none was saved.
     */
    public static String getOAID(Context context) {
        return getMiitOAID(context);
    }

    public static String getMiitVAID(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        return sp.getString(CORE_MIIT_VAID, NULL);
    }

    public static String getMiitAAID(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        return sp.getString(CORE_MIIT_AAID, NULL);
    }

    public static String getCoreMiitErrorCode(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        // Stored as a string by setCoreMiitErrorCode; "NULL" means no code was recorded.
        return sp.getString(CORE_MIIT_ERROR_CODE, NULL);
    }

    public static void setAdid(Context context, String adid) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        sp.edit().putString(CORE_ADID, adid).commit();
    }

    /**
     * Package-private; read by generateUUID when building a new device id.
     */
    static String getAdid(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        return sp.getString(CORE_ADID, NULL);
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and the literal value are rejected; an id that passes is also rejected when shorter
        // than 15 characters.
        if (androidId != null && !androidId.equals("9774d56d682e549c")) {
            if (androidId.length() < 15) {
                return null;
            }
            return androidId;
        } else {
            return null;
        }
    }

    public static String getDeviceUUID_v2(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        // Default null here, unlike the "NULL" default of the other getters, so a missing key is
        // told apart from any stored string.
        String deviceUUID = sp.getString(CORE_DEVICE_UUID_NEW, null);
        if (deviceUUID == null) {
            // The external file keeps an id that was saved before the preferences were cleared, so
            // it is reused instead of a new one being generated.
            deviceUUID = readDeviceId(context);
            if (deviceUUID == null) {
                deviceUUID = generateUUID(context);
                // Only a newly generated id is written to the file; an id read from the file is
                // not rewritten.
                saveDeviceId(context, deviceUUID);
            }
            // Cached in preferences in both branches, so if the file cannot be written the
            // generated id still stays stable through this key.
            sp.edit().putString(CORE_DEVICE_UUID_NEW, deviceUUID).commit();
        }
        return deviceUUID;
    }

    public static String getExistDeviceUUID(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        String deviceUUID = sp.getString(CORE_DEVICE_UUID_NEW, null);
        if (deviceUUID == null) {
            deviceUUID = readDeviceId(context);
            // Only a non-empty id read from the file is cached; null (no file, no permission,
            // empty file) leaves preferences untouched.
            if (!TextUtils.isEmpty(deviceUUID)) {
                sp.edit().putString(CORE_DEVICE_UUID_NEW, deviceUUID).commit();
            }
        }
        return deviceUUID;
    }

    /**
     * see {@link DeviceUtils#getDeviceUUID_v2(Context)}
     *
     * @return old uuid
     */
    @Deprecated
    public static String getOldDeviceUUID(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        String deviceUUID = sp.getString(CORE_DEVICE_UUID, null);
        // Called even when the legacy key is present; its side effect can copy the file id into
        // preferences.
        String newdevUUID = getDeviceUUID(context);
        if (deviceUUID == null) {
            // Falls back to the current id, which is "" when none has been resolved.
            deviceUUID = newdevUUID;
        }
        return deviceUUID;
    }

    public static String getDfgaUdid(Context context) {
        return getDfgaUdid(context, null, null);
    }

    public static String getDfgaUdid(Context context, String adid, String udid) {
        // Despite the variable name this reads the stored OAID, and a valid OAID overrides the
        // adid argument passed in.
        String miitAAID = DeviceUtils.getMiitOAID(context);
        if (!TextUtils.isEmpty(miitAAID) && !NULL.equals(miitAAID)) {
            adid = miitAAID;
        }
        if (TextUtils.isEmpty(adid)) {
            // Order of preference: stored OAID, then the adid argument, then udid, then
            // getDeviceUUID_v2, which always yields an id.
            adid = udid;
        }
        if (TextUtils.isEmpty(adid)) {
            adid = getDeviceUUID_v2(context);
        }
        return adid;
    }

    private static void saveDeviceId(Context context, String id) {
        // This is the file "SDK/.DEVICE/.device" under external storage. It is null when storage
        // is unmounted or permission is missing, and then nothing is saved.
        File deviceIdFile = getDeviceIdFile(context);
        if (deviceIdFile == null) {
            return;
        }
        try {
            // FileOutputStream opened without append truncates the file, so the id replaces any
            // previous content.
            FileOutputStream outStream = new FileOutputStream(deviceIdFile);
            OutputStreamWriter outputWriter = new OutputStreamWriter(outStream, StandardCharsets.UTF_8);
            outputWriter.write(id);
            // close flushes the writer; without it the bytes may never reach the file.
            outputWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readDeviceId(Context context) {
        File deviceIdFile = getDeviceIdFile(context);
        if (deviceIdFile == null) {
            return null;
        }
        // length is 0 both for an empty file and for one that does not exist yet, so both cases
        // return null and the caller generates a new id.
        if (deviceIdFile.length() == 0) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(deviceIdFile), StandardCharsets.UTF_8));
            String readString = "";
            StringBuilder sb = new StringBuilder();
            // read returns one char as an int or -1 at end of stream; the int is turned into its
            // decimal string, so "-1" marks the end and any other value is parsed back to a char.
            while ((readString = String.valueOf(br.read())) != null && !readString.equals("-1")) {
                sb.append((char) Integer.parseInt(readString));
            }
            // The whole file content is the id, with no trimming; e.g. a file holding "abc"
            // returns "abc".
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception; null tells the caller to generate an id.
        return null;
    }

    private static File getDeviceIdFile(Context context) {
        try {
            // Without mounted external storage there is no file to read or write; callers then
            // rely on preferences alone.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // checkSelfPermission exists from API 23; below it the manifest permission is
                // granted at install and no runtime check is needed.
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }

            File sdCardDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdCardDir, CORE_DEVICE_DIR);
            if (!dir.exists()) {
                // Creates the directory tree so a later write can succeed; the file itself is not
                // created here.
                dir.mkdirs();
            }
            File deviceIdFile = new File(dir, CORE_DEVICE_FILE);
            // Returns the path whether or not the file exists; readDeviceId and saveDeviceId
            // handle both cases.
            return deviceIdFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getSystemAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Bytes currently available to apps, as reported by the system.
        return mi.availMem;
    }

    public static long getSystemTotalMemory(Context context) {
        long totalMemorySize = 0;
        // totalMem exists only from API 16; older releases parse the first line of /proc/meminfo
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            totalMemorySize = mi.totalMem;
        } else {
            try {
                BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                String readLine = br.readLine();
                // the first line looks like "MemTotal:   <kB> kB"
                totalMemorySize = Integer.parseInt(readLine.split("\\s+")[1]) * 1024;
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays 0 when the file could not be read or parsed.
        return totalMemorySize;
    }

    private static List<String> getSupportCpus() {
        List<String> supportCpus;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //before API level 21: CPU_ABI/CPU_ABI2
            supportCpus = new ArrayList<>(Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2));
        } else {
            //API level 21 CPU_ABI/CPU_ABI2 is deprecated, now it has a list
            supportCpus = new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
        }

        return supportCpus;
    }

    /**
     *  check if Miit_SDK supports current CPUs
     */
    public static boolean ifSupportDeviceCPU() {

        // Returns true on the first device ABI found in MIIT_ABIS, e.g. a device listing
        // "arm64-v8a" passes, while one listing only "mips" returns false.
        for (String abi : DeviceUtils.getSupportCpus()) {
            if (Arrays.asList(DeviceUtils.MIIT_ABIS).contains(abi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidMiitCode(String miitID) {
        // Rejects null, "" and the "NULL" sentinel the getters return for a missing key; any other
        // string counts as valid.
        if(!TextUtils.isEmpty(miitID) && !NULL.equals(miitID)) {
            return true;
        }
        return false;
    }
}
