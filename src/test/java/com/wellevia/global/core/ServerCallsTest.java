/*
 * Runs the game's network-backed calls through GlobalSDKUIPlatform against the LocalSdkServer held
 * by ServerRule. It checks both what reaches the game's callbacks and what the session keeps.
 * Before each test, startAndInit resets the shared singletons, builds a fresh activity and runs
 * initSdk, with the login reference collecting the login outcome. Each asynchronous call writes
 * into an AtomicReference through one of three callback adapters, and ServerRule.await polls that
 * reference, so tests wait for the answer rather than for a fixed time. Some steps change the
 * server mid-test (review flag, redeem codes, stopping it) to reach the paths that depend on
 * server state.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's calls that need no screen, made after the start and initSdk against the server
 * stand-in: translation, location, region, review flag, announcements, roles and redeem codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * serverRule.server is the live server object; tests change it mid-run with setExamining,
     * addRedeemCode and stop.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    private GlobalSDKUIPlatform sdk;
    /**
     * Passed to both ServerRule.initSdk and guestLogin so the login callback has a place to write
     * its result.
     */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        // A new process starts with no domain list, region or login; the test sandbox keeps the
        // last test's.
        DomainUtils.setDomains(null);
        SdkSessionManager.getInstance().setRegion(null);
        // Logging out clears the user, so announcementsRolesAndRedeemCodes starts with the
        // before-login refusal on the client.
        SdkSessionManager.getInstance().logout();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        sdk = GlobalSDKUIPlatform.getInstance();
        // Blocks until init finishes; the login reference receives the login outcome and the last
        // argument is null.
        ServerRule.initSdk(activity, login, null);
    }

    @Test
    public void translatesAndLocatesBeforeLogin() throws Exception {
        AtomicReference<String> translated = new AtomicReference<>();
        sdk.translateBySdk(activity, "ja", "hello", callback(translated));
        ServerRule.await(() -> translated.get() != null);
        // The local server answers with the text prefixed by the bracketed target language, so
        // "[ja] hello" shows that both arguments arrived.
        assertEquals("[ja] hello", translated.get());

        // No target language: the server refuses and the message reaches the game.
        translated.set(null);
        // The empty language is sent as is; the refusal reaches onFail, which the adapter turns
        // into "fail: " plus the server's message.
        sdk.translateBySdk(activity, "", "hello", callback(translated));
        ServerRule.await(() -> translated.get() != null);
        assertEquals("fail: textFrom and langTo are required", translated.get());

        AtomicReference<HashMap<String, String>> location = new AtomicReference<>();
        sdk.getUserLocationInfo(activity, "8.8.4.4", location::set);
        ServerRule.await(() -> location.get() != null);
        assertEquals("8.8.4.4", location.get().get("ip"));

        location.set(null);
        sdk.getUserLocationInfo(activity, location::set);
        ServerRule.await(() -> location.get() != null);
        assertEquals("127.0.0.1", location.get().get("ip"));

        AtomicReference<String> platform = new AtomicReference<>();
        // getPlatForm also stores the region in the session, so the session getter must match the
        // callback value.
        sdk.getPlatForm(activity, commonCallback(platform));
        ServerRule.await(() -> platform.get() != null);
        assertEquals("local", platform.get());
        assertEquals("local", SdkSessionManager.getInstance().getRegion());

        // The review flag comes with the config: off, then on after the server turns it on and
        // the game initialises again.
        assertFalse(sdk.examinStatus(activity));
        // examinStatus reads the config held since the last init, so the change becomes visible
        // only after initSdk runs again.
        serverRule.server.setExamining(true);
        AtomicBoolean finished = new AtomicBoolean();
        sdk.initSdk(activity, () -> finished.set(true), null, null);
        ServerRule.await(finished::get);
        assertTrue(sdk.examinStatus(activity));

        // The server gone: the location comes from the file the last answer was saved in.
        serverRule.server.stop();
        location.set(null);
        sdk.getUserLocationInfo(activity, location::set);
        ServerRule.await(() -> location.get() != null);
        assertEquals("127.0.0.1", location.get().get("ip"));
    }

    @Test
    public void announcementsRolesAndRedeemCodes() throws Exception {
        AtomicReference<AnnounceList> before = new AtomicReference<>();
        sdk.announcementBeforeLogin(activity, 1, commonCallback(before));
        ServerRule.await(() -> before.get() != null);
        assertEquals(1, before.get().getAnnouncements().size());
        assertEquals(1, before.get().getAnnouncements().get(0).getShowtimeType());

        // Before login the calls that need a user are refused on the client.
        AtomicReference<String> refused = new AtomicReference<>();
        // resultCallback is used because commonCallback would throw on this expected failure; code
        // 103 and its message come from the client, not the server.
        sdk.getRolesWithServerId(activity, "s1", resultCallback(refused));
        ServerRule.await(() -> refused.get() != null);
        assertEquals("103 userInfo is null", refused.get());

        // A guest login through the game-mode entry, then back to the UI-mode entry.
        String uid = ServerRule.guestLogin(activity, login)[0];
        // guestLogin returns the uid as its first element; the session must hold the same user.
        assertEquals(SdkSessionManager.getInstance().getUserInfo().getUid(), uid);
        // Fetched again because the login went through the game-mode entry, and the remaining
        // calls go through the UI-mode instance.
        sdk = GlobalSDKUIPlatform.getInstance();

        AtomicReference<AnnounceList> after = new AtomicReference<>();
        sdk.announcementAfterLogin(activity, 1, "r1", "s1", commonCallback(after));
        ServerRule.await(() -> after.get() != null);
        // Showtime type 1 before login and 2 after login show that the two announcement requests
        // were answered separately.
        assertEquals(2, after.get().getAnnouncements().get(0).getShowtimeType());

        // A new guest has no role on the server yet.
        AtomicReference<List<RoleBean>> roles = new AtomicReference<>();
        // commonCallback throws on any failure, so an empty list here is a successful answer, not
        // a refusal.
        sdk.getRolesWithServerId(activity, "s1", commonCallback(roles));
        ServerRule.await(() -> roles.get() != null);
        assertTrue(roles.get().isEmpty());

        // The code must be registered on the server before redeeming it can succeed.
        serverRule.server.addRedeemCode("GIFT-2024");
        AtomicReference<String> redeemed = new AtomicReference<>();
        // The arguments reach the server in AccountApi.redeemCode's order: role id, role level,
        // role VIP level, server id, code, extra.
        sdk.redeemCodeVerifyWithRoleId(activity, "r1", "10", "2", "s1", "GIFT-2024", "", resultCallback(redeemed));
        ServerRule.await(() -> redeemed.get() != null);
        assertEquals("success", redeemed.get());

        // A wrong code, and the right one a second time, are refused by the server.
        refused.set(null);
        // Both refusals share CODE_REDEEM_REFUSED and differ only in the message, so the whole
        // string is compared.
        sdk.redeemCodeVerifyWithRoleId(activity, "r1", "10", "2", "s1", "WRONG", "", resultCallback(refused));
        ServerRule.await(() -> refused.get() != null);
        assertEquals(LocalSdkServer.CODE_REDEEM_REFUSED + " redeem code invalid", refused.get());
        refused.set(null);
        // This call must come after the successful redeem above; repeating the same code shows the
        // server records the code as used.
        sdk.redeemCodeVerifyWithRoleId(activity, "r1", "10", "2", "s1", "GIFT-2024", "", resultCallback(refused));
        ServerRule.await(() -> refused.get() != null);
        assertEquals(LocalSdkServer.CODE_REDEEM_REFUSED + " redeem code already used", refused.get());
    }

    /** Keeps the translation, or "fail: " and the message. */
    private static IGlobalSdkAPICallback.ITranslateCallback callback(AtomicReference<String> result) {
        // Both outcomes write to result, so the waiting test stops on either one; the "fail: "
        // prefix tells a failure apart from a translation.
        return new IGlobalSdkAPICallback.ITranslateCallback() {
            @Override
            public void onFail(String errorMessage) {
                result.set("fail: " + errorMessage);
            }

            @Override
            public void onSuccess(String messageContent) {
                result.set(messageContent);
            }
        };
    }

    /** Keeps the success value; a failure fails the test. */
    private static <T> IGlobalSdkAPICallback.ICommonCallBack<T> commonCallback(AtomicReference<T> result) {
        // Only onSuccess writes result, so a failure leaves it null for the waiting test while
        // onFail raises the code and message.
        return new IGlobalSdkAPICallback.ICommonCallBack<T>() {
            @Override
            public void onSuccess(T object) {
                result.set(object);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        };
    }

    /** Keeps "success", or the failure's code and message. */
    private static <T> IGlobalSdkAPICallback.ICommonCallBack<T> resultCallback(AtomicReference<String> result) {
        // The success value is dropped and only "success" is kept, so tests compare outcomes as
        // strings whatever T is.
        return new IGlobalSdkAPICallback.ICommonCallBack<T>() {
            @Override
            public void onSuccess(T object) {
                result.set("success");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                result.set(errorCode + " " + errorMsg);
            }
        };
    }
}
