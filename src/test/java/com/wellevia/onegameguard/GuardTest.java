/*
 * Checks that the guard manager does nothing before it has an app id, then fetches its config from
 * the local server and posts a check event to the collector. The SDK is initialised first, the
 * manager is started once without an app id, and a second init carrying the id from the settings
 * is what lets the check through.
 */
package com.wellevia.onegameguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;

/**
 * The game guard from the started program: the game starts it, it reads its config from the
 * server stand-in and reports its check to the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    /**
     * Starts the local server and routes the SDK's domains to it; the guard's own domain is still
     * passed to init explicitly below.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The guard's check the collector took, or null; a second of the main looper's clock later. */
    private Map<String, Object> reportedCheck() {
        // Advancing the looper clock by a second lets delayed main-thread work run, including
        // anything the guard schedules with a delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first event with key oneGuardCheck is returned; any later ones are ignored.
        for (Map<String, Object> event : serverRule.server.dfgaEvents()) {
            if ("oneGuardCheck".equals(event.get("k"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void guardReadsItsConfigAndReportsACheck() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(activity, null, null);

        // Without an app id the config is refused, and the checks wait for one.
        String domain = "http://127.0.0.1:" + serverRule.server.getPort();
        OneGuardServiceManager.getInstance().init(activity, new InitConfig.Builder().setDomain(domain).build());
        OneGuardServiceManager.getInstance().onStart();
        // Each of the five polls advances the looper a second and then waits 100 ms of real time
        // for background threads; none may see a check.
        for (int i = 0; i < 5; i++) {
            assertNull(reportedCheck());
            Thread.sleep(100);
        }
        assertTrue(serverRule.server.guardConfigs().isEmpty());

        // The id is read as a string from the game's settings; the server records the id each
        // config request carries, compared as that same string below.
        String appId = ConfigReader.getConfigValue(activity, "appId");
        OneGuardServiceManager.getInstance().init(activity, new InitConfig.Builder()
                .setAppId(Integer.parseInt(appId))
                .setDomain(domain)
                .setSDKType(SDKTYPE.OVERSEA)
                .build());

        // onStart is not called again: the second init alone is enough for the check to arrive.
        ServerRule.await(() -> reportedCheck() != null);
        assertEquals(appId, serverRule.server.guardConfigs().get(0));
        Map<String, Object> check = reportedCheck();
        assertEquals("15", check.get("tid"));
        String hint = String.valueOf(check.get("hint"));
        // Without the native guard library here, both checks report that they could not run.
        assertTrue(hint, hint.contains("\"assist\":\"-1\"") && hint.contains("\"debugged\":\"-1\""));
    }
}
