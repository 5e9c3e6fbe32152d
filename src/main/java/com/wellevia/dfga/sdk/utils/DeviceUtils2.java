/*
 * Gathers device, locale, network, process and identifier values as strings for reporting. Most
 * getters catch exceptions, log them with Logger.w and pass their result through nullIfEmpty, so a
 * missing or empty value usually comes back as the literal string "NULL" rather than null or "".
 * Several identifiers are delegated to the framework DeviceUtils. The OAID and local IP getters
 * return "NULL" while DataCollectConfig reports privacy mode. The /proc readers look at the
 * current process's status, limits and fd entries, and getSessionId caches one id for the life of
 * the process.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.dfga.sdk.manager.DataCollectConfig;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.utils.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public abstract class DeviceUtils2
{

    /**
     * Formats the default zone's offset at this instant, including daylight saving. For example,
     * 19,800,000 ms gives hours 5 and minutes 330 % 60 = 30, so "+5:30". For -12,600,000 ms, hours
     * is -3 and minutes is -30, made positive, giving "-3:30".
     */
    public static String getTimezoneOffset()
    {
        TimeZone tz = TimeZone.getDefault();
        long offsetMilliseconds = tz.getOffset(System.currentTimeMillis());
        int hours = (int) (offsetMilliseconds / (1000 * 60 * 60));
        int minutes = (int) ((offsetMilliseconds / (1000 * 60)) % 60);
        minutes = Math.abs(minutes);
        return String.format(Locale.getDefault(), "%+02d:%02d", hours, minutes);
    }


    public static String getMiitVaid(Context context)
    {
        return DeviceUtils.getMiitVAID(context);
    }


    /**
     * Matches the placeholder SSID case-insensitively and turns it into "NULL"; ssid must not be
     * null, because toLowerCase is called on it.
     */
    public static String filterUnknownSsid(String ssid)
    {
        return TextUtils.equals("<unknown ssid>", ssid.toLowerCase()) ? "NULL" : ssid;
    }


    /**
     * Returns the part after the colon on the first status line that contains key, or "NULL" when
     * no line matches or reading fails. Because trim runs on the whole line before the split, the
     * value keeps its leading whitespace and any unit. For example, "VmSize:\t  123456 kB" yields
     * "\t  123456 kB". Since matching uses contains, a key that appears inside another field's
     * name can match that line first.
     */
    private static String readProcStatus(String key)
    {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/status", "r"))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.contains(key))
                {
                    return line.trim().split(":")[1];
                }
            }
        }
        catch (IOException e)
        {
            Logger.w(e.toString());
        }
        return "NULL";
    }


    public static String getCountry(Context context)
    {
        return nullIfEmpty(Locale.getDefault().getCountry());
    }


    /**
     * Uses the system configuration's primary locale (the first in the list on N and later), not
     * the app default. It builds "language-country", for example "en-US", returns just the
     * language when the country is empty, and returns "" rather than "NULL" when the language is
     * empty.
     */
    public static String getLocale(Context context)
    {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            locale = config.getLocales().get(0);
        }
        else
        {
            locale = config.locale;
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language))
            return "";
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country))
            return language;
        return language + '-' + country;
    }


    public static long getCurrentTimeMillis()
    {
        return Calendar.getInstance().getTimeInMillis();
    }


    public static String getCurrentTimeString()
    {
        return formatDate("yyyy-MM-dd HH:mm:ss.SSS");
    }


    /**
     * Turns "NULL" arguments into empty strings before delegating, so the framework call never
     * receives the sentinel. Any exception leaves the result as "NULL".
     */
    public static String getDfgaUdid(Context context, String assistToken, String issueInfo)
    {
        String resultUdid = "NULL";
        if ("NULL".equals(assistToken))
        {
            assistToken = "";
        }
        if ("NULL".equals(issueInfo))
        {
            issueInfo = "";
        }
        try
        {
            resultUdid = DeviceUtils.getDfgaUdid(context, assistToken, issueInfo);
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
        }
        return resultUdid;
    }


    /**
     * Reads the "Threads" line of the process status, which is the current thread count of this
     * process.
     */
    public static String getThreadCount()
    {
     // 运行以下命令将 PID 替换为您的实际进程 ID
     // watch -n 5 "cat /proc/PID/status | grep Threads"
        return readProcStatus("Threads");
    }


    /**
     * Exceptions from the framework lookup become "NULL", and an empty result does too.
     */
    public static String getOldDeviceUuid(Context context)
    {
        String oldUDID;
        try
        {
            oldUDID = DeviceUtils.getOldDeviceUUID(context);
        }
        catch (Exception e)
        {
            oldUDID = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(oldUDID);
    }


    public static String getOsVersion()
    {
        String osVersion;
        try
        {
            osVersion = Build.VERSION.RELEASE;
        }
        catch (Exception e)
        {
            osVersion = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(osVersion);
    }


    public static String getModel()
    {
        String model;
        try
        {
            model = Build.MODEL;
        }
        catch (Exception e)
        {
            model = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(model);
    }


    public static String getAdId(Context context)
    {
        String storedAdId = PreferenceStore.getString(context, "preference_ad_id", "NULL");
        // 未保存时回退到缓存中的广告 ID
        return nullIfEmpty(StringUtils.isEmpty(storedAdId) ? CacheUtils.getAdid(context) : storedAdId);
    }


    public static String getAfId(Context context)
    {
        return nullIfEmpty(PreferenceStore.getString(context, "preference_af_id", "NULL"));
    }


    public static String getDeviceUuid(Context context)
    {
        return nullIfEmpty(DeviceUtils.getDeviceUUID(context));
    }


    /**
     * The limits line splits on whitespace into "Max", "open", "files", then the soft limit, so
     * index 3 is the soft limit. For example, "Max open files  32768  32768  files" gives "32768".
     */
    public static String getMaxOpenFiles()
    {
        // 运行以下命令将 PID 替换为您的实际进程 ID
        // watch -n 5 "cat /proc/PID/limits | grep 'Max open files'"
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/limits", "r"))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.contains("Max open files"))
                {
                    String[] parts = line.split("\\s+");
                    return parts[3];
                }
            }
        }
        catch (IOException e)
        {
            Logger.w(e.toString());
        }
        return "NULL";
    }


    public static String getVmSize()
    {
        // VmSize 表示进程当前分配的虚拟内存大小，单位是 KB
        return readProcStatus("VmSize");
    }


    /**
     * Returns "no" when there is no active network, "wifi" for Wi-Fi, and a generation label
     * chosen from the subtype for mobile. Since && binds tighter than ||, the not-roaming check
     * only applies to LTE, EVDO_0 and CDMA; UMTS, HSDPA, GPRS and EDGE map whatever the roaming
     * state. Other subtypes, roaming LTE and other network types all keep "no".
     */
    public static String getNetworkType(Context context)
    {
        String resultStr = "no";
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network == null)
            {
                return resultStr;
            }
            if (network.getType() == ConnectivityManager.TYPE_WIFI)
            {
                resultStr = "wifi";
            }
            else if (network.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                int networkType = network.getSubtype();
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE && !manager.isNetworkRoaming())
                {
                    resultStr = "4G";
                }
                else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                        || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !manager.isNetworkRoaming())
                {
                    resultStr = "3G";
                }
                else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                        || networkType == TelephonyManager.NETWORK_TYPE_CDMA && !manager.isNetworkRoaming())
                {
                    resultStr = "2G";
                }
            }
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
        }
        return nullIfEmpty(resultStr);
    }


    public static String getOaid(Context context)
    {
        if (DataCollectConfig.getInstance().isPrivacyMode())
        {
            return "NULL";
        }
        return nullIfEmpty(DeviceUtils.getOAID(context));
    }

    /**
     * Unlike most getters here, this one does not pass through nullIfEmpty, so an empty
     * Build.BRAND is returned as "".
     */
    public static String getBrand()
    {
        String brand;
        try
        {
            brand = Build.BRAND;
        }
        catch (Exception e)
        {
            brand = "NULL";
            Logger.w(e.toString());
        }
        return brand;
    }


    /**
     * Adds a random int to the millisecond clock as a numeric sum, then hashes the decimal string
     * with HashUtils.hash. A failure yields "NULL".
     */
    public static String generateRandomId(Context context)
    {
        Random mRandom = new Random();
        String randomId;
        try
        {
            long timestamp = System.currentTimeMillis();
            randomId = HashUtils.hash(String.valueOf(timestamp + mRandom.nextInt()));
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
            randomId = "NULL";
        }
        return nullIfEmpty(randomId);
    }


    public static String generateRandomIdWithUuid(Context context)
    {
        Random mRandom = new Random();
        String randomId;
        try
        {
            // The first operand is a String, so + concatenates the old UUID, the time and the
            // random int as text instead of adding the numbers.
            randomId = HashUtils.hash(getOldDeviceUuid(context) + System.currentTimeMillis() + mRandom.nextInt());
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
            randomId = "NULL";
        }
        return nullIfEmpty(randomId);
    }


    /**
     * Returns "NULL" when there is no context or when getNetworkType reports "no". Otherwise it
     * reads the current connection's SSID, strips the surrounding quotes and maps the unknown
     * placeholder to "NULL".
     */
    public static String getWifiSsid(Context context)
    {
        String name = "NULL";
        if (context == null)
        {
            return name;
        }
        String network = getNetworkType(context);
        if (TextUtils.equals(network, "no"))
        {
            return name;
        }
        try
        {
            Context applicationContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                {
                    String ssid = wifiInfo.getSSID();
                    // Requiring a length above 2 keeps a bare pair of quotes unchanged. A quoted
                    // name such as "Home" inside quotes becomes Home.
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"')
                    {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    name = ssid;
                }
            }
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
        }
        return filterUnknownSsid(name);
    }


    /**
     * Reads the metrics of the default display from the given context's window manager. Any
     * failure, such as a missing service, yields "NULL".
     */
    public static String getScreenResolution(Context context)
    {
        String screenResolution;
        try
        {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = manager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            disp.getMetrics(dm);
            screenResolution = dm.widthPixels + "x" + dm.heightPixels;
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
            screenResolution = "NULL";
        }
        return nullIfEmpty(screenResolution);
    }


    /**
     * The screen size from the system display metrics, for callers without a Context, e.g.
     * "1080x2340".
     */
    public static String getScreenSize()
    {
        String screenSize;
        try
        {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            screenSize = dm.widthPixels + "x" + dm.heightPixels;
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
            screenSize = "NULL";
        }
        return nullIfEmpty(screenSize);
    }


    public static String getDeviceName()
    {
        return nullIfEmpty(Build.DEVICE);
    }


    private static String sessionId;

    /**
     * One id per process run, made on first use, so all events of a run share their "snid".
     */
    public static synchronized String getSessionId(Context context)
    {
        // Also regenerates when a previous attempt produced "NULL", so a failed hash is retried on
        // the next call. The static lock keeps concurrent first calls from creating two ids.
        if (sessionId == null || "NULL".equals(sessionId))
        {
            sessionId = generateRandomIdWithUuid(context);
        }
        return sessionId;
    }


    public static String getTimeZoneId()
    {
        return TimeZone.getDefault().getID();
    }


    /**
     * Compares the SIM operator code against the fixed codes listed and returns the matching
     * carrier name. Any other code falls back to getSimOperatorName, and an empty name becomes
     * "NULL".
     */
    public static String getOperatorName(Context context)
    {
        String operatorName;
        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getSimOperator().equals("46000") || manager.getSimOperator().equals("46002")
                    || manager.getSimOperator().equals("46007"))
            {
                operatorName = "中国移动";// 中国移动
            }
            else if (manager.getSimOperator().equals("46001"))
            {
                operatorName = "中国联通";// 中国联通
            }
            else if (manager.getSimOperator().equals("46003"))
            {
                operatorName = "中国电信";// 中国电信
            }
            else
            {
                operatorName = manager.getSimOperatorName();
            }
        }
        catch (Exception e)
        {
            operatorName = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(operatorName);
    }


    public static String getBoard()
    {
        String board;
        try
        {
            board = Build.BOARD;
        }
        catch (Exception e)
        {
            board = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(board);
    }


    /**
     * Returns the first line of the kernel's system-wide thread limit unparsed; an empty file or a
     * read error gives "NULL".
     */
    public static String getThreadsMax()
    {
     // 读取 threads-max 参数的值
        try (RandomAccessFile reader = new RandomAccessFile("/proc/sys/kernel/threads-max", "r"))
        {
            String line = reader.readLine();
            if (line != null)
            {
                return line;
            }
        }
        catch (IOException e)
        {
            Logger.w(e.toString());
        }
        return "NULL";
    }


    public static String getSimOperator(Context context)
    {
        String operator;
        try
        {
            operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        }
        catch (Exception e)
        {
            operator = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(operator);
    }


    /**
     * Reports root when the ro.secure property is "0" or when any listed su binary path exists;
     * otherwise it returns false.
     */
    public static boolean isRooted()
    {
        if ("0".equals(SystemProperties.getInstance().get("ro.secure")))
        {
            return true;
        }
        String[] rootPaths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : rootPaths)
        {
            if (new File(path).exists())
            {
                return true;
            }
        }
        return false;
    }


    public static String getManufacturer()
    {
        String manufacturerStr;
        try
        {
            manufacturerStr = Build.MANUFACTURER;
        }
        catch (Exception e)
        {
            manufacturerStr = "NULL";
            Logger.w(e.toString());
        }
        return nullIfEmpty(manufacturerStr);
    }


    /**
     * The value is fixed at "2"; the try block cannot fail, so the "NULL" branch is never taken.
     */
    public static String getSdkVersion()
    {
        String version;
        try
        {
            version = String.valueOf(2);
        }
        catch (Exception e)
        {
            version = "NULL";
            Logger.w(e.toString());
        }
        return version;
    }


    /**
     * Only interfaces named wlan0 or eth0 are examined, and loopback and link-local addresses are
     * skipped. The first IPv4 address found returns at once. An IPv6 address is only kept in ip
     * and returned if no IPv4 address follows, with the last one seen winning. The chosen value is
     * logged at warning level before the return.
     */
    public static String getLocalIp()
    {
        boolean enabled = DataCollectConfig.getInstance().isPrivacyMode();
        if (enabled)
        {
            return "NULL";
        }
        String ip = "NULL";
        try
        {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements())
            {
                NetworkInterface netI = enNetI.nextElement();
                if (netI.getDisplayName().equals("wlan0") || netI.getDisplayName().equals("eth0"))
                {
                    Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements())
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        boolean inetV4 = inetAddress instanceof Inet4Address;
                        boolean inetV6 = inetAddress instanceof Inet6Address;
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress())
                        {
                            ip = inetAddress.getHostAddress();
                            if (inetV4)
                            {
                                return ip;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.w(e.toString());
        }
        Logger.w("ip = " + ip);
        return nullIfEmpty(ip);
    }


    /**
     * Counts the entries in this process's fd directory, one per open descriptor. When the
     * directory cannot be listed, the result is "NULL".
     */
    public static String getOpenFileCount()
    {
        File fdDir = new File("/proc/" + android.os.Process.myPid() + "/fd");
        File[] files = fdDir.listFiles();
        return String.valueOf(files == null ? "NULL" : files.length);
    }


    /**
     * A new formatter is made on each call, so no formatter state is shared between threads.
     * Locale.US keeps digits and names fixed whatever the device locale, and the device's default
     * time zone applies.
     */
    public static String formatDate(String format)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        return dateFormat.format(new Date());
    }


    private static String nullIfEmpty(String value)
    {
        return TextUtils.isEmpty(value) ? "NULL" : value;
    }

}
