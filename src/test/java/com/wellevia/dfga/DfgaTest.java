/*
 * Each test starts the launcher activity and inits the SDK, then drives DFGA through the
 * game-facing platform calls. Uploads happen on the main looper's clock, so the test advances time
 * with tick. collected and stored read the two ends of the pipeline: event keys the server's
 * collector accepted and keys still in the device's store. The tests cover a refused batch, the
 * Firebase collection switch, AppsFlyer consent under a French locale, the emulator check with the
 * server gone, and update error reports with a single retry.
 */
package com.wellevia.dfga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.brimemex.pwmru.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The analytics pipeline from the started program: the game's records go through DFGA into its
 * event store and up to the server stand-in's collector in signed gzip batches.
 */
@RunWith(RobolectricTestRunner.class)
// DFGA keeps its pipeline (init flag, upload timer on the main looper, event store) in statics, as
// one app process does; Robolectric clears the main looper between tests, so the upload timer
// lives for the class's first test only: that is the upload test, by name order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DfgaTest {

    /**
     * A fresh ServerRule per test, since JUnit makes a new instance for each test method.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;

    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The login and logout holders are null because none of these tests logs in.
        ServerRule.initSdk(activity, null, null);
    }

    /** Lets a second of the main looper's clock pass (the uploads are timed on it). */
    private static boolean tick() {
        // idleFor advances the clock one second and runs every task that falls due in it.
        // Returning true lets await conditions chain it with &&, so the clock moves on every poll.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** The keys of the events the collector took so far, a second later. */
    private List<String> collected() {
        // Ticking first gives an upload that is due within the next second a chance to run before
        // the list is read.
        tick();
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> event : serverRule.server.dfgaEvents()) {
            // String.valueOf turns a missing "k" into "null" instead of throwing.
            keys.add(String.valueOf(event.get("k")));
        }
        return keys;
    }

    /** The keys of the events still in the device's event store. */
    private List<String> stored() {
        List<String> keys = new ArrayList<>();
        // The same two arguments are passed on every call. Only the event keys of the result are
        // looked at.
        for (Event event : EventDatabase.getInstance().queryEvents(activity, 1000L, "1")) {
            keys.add(event.getEventKey());
        }
        return keys;
    }

    private void trackTutorialDone() {
        // The singleton map is copied into a HashMap so the SDK receives a map it can change; the
        // singleton map would throw on any change.
        GlobalSDKGamePlatform.getInstance().sdkTrackEvent(activity, "tutorialDone",
                new HashMap<>(Collections.singletonMap("step", "3")));
    }

    /**
     * The game's record and the SDK's own (initSDK, deviceInfoSDK) are stored; a batch the collector
     * refuses stays stored; the next one is taken (its key checked, un-gzipped) with the device
     * record, and the taken events are deleted.
     */
    @Test
    public void batchRefusedIsKeptThenUploadedAndDeleted() throws Exception {
        // With busy on, the collector refuses every batch.
        serverRule.server.setDfgaBusy(true);
        trackTutorialDone();
        // All three must hold on one poll: time has moved, the collector has refused at least
        // once, and the game's event is still in the store.
        ServerRule.await(() -> tick() && serverRule.server.dfgaRefused() > 0 && stored().contains("tutorialDone"));
        assertTrue(collected().isEmpty());

        serverRule.server.setDfgaBusy(false);
        // The SDK's own initSDK record arrives with the game's, so waiting for both shows the
        // whole backlog went up.
        ServerRule.await(() -> collected().contains("tutorialDone") && collected().contains("initSDK"));
        // The index from collected() is applied to dfgaEvents(). This relies on collected()
        // listing keys in the same order as dfgaEvents().
        Map<String, Object> event = serverRule.server.dfgaEvents().get(collected().indexOf("tutorialDone"));
        // "tid" carries the step value and "hint" the parameters as JSON text, as the two checks
        // show for step "3".
        assertEquals("3", event.get("tid"));
        assertTrue(String.valueOf(event.get("hint")), String.valueOf(event.get("hint")).contains("\"step\":\"3\""));
        // Deletion can come after the collector's answer, so the test waits for it rather than
        // asserting at once.
        ServerRule.await(() -> !stored().contains("tutorialDone"));

        // The device record sent is the one the game reads.
        HashMap<String, String> device = GlobalSDKGamePlatform.getInstance().getDeviceInfo(activity);
        // A non-empty ndid keeps the equality below from passing on two empty values.
        assertFalse(device.get("ndid").isEmpty());
        // Only the first device record taken is compared.
        Map<String, Object> sent = serverRule.server.dfgaDevices().get(0);
        assertEquals(device.get("ndid"), sent.get("ndid"));
        assertEquals(device.get("ctzid"), sent.get("ctzid"));
        assertEquals(activity.getPackageName(), sent.get("pn"));
    }

    @Test
    public void collectionSwitchStopsTheRecorders() throws Exception {
        // The name reaches Firebase with a "ge_" prefix, as the wait shows: "levelUp" is logged as
        // "ge_levelUp".
        GlobalSDKGamePlatform.getInstance().trackEventAD(activity, "levelUp", new HashMap<>());
        ServerRule.await(() -> FirebaseAnalytics.loggedEvents().contains("ge_levelUp"));
        GlobalSDKGamePlatform.getInstance().setAnalyticsCollectionEnabled(activity, false);
        GlobalSDKGamePlatform.getInstance().trackEventAD(activity, "bossKilled", new HashMap<>());
        // idle runs everything already posted, so if the disabled switch let the event through, it
        // would be logged by now and the check below would see it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseAnalytics.loggedEvents().contains("ge_bossKilled"));

        // Turning the switch back on must restore logging, shown by a third event.
        GlobalSDKGamePlatform.getInstance().setAnalyticsCollectionEnabled(activity, true);
        GlobalSDKGamePlatform.getInstance().trackEventAD(activity, "chestOpened", new HashMap<>());
        ServerRule.await(() -> FirebaseAnalytics.loggedEvents().contains("ge_chestOpened"));
    }

    /**
     * In an EU country the start asks for the GDPR/DMA consent: AppsFlyer starts meanwhile without
     * it; the player's agreement on the consent screen starts it again with consent, and logs the
     * open.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void consentScreenGatesAppsFlyer() throws Exception {
        // Under the fr-rFR locale, the start has already run AppsFlyer as subject to GDPR but
        // without consent for data usage.
        AppsFlyerConsent before = AppsFlyerLib.getInstance().consentData();
        assertTrue(before.isUserSubjectToGDPR());
        assertFalse(before.hasConsentForDataUsage());
        // The count before the agreement lets the check at the end look only at events logged
        // after it.
        int logged = AppsFlyerLib.getInstance().loggedEvents().size();

        // The start can launch other activities before the consent screen. The loop takes intents
        // off the queue until it reaches ActivityPrivacyPolicy.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        while (!ActivityPrivacyPolicy.class.getName().equals(intent.getComponent().getClassName())) {
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Built from the captured intent, so the screen gets the extras the SDK put in it.
        ActivityPrivacyPolicy screen = Robolectric.buildActivity(ActivityPrivacyPolicy.class, intent).setup().get();
        screen.findViewById(R.id.global_gdpr_consent_agree).performClick();

        AppsFlyerConsent after = AppsFlyerLib.getInstance().consentData();
        assertTrue(after.isUserSubjectToGDPR());
        assertTrue(after.hasConsentForDataUsage());
        List<String> events = AppsFlyerLib.getInstance().loggedEvents();
        // Only events logged after the agreement are searched, so an "af_open" from the first
        // start does not count.
        assertTrue(events.subList(logged, events.size()).contains("af_open"));
    }

    /** With the collector out of reach the emulator check still answers: type 3, unknown. */
    @Test
    public void emulatorCheckAnswersUnknownWhenCollectorDown() throws Exception {
        // No verdict kept from the start's own check: this call has to ask the collector.
        ConfigManager2.getInstance().setEmulatorChecked(false);
        // Stopping the server makes the collector unreachable for the emulator check.
        serverRule.server.stop();
        AtomicReference<Object> answer = new AtomicReference<>();
        // The answer is kept in an AtomicReference because the callback may arrive off the test
        // thread.
        DfgaPlatform.getInstance().identifyAndroidEmulator(activity, answer::set);
        ServerRule.await(() -> answer.get() != null);
        assertEquals(3, ((EmulatorInfo) answer.get()).getType());
    }

    /**
     * A failed asset update is reported at once (not batched); a report the collector refuses is
     * sent once more, after the switch to the other log domain, and then dropped.
     */
    @Test
    public void gameUpdateErrorIsSentAtOnceAndOnceMoreWhenRefused() throws Exception {
        // Busy from the start, so both the first send and the retry are refused.
        serverRule.server.setDfgaBusy(true);
        GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(activity, "error",
                "http://127.0.0.1/patch/1.zip", "disk full");
        // Exactly two refusals: the first send, then the one retry after the domain switch.
        ServerRule.await(() -> serverRule.server.dfgaRefused() == 2);
        // Each tick moves the clock a second, so this lets three more seconds pass before the
        // count is checked again. A third attempt in that time would raise it to 3.
        ServerRule.await(() -> tick() && tick() && tick());
        assertEquals(2, serverRule.server.dfgaRefused());

        // With the collector accepting again, a second report goes through. Because the earlier
        // ones were dropped, it is the first event taken.
        serverRule.server.setDfgaBusy(false);
        GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(activity, "error",
                "http://127.0.0.1/patch/2.zip", "disk full");
        ServerRule.await(() -> !serverRule.server.dfgaEvents().isEmpty());
        Map<String, Object> report = serverRule.server.dfgaEvents().get(0);
        // Values are compared as they stand: path "/rcwarn", key "NetError", and a "netw" text
        // that names "mxsupdate" and the reason passed in.
        assertEquals("/rcwarn", report.get("path"));
        assertEquals("NetError", report.get("k"));
        String netw = String.valueOf(report.get("netw"));
        assertTrue(netw, netw.contains("mxsupdate") && netw.contains("disk full"));
    }
}
