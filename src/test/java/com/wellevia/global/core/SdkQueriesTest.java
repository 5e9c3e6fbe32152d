/*
 * Drives the SDK's immediate query methods through the GlobalSDKUIPlatform singleton on a
 * UnityPlayerActivity that Robolectric builds. ServerRule answers the init requests. Each test
 * builds its own activity with start(). Tests that depend on init results first clear the
 * session's init flag, because the singletons outlive a single test. They then call init(), which
 * blocks until the init callback runs. Setters that post work to the main thread are followed by
 * idle(), so their effect can be read back at once. A config override set in a test is cleared in
 * finally so later tests see the default.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game's calls that answer at once (ids, device, channel, debug switch, languages, screen
 * brightness, render config), made on the started program as the game makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkQueriesTest {

    /**
     * Gives every test a running local server for the SDK to reach; init and the render config
     * download both depend on it.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Typed as GlobalSDKPlatform, so the tests call the same interface the game holds; the
     * instance is shared by every test in the process, which is why session state is reset by
     * hand.
     */
    private final GlobalSDKPlatform ui = GlobalSDKUIPlatform.getInstance();

    /**
     * setup() takes the activity through create, start and resume before it is returned, so SDK
     * calls see a resumed activity.
     */
    private Activity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Only the finish callback is supplied and the last two arguments are null; ServerRule.await
     * polls the flag, so the methods called after this see a finished init.
     */
    private void init(Activity activity) throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        ui.initSdk(activity, () -> finished.set(true), null, null);
        ServerRule.await(finished::get);
    }

    /**
     * Runs every task queued on Robolectric's paused main looper; without it, work the SDK posts
     * to the UI thread would not have run when the test reads the result.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceIdsAndInfo() throws Exception {
        Activity activity = start();
        // Another test of this run may have initialised the SDK in this process.
        SdkSessionManager.getInstance().setInitFinished(false);
        // With the flag cleared, the per-key getter returns null rather than a value cached by an
        // earlier init.
        assertNull("device info by key needs a finished init", ui.getDeviceSystem(activity));
        init(activity);

        // The key set must match exactly, with no extra keys; only ndid and udid are checked for
        // content, so adid and af_id may be empty on the test device.
        Map<String, String> ids = ui.getDFUniqueIDs(activity);
        assertEquals(new HashSet<>(Arrays.asList("ndid", "adid", "af_id", "udid")), ids.keySet());
        assertFalse(ids.get("ndid").isEmpty());
        assertFalse(ids.get("udid").isEmpty());
        // The game-mode entry must return an equal map for the same activity.
        assertEquals(ids, GlobalSDKGamePlatform.getInstance().getDFUniqueIDs(activity));
        assertTrue("no context, no ids", ui.getDFUniqueIDs(null).isEmpty());

        HashMap<String, String> info = ui.getDeviceInfo(activity);
        // (DFGA keeps one device snapshot per process, and each test here is a fresh install.)
        assertFalse(info.get("ndid").isEmpty());
        // The per-key getters must agree with the bulk map under keys dss, dmd and mmr, and with
        // the Build values Robolectric reports.
        assertEquals(info.get("dss"), ui.getDeviceSystem(activity));
        assertEquals(info.get("dmd"), ui.getDeviceModel(activity));
        assertEquals(info.get("mmr"), ui.getDeviceRam(activity));
        assertEquals(Build.VERSION.RELEASE, ui.getDeviceSystem(activity));
        assertEquals(Build.MODEL, ui.getDeviceModel(activity));
        // Total memory in whole MB (the test device reports none).
        assertTrue(ui.getDeviceRam(activity).matches("\\d+"));
        // A null context gives null from getDeviceInfo, while getDFUniqueIDs above gives an empty
        // map instead.
        assertNull(ui.getDeviceInfo(null));

        assertEquals(2, ui.getOsType());
        assertEquals("4.22.0", ui.sdkVersion());
        assertEquals("1001", ui.getAppID(activity));
        // Set after init, the app id is refused.
        ui.setUpConfigAppID(activity, "2002");
        // Idling first lets any posted update run, so an unchanged 1001 shows the call was refused
        // and not merely pending.
        idle();
        assertEquals("1001", ui.getAppID(activity));
    }

    @Test
    public void channelIdsAndDebugSwitch() throws Exception {
        Activity activity = start();
        // Without an override the defaults are pay channel 0 and media id 1.
        assertEquals(0, ui.getPayChannelId(activity));
        assertEquals(1, ui.getMediaId(activity));
        // Channel pay (type 4) maps the manifest's CHANNEL name to a media id.
        ConfigReader.setOverride("gateway_pay_type", 4);
        try {
            assertEquals(4, ui.getPayChannelId(activity));
            // No CHANNEL name: the manifest channel id stands.
            assertEquals(1, ui.getMediaId(activity));
            // Writes CHANNEL into the shadow package's live meta-data, so the next getMediaId
            // reads it without rebuilding the activity.
            Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putString("CHANNEL", "xsolla");
            assertEquals(14, ui.getMediaId(activity));
        } finally {
            // Cleared in finally so a failed assertion cannot leave pay type 4 in force for later
            // tests in the same process.
            ConfigReader.setOverride("gateway_pay_type", null);
        }

        // The debug flag is read back with no idle(), so setDebug must take effect synchronously.
        ui.setDebug(true);
        assertTrue(ui.isDebugMode());
        ui.setDebug(false);
        assertFalse(ui.isDebugMode());
    }

    @Test
    public void languages() throws Exception {
        Activity activity = start();
        // Both the init flag and the stored language list are cleared, since an earlier test may
        // have filled them and the empty-list check would then fail.
        SdkSessionManager.getInstance().setInitFinished(false);
        SdkSessionManager.getInstance().setLanguages(null);
        assertTrue("the server list comes with init", ui.getLocalLanguages(activity).isEmpty());
        init(activity);

        // assertEquals on a List also compares order, so the locales must come back as en, ja, ko,
        // then zh with region TW.
        assertEquals(Arrays.asList(new Locale("en"), new Locale("ja"), new Locale("ko"), new Locale("zh", "TW")),
                ui.getLocalLanguages(activity));
        assertTrue(ui.getLocalLanguages(null).isEmpty());

        ui.setLanguage(activity, Locale.TRADITIONAL_CHINESE);
        idle();
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtil.getAppLocale(activity));
        // A second setLanguage must overwrite the app locale left by the first one.
        ui.setLanguage(activity, Locale.JAPANESE);
        idle();
        assertEquals(Locale.JAPANESE, LanguageUtil.getAppLocale(activity));
    }

    @Test
    public void screenBrightness() {
        Activity activity = start();
        // System brightness uses Android's 0 to 255 scale; the getter is expected to report it as
        // a fraction, 102 / 255 = 0.4.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        assertEquals(0.4f, ui.getScreenBrightness(activity), 0.001f);

        // After the set value is applied, the getter must return 0.75 rather than the system
        // setting.
        ui.setScreenBrightness(activity, 0.75f);
        idle();
        assertEquals(0.75f, ui.getScreenBrightness(activity), 0.001f);
        // Recovering drops the set value, so the system's 0.4 shows again.
        ui.recoverScreenBrightness(activity);
        idle();
        assertEquals(0.4f, ui.getScreenBrightness(activity), 0.001f);

        // Only the FLAG_KEEP_SCREEN_ON bit is tested, so other window flags do not affect the
        // result.
        ui.switchScreenPermanentBrightnessState(activity, true);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ui.switchScreenPermanentBrightnessState(activity, false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void renderConfigDownloadedAtInit() throws Exception {
        Activity activity = start();
        // Before any download the path is an empty string, not null, so isEmpty() can be called on
        // it below.
        assertEquals("nothing downloaded yet", "", ui.getRenderConfigFilePath(activity));
        init(activity);
        // The download finishes after init's callback has run, so the test polls for a non-empty
        // path.
        ServerRule.await(() -> !ui.getRenderConfigFilePath(activity).isEmpty());
        File file = new File(ui.getRenderConfigFilePath(activity));
        // The file may still be being written when it first appears.
        ServerRule.await(() -> LocalSdkServer.RENDER_CONFIG.equals(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        // The file must sit directly in the app's files directory, not in a subfolder.
        assertEquals(activity.getFilesDir(), file.getParentFile());
    }
}
