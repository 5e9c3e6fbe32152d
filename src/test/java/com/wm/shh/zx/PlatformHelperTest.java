/*
 * Exercises PlatformHelper.jniCall, the name-keyed entry the game calls, by setting device state
 * through Robolectric shadows and settings overrides and checking the string each name answers.
 * The launcher activity is started before every test so the helper already holds its activity.
 * Most answers are strings; a setter answers null, as does an unknown settings key. Expected
 * values are fixed where the test sets the state and computed from the host or package where it
 * cannot.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.update.config.ConfigReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The game's calls into PlatformHelper.jniCall that need no screen, made after the launcher
 * activity has started (its SDKService init hands the activity to PlatformHelper).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {

    /**
     * Launcher activity whose setup also runs the SDKService init; every jniCall below reads
     * device state through it.
     */
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void answersDeviceState() {
        // Battery: the launcher's receiver keeps the last level and scale.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Delivers the broadcast to the registered receiver; until this idle the helper still
        // holds its earlier level.
        ShadowLooper.idleMainLooper();
        // The answer is level divided by scale: 45 / 100 gives "0.45".
        assertEquals("0.45", PlatformHelper.jniCall("getBattaryLevel", ""));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network codes as the helper answers them: wifi "4", an LTE mobile link "3", an EDGE
        // mobile link "1", and no active network "0".
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("4", PlatformHelper.jniCall("getNetworkState", ""));
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("3", PlatformHelper.jniCall("getNetworkState", ""));
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", PlatformHelper.jniCall("getNetworkState", ""));
        // A null active network is the no-connection case.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", PlatformHelper.jniCall("getNetworkState", ""));

        // Screen brightness: the system value, raised to 125 in automatic mode.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // In manual mode the stored value is answered as it is.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        assertEquals("100", PlatformHelper.jniCall("getBrightness", ""));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        // In automatic mode the answer is 125 regardless of the stored 80, and the next check
        // shows the helper also writes 125 back into the system setting.
        assertEquals("125", PlatformHelper.jniCall("getBrightness", ""));
        assertEquals(125, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // The setter answers null; "200.7" is cut to the integer 200 before it is used.
        assertNull(PlatformHelper.jniCall("setBrightness", "200.7"));
        // Idled so any window change the helper posted has run before the checks.
        ShadowLooper.idleMainLooper();
        // The window takes the 0 to 255 value scaled to 0.0 to 1.0: 200 / 255 is about 0.784,
        // while the system setting stores 200.
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // Zero (or below) means full brightness, not a dark screen.
        PlatformHelper.jniCall("setBrightness", "0");
        ShadowLooper.idleMainLooper();
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void answersMemoryAndHardware() throws Exception {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 2147483648 bytes divided by 1024 gives 2097152, so GetavailMem answers in KiB.
        mi.availMem = 2147483648L;
        Shadows.shadowOf(am).setMemoryInfo(mi);
        assertEquals("2097152", PlatformHelper.jniCall("GetavailMem", ""));
        // PSS depends on the running process, so only its being a non-negative number is checked.
        assertTrue(Long.parseLong(PlatformHelper.jniCall("GetPss", "")) >= 0);

        // 4 KiB blocks: 262144 of them are 1024 MiB, 128000 free are 500 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 128000, 128000);
        assertEquals("500", PlatformHelper.jniCall("getAvailableInternalMemorySize", ""));
        assertEquals("1024", PlatformHelper.jniCall("getTotalInternalMemorySize", ""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 256000, 256000);
        // External storage: 524288 blocks of 4 KiB are 2048 MiB and 256000 free blocks are 1000
        // MiB; these are read only while the state is mounted.
        assertEquals("1000", PlatformHelper.jniCall("getAvailableExternalMemorySize", ""));
        assertEquals("2048", PlatformHelper.jniCall("getTotalExternalMemorySize", ""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Once unmounted, both external sizes answer "-1" even though stats for the directory are
        // still registered.
        assertEquals("-1", PlatformHelper.jniCall("getAvailableExternalMemorySize", ""));
        assertEquals("-1", PlatformHelper.jniCall("getTotalExternalMemorySize", ""));

        ShadowBuild.setModel("Pixel 7");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setRadioVersion("g5300q-230626-230818-B-10723711");
        // getModle, reqSubType and reqContent hand back the model, release and radio version set
        // above unchanged.
        assertEquals("Pixel 7", PlatformHelper.jniCall("getModle", ""));
        assertEquals("15", PlatformHelper.jniCall("reqSubType", ""));
        assertEquals("g5300q-230626-230818-B-10723711", PlatformHelper.jniCall("reqContent", ""));
        assertEquals("1", PlatformHelper.jniCall("isAndroid5", ""));

        // The first two lines of this machine's /proc/cpuinfo: all of the first value, one word of
        // the second.
        String first;
        String second;
        // Reads the host's own /proc/cpuinfo, so the test needs a machine that has one and the
        // expected values are computed rather than fixed.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            first = br.readLine();
            second = br.readLine();
        }
        // reqSource is the first line's value after the colon with runs of whitespace collapsed
        // and one trailing space: a line "processor : 0" gives "0 ".
        assertEquals(first.substring(first.indexOf(':') + 1).trim().replaceAll("\\s+", " ") + " ",
                PlatformHelper.jniCall("reqSource", ""));
        // reqOption is only the first word of the second line's value: "vendor_id : GenuineIntel"
        // gives "GenuineIntel".
        assertEquals(second.substring(second.indexOf(':') + 1).trim().split("\\s+")[0],
                PlatformHelper.jniCall("reqOption", ""));
    }

    @Test
    public void onePartVersionStillLoadsTheSettings() throws Exception {
        // Gives the installed package a one-part version name, then calls init() again so the
        // helper reads it anew.
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "7";
        PlatformHelper.getInstance().init(activity);
        // "7" has no dots, so it is the whole game version and the program version falls back to
        // "0".
        assertEquals("7", PlatformHelper.jniCall("getGameVersion", ""));
        assertEquals("0", PlatformHelper.jniCall("getProgramVersion", ""));
        // The settings still load after the one-part version, as the channel name shows.
        assertEquals("GooglePlay", PlatformHelper.jniCall("getChannelName", ""));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void answersIdentityAndBuildSettings() throws Exception {
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The expected parts come from the real version name: "1.2.3" gives 1, 2 and 3, while
        // "1.2" gives 1, 2 and "0" for the missing build part.
        String[] parts = versionName.split("\\.");
        assertEquals(parts[0], PlatformHelper.jniCall("getGameVersion", ""));
        assertEquals(parts.length > 1 ? parts[1] : "0", PlatformHelper.jniCall("getProgramVersion", ""));
        assertEquals(parts.length > 2 ? parts[2] : "0", PlatformHelper.jniCall("getBuildVersion", ""));

        // The UDID must be non-empty and identical on a second call.
        String udid = PlatformHelper.jniCall("getDeviceUDID", "");
        assertFalse(udid == null || udid.isEmpty());
        assertEquals(udid, PlatformHelper.jniCall("getDeviceUDID", ""));

        // The ko-rKR qualifier sets the locale; only its language part is answered.
        assertEquals("ko", PlatformHelper.jniCall("getSystemLanguage", ""));

        // zx_type 1 is the Google Play build.
        assertEquals("GooglePlay", PlatformHelper.jniCall("getChannelName", ""));
        assertEquals("1010", PlatformHelper.jniCall("getRechargeGroup", ""));
        assertEquals("-1", PlatformHelper.jniCall("GetMediaID", ""));
        assertEquals("", PlatformHelper.jniCall("cellphoneTail", ""));
        assertEquals("0", PlatformHelper.jniCall("isEnableDebugMode", ""));
        assertEquals("0", PlatformHelper.jniCall("isEnableUpdate", ""));
        assertEquals("0", PlatformHelper.jniCall("isLogToScreen", ""));
        assertEquals("http://127.0.0.1:18080/game/update/", PlatformHelper.jniCall("getAppUpdatePath", ""));
        assertEquals("http://127.0.0.1:18080/game/serverlist/", PlatformHelper.jniCall("getServerListPath", ""));
        assertEquals("http://127.0.0.1:18080/game/res/", PlatformHelper.jniCall("getResFolderPath", ""));
        assertEquals("http://127.0.0.1:18080/game/cdn/", PlatformHelper.jniCall("getCDNUrlList", ""));
        assertEquals("127.0.0.1", PlatformHelper.jniCall("getCDNIP", ""));
        assertEquals("http://127.0.0.1:18080/game/notice/", PlatformHelper.jniCall("getNoticePath", ""));
        assertEquals("http://127.0.0.1:18080/game/serverstop/", PlatformHelper.jniCall("getServerStopTipPath", ""));
        assertEquals("http://127.0.0.1:18080/game/reserror/", PlatformHelper.jniCall("getResErrorTipPath", ""));

        // Pay channel: the SDK's gateway pay type, passed through only for the ids the game knows.
        assertEquals("0", PlatformHelper.jniCall("GetChannelId", ""));
        // setOverride is static, so the finally block clears it even when an assertion fails;
        // otherwise later tests in the same sandbox would read the pay type set here.
        try {
            ConfigReader.setOverride("gateway_pay_type", 9);
            assertEquals("9", PlatformHelper.jniCall("GetChannelId", ""));
            ConfigReader.setOverride("gateway_pay_type", 4);
            assertEquals("0", PlatformHelper.jniCall("GetChannelId", ""));
        } finally {
            ConfigReader.setOverride("gateway_pay_type", null);
        }

        // Only the exact name getBattaryLevel answers the battery; getBatteryLevel is not matched
        // and gets "Miss Match".
        assertEquals("Miss Match", PlatformHelper.jniCall("getBatteryLevel", ""));
    }

    @Test
    public void answersConfigProperties() {
        // gamecommon.properties wins over config.properties; the name is matched in any case.
        assertEquals("1", PlatformHelper.jniCall("getValue", "logLevel"));
        assertEquals("pwm", PlatformHelper.jniCall("GETVALUE", "gameName"));
        assertEquals("asia", PlatformHelper.jniCall("getValue", "serverZone"));
        // An unknown key answers null, while an empty key answers an empty string, not null.
        assertNull(PlatformHelper.jniCall("getValue", "noSuchKey"));
        assertEquals("", PlatformHelper.jniCall("getValue", ""));
    }
}
