package com.wellevia.dfga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The analytics pipeline from the started program: the game's records go through DFGA into its
 * event store and up to the server stand-in's collector in signed gzip batches.
 */
@RunWith(RobolectricTestRunner.class)
public class DfgaTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;

    @Before
    public void startAndInit() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.wellevia.dfga.sdk.utils.Logger.setDebug(true);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(activity, () -> finished.set(true),
                new IGlobalSdkAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String token, String deviceId) {
                    }

                    @Override
                    public void onLoginFail(int errorCode, String errorMessage, String userId) {
                    }

                    @Override
                    public void onLoginCancel() {
                    }

                    @Override
                    public void onDisagreePrivacy() {
                    }
                },
                new IGlobalSdkAPICallback.ILogoutCallback() {
                    @Override
                    public void onLogoutSuccess(String method) {
                    }

                    @Override
                    public void onLogoutFail(int errorCode, String errorMessage) {
                    }
                });
        ServerRule.await(finished::get);
    }

    /**
     * The keys of the events the collector took so far, after a second of the main looper's clock
     * (the uploads are timed on it).
     */
    private List<String> collected() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> keys = new java.util.ArrayList<>();
        for (Map<String, Object> event : serverRule.server.dfgaEvents()) {
            keys.add(String.valueOf(event.get("k")));
        }
        return keys;
    }

    @Test
    public void gameEventReachesTheCollector() throws Exception {
        GlobalSDKGamePlatform.getInstance().sdkTrackEvent(activity, "tutorialDone",
                new java.util.HashMap<>(Collections.singletonMap("step", "3")));
        ServerRule.await(() -> collected().contains("tutorialDone"));
        System.out.println("COLLECTED " + serverRule.server.dfgaEvents());
        System.out.println("DEVICES " + serverRule.server.dfgaDevices());
    }
}
