/*
 * Exercises the SDK's optional modules through GlobalSDKUIPlatform against the ServerRule server.
 * setUpServer sets the server's config answers before the game starts. init builds the game
 * activity and runs initSdk, so those answers are what the SDK reads at init; guestLogin adds an
 * account for modules that need a player. Each test then checks what the module produced: the page
 * and metadata shown by ELvaChatServiceSdk, the page NNGLink reports open, a string read through
 * the screens' resources, or the alarms held by the alarm manager shadow. Tests wait on these
 * observable results with ServerRule.await rather than sleeping for a fixed time.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.brimemex.pwmru.R;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.navercorp.nng.android.sdk.NNGLink;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RoleLoginRecordReceiver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.update.ResourceHook;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.ui.LoginScreensTest;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's modules as the game reaches them after init: the AIHelp FAQ and robot, the Naver
 * community, the resource string patch and the daily role-login record alarm, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleCallsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void setUpServer() throws Exception {
        // A new process has no patched strings; Robolectric keeps the SDK's statics between tests.
        ResourceHook.initialize(RuntimeEnvironment.getApplication());
        ResourceHook.clearStrings();
        // The game's settings on the server: AIHelp as its customer service, the Naver lounge,
        // and role-login records every minute.
        serverRule.server.setConfigAnswer("customerServiceType", 1);
        // The AIHelp app id set here reappears as "app=aihelp-app" in the page text the FAQ test
        // expects.
        Map<String, Object> aiHelp = new HashMap<>();
        aiHelp.put("appId", "aihelp-app");
        aiHelp.put("appSecret", "aihelp-secret");
        aiHelp.put("domain", "aihelp.example");
        serverRule.server.setConfigAnswer("garriMexConfig", aiHelp);
        // The Naver settings go under the "naver" key of thirdAccountConfig rather than being a
        // config answer of their own.
        Map<String, Object> naver = new HashMap<>();
        naver.put("clientId", "naver-client");
        naver.put("appSecret", "naver-secret");
        naver.put("loungeId", "pwm-lounge");
        Map<String, Object> thirdAccounts = new HashMap<>();
        thirdAccounts.put("naver", naver);
        serverRule.server.setConfigAnswer("thirdAccountConfig", thirdAccounts);
        // With kgRoleLoginLog at 1 and an interval of 60000 ms, init schedules the record alarm
        // that both alarm tests fire.
        serverRule.server.setConfigAnswer("kgRoleLoginLog", 1);
        serverRule.server.setConfigAnswer("roleLoginLogInterval", 60000);
    }

    /** The game starts and makes its first call, initSdk; waits for init to finish. */
    private void init() throws Exception {
        // The activity is built here rather than in setUpServer, so a test can register extra
        // server answers, such as a patch, before init reads them.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(activity, login, null);
    }

    private String guestLogin() throws Exception {
        init();
        // The first entry of the returned array serves as the player's uid in the shown-page
        // checks.
        return ServerRule.guestLogin(activity, login)[0];
    }

    /** The FAQ and the robot open for the logged-in player with the game's custom data. */
    @Test
    public void faqAndRobotOpen() throws Exception {
        String uid = guestLogin();
        GlobalSDKUIPlatform ui = GlobalSDKUIPlatform.getInstance();
        // Added before opening, so the custom value reaches the metadata map next to the role id
        // that the open call passes.
        ui.addGarriMexParams(activity, Collections.singletonMap("guild", "Lions"));
        List<String> results = new ArrayList<>();
        IGlobalSdkAPICallback.IOpenGarriMexCallback callback = new IGlobalSdkAPICallback.IOpenGarriMexCallback() {
            @Override
            public void onOpenSuccess() {
                results.add("opened");
            }

            @Override
            public void onOpenFail() {
                results.add("failed");
            }
        };
        ui.openGarriMexFAQS(activity, "role-7", "Hero", "server-3", callback);
        ServerRule.await(() -> results.size() == 1);
        assertEquals("opened", results.get(0));
        // The page text combines the AIHelp app id from the config, the logged-in uid, and the
        // role name and server passed to the call.
        assertEquals("faq app=aihelp-app user=" + uid + " name=Hero server=server-3", ELvaChatServiceSdk.getShownPage());
        // Custom data sits under elva-custom-metadata; both the guild added above and the role id
        // from the call must be there.
        Map<?, ?> metadata = (Map<?, ?>) ELvaChatServiceSdk.getShownConfig().get("elva-custom-metadata");
        assertEquals("Lions", metadata.get("guild"));
        assertEquals("role-7", metadata.get("roleId"));

        ui.openGarriMexElva(activity, "role-7", "Hero", "server-3", callback);
        ServerRule.await(() -> results.size() == 2);
        assertEquals("opened", results.get(1));
        // Only the prefix of the robot page is fixed; on failure, the message argument prints the
        // whole page.
        assertTrue(ELvaChatServiceSdk.getShownPage(), ELvaChatServiceSdk.getShownPage().startsWith("elva app=aihelp-app user=" + uid));
    }

    /** The community opens (home, then a board with the game's listener) and is closed again. */
    @Test
    public void naverCommunityOpensAndCloses() throws Exception {
        guestLogin();
        GlobalSDKUIPlatform ui = GlobalSDKUIPlatform.getInstance();
        ui.openCommunityByGame(activity);
        // For the plain community call, NNGLink reports "home" as the open page.
        ServerRule.await(() -> "home".equals(NNGLink.getOpenPage()));

        List<String> events = new ArrayList<>();
        // With arguments 2 and 12, the page reported open becomes "board:12", and this listener
        // receives the load and unload events.
        ui.openCommunityByGameWithType(activity, 2, 12, false, new IGlobalSdkAPICallback.INaverGameCallBack() {
            @Override
            public void onSdkDidLoaded() {
                events.add("loaded");
            }

            @Override
            public void onSdkDidUnloaded() {
                events.add("unloaded");
            }

            @Override
            public void onCallInGameMenuCode(String code) {
            }
        });
        ServerRule.await(() -> "board:12".equals(NNGLink.getOpenPage()));
        ui.terminateCommunity(activity);
        // terminateCommunity leaves NNGLink with no open page; the listener must have seen exactly
        // one load and then one unload.
        ServerRule.await(() -> NNGLink.getOpenPage() == null);
        assertEquals(java.util.Arrays.asList("loaded", "unloaded"), events);
    }

    /**
     * The patch the server publishes is downloaded at init, checked and unzipped; once the game
     * sets Japanese, the SDK's screens read the patched Japanese string.
     */
    @Test
    public void patchedStringReadThroughScreenResources() throws Exception {
        // Registered before init, because the patch is fetched during init.
        serverRule.server.addPatchString("ja", "global_lib_alert_ok", "Patched OK");
        init();
        ActivityLogin screen = japaneseLoginScreen();
        // Polls the screen's resources, because the patched value only appears once the download,
        // check and unzip have finished.
        ServerRule.await(() -> "Patched OK".equals(screen.getResources().getString(R.string.global_lib_alert_ok)));
    }

    /** A patch zip that does not match the MD5 in the patch config is thrown away: the packaged string stays. */
    @Test
    public void damagedPatchIsNotApplied() throws Exception {
        serverRule.server.addPatchString("ja", "global_lib_alert_ok", "Patched OK");
        // After this call, the zip no longer matches the MD5 that the patch config gives for it.
        serverRule.server.damagePatchZip();
        init();
        setJapanese();
        // The context the SDK's screens attach to (BaseLanguageActivity.attachBaseContext).
        String text = LanguageUtil.updateContextLocale(activity, Locale.JAPANESE).getResources()
                .getString(R.string.global_lib_alert_ok);
        // The string read through the Japanese context must not be the patched value.
        assertFalse(text, text.equals("Patched OK"));
        // No global_patch directory may exist under the app's files dir after the rejected zip.
        assertFalse(new File(activity.getFilesDir(), "global_patch").exists());
    }

    /** The game sets Japanese; waits until the patch work has run. */
    private void setJapanese() throws Exception {
        GlobalSDKUIPlatform.getInstance().setLanguage(activity, Locale.JAPANESE);
        // The language change queues work on ResUpdateManager.singleExecutor; an empty queue with
        // no active task means that work has finished.
        ServerRule.await(() -> ResUpdateManager.singleExecutor.getQueue().isEmpty()
                && ResUpdateManager.singleExecutor.getActiveCount() == 0);
    }

    /** The game sets Japanese and opens the SDK's login. */
    private ActivityLogin japaneseLoginScreen() throws Exception {
        setJapanese();
        // Advances the main looper by two seconds, so tasks posted with a delay after the language
        // change run before the login opens.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GlobalSDKUIPlatform.getInstance().loginBySdkView(activity);
        return LoginScreensTest.next(activity, ActivityLogin.class);
    }

    /** The role-login alarm set at init fires the receiver, which records the role and sets the next day's alarm. */
    @Test
    public void roleLoginAlarmRecordsAndReschedules() throws Exception {
        guestLogin();
        GlobalSDKUIPlatform.getInstance().trackEventRoleLogin(activity, "role-7", "server-3", "2", "30", "10.0.0.1", "7000");
        // Waits until the session holds role-7, so the role is in place before the alarm is fired.
        ServerRule.await(() -> "role-7".equals(SdkSessionManager.getInstance().getGameInfo().getRoleId()));

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns the earliest alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("init set the alarm", alarm);
        // The alarm's pending intent must target RoleLoginRecordReceiver.
        assertEquals(RoleLoginRecordReceiver.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Taken before firing: the next trigger must be at least 24 h from here, which is
        // 86,400,000 ms.
        long before = SystemClock.elapsedRealtime();
        alarms.fireAlarm(alarm);
        // Idling the main looper lets the receiver triggered by the fired alarm run and set the
        // next alarm before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull("the receiver set the next alarm", next);
        assertTrue("next record a day later", next.getTriggerAtMs() >= before + 24 * 60 * 60 * 1000L);
    }

    /** After the player switches account the role is forgotten: the fired alarm records nothing and sets no next alarm. */
    @Test
    public void roleLoginAlarmAfterSwitchAccountStopsTheChain() throws Exception {
        guestLogin();
        GlobalSDKUIPlatform.getInstance().trackEventRoleLogin(activity, "role-7", "server-3", "2", "30", "10.0.0.1", "7000");
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(activity);
        // Switching account clears the game info, which this wait sees as a null role id.
        ServerRule.await(() -> SdkSessionManager.getInstance().getGameInfo().getRoleId() == null);
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The alarm from init still fires, but with no role the receiver schedules nothing, so no
        // alarm is left.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
