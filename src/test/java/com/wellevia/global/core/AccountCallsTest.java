/*
 * Each test starts the activity and inits the SDK with two holders that the SDK's login and logout
 * callbacks fill. It then drives account calls and checks both the session in SdkSessionManager
 * and what the local server holds. ServerRule.guestLogin returns the new uid and token. Later
 * calls replace, clear or keep the session and report through the logout holder with a method
 * name, or with "fail:" and a code. deviceTokens turns the asynchronous token query into a map
 * keyed by token, or null when the call fails.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's account calls after the start: game-mode guest login, the user, new guest, logout,
 * switch account, the game's settings, deleting the account and the device's tokens, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    /** uid and token of the last login success. */
    private final AtomicReference<String> login = new AtomicReference<>();
    /** What the last logout reported: its method, or "fail:" and the code. */
    private final AtomicReference<String> logout = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init receives the holders before any login, so the login and logout results of every
        // later call reach them.
        ServerRule.initSdk(activity, login, logout);
    }

    @Test
    public void guestLoginThenNewGuest() throws Exception {
        // Index 0 is the uid and index 1 the token. The uid must be all digits.
        String[] guest = ServerRule.guestLogin(activity, login);
        assertTrue(guest[0], guest[0].matches("\\d+"));
        assertFalse(guest[1].isEmpty());

        UserInfo user = GlobalSDKGamePlatform.getInstance().getUserInfo(activity);
        assertEquals(guest[0], user.getUid());
        assertEquals(guest[1], user.getToken());
        // The session reports type "ge" for a guest made this way.
        assertEquals("ge", user.getType());
        assertTrue(user.getName(), user.getName().endsWith(guest[0]));
        // No context: the call is refused.
        assertNull(GlobalSDKGamePlatform.getInstance().getUserInfo(null));

        // A new guest in place of the logged-in one: the stand-in checks the old uid and token.
        AtomicReference<String> newGuest = new AtomicReference<>();
        AtomicReference<String> newGuestDevice = new AtomicReference<>();
        // The old uid and token go with the request so the server can check the session being
        // replaced.
        GlobalSDKGamePlatform.getInstance().newGuestLoginByGame(activity, guest[0], guest[1],
                (userId, deviceId) -> {
                    // The device id is set before the user id, so once the wait sees the user id,
                    // the device id is already in place.
                    newGuestDevice.set(deviceId);
                    newGuest.set(userId);
                });
        ServerRule.await(() -> newGuest.get() != null);
        assertNotEquals(guest[0], newGuest.get());
        assertEquals(GlobalDeviceUtil.getDeviceId(activity), newGuestDevice.get());
        // Replacing the guest is reported to the game as a logout with method "new_guest", and the
        // session is left empty.
        assertEquals("new_guest", logout.get());
        assertNull(GlobalSDKGamePlatform.getInstance().getUserInfo(activity));
    }

    @Test
    public void logoutDeletesTheTokenAndAnUnknownTokenIsRefused() throws Exception {
        String[] first = ServerRule.guestLogin(activity, login);
        // The stand-in restarts and forgets every token: the session's token is now refused.
        int port = serverRule.server.getPort();
        serverRule.server.stop();
        // A new server built from the game_key in config holds no tokens, so the current session's
        // token is unknown to it.
        serverRule.server = new LocalSdkServer(ConfigReader.getString(activity, "game_key"));
        serverRule.server.start(port);
        GlobalSDKGamePlatform.getInstance().logout(activity);
        ServerRule.await(() -> logout.get() != null);
        assertEquals("fail:" + LocalSdkServer.CODE_TOKEN_ERROR, logout.get());
        // A refused logout leaves the session as it was.
        assertEquals(first[0], GlobalSDKGamePlatform.getInstance().getUserInfo(activity).getUid());

        // Past the repeated-tap guard, a fresh login logs out: token deleted, session cleared.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] second = ServerRule.guestLogin(activity, login);
        // A new login issues a new token, different from the first.
        assertNotEquals(first[1], second[1]);
        // Cleared so the wait below sees this logout's answer rather than the earlier failure.
        logout.set(null);
        GlobalSDKGamePlatform.getInstance().logout(activity);
        ServerRule.await(() -> logout.get() != null);
        // A logout that succeeds reports GAME_LOGOUT and clears the session.
        assertEquals(GlobalSDKPlatform.LOGOUT_METHOD.GAME_LOGOUT, logout.get());
        assertNull(GlobalSDKGamePlatform.getInstance().getUserInfo(activity));
    }

    @Test
    public void switchAccountAndGameSettings() throws Exception {
        ServerRule.guestLogin(activity, login);
        // A finishing activity can't switch: refused, the user stays.
        Activity closing = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        closing.finish();
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(closing);
        // Running all posted work first means a switch would already have reported through the
        // logout holder if it had happened.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(logout.get());
        assertNotNull(GlobalSDKGamePlatform.getInstance().getUserInfo(activity));

        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A switch from a live activity is reported as "ui_switch" and clears the session.
        assertEquals("ui_switch", logout.get());
        assertNull(GlobalSDKGamePlatform.getInstance().getUserInfo(activity));

        GlobalSDKPlatform game = GlobalSDKGamePlatform.getInstance();
        // Both values land in the session only after posted work runs, hence the idle before
        // reading them.
        game.setGameServerTimezone(activity, "zone-7", "UTC+8");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zone-7", SdkSessionManager.getInstance().getGameZoneId());
        assertEquals("UTC+8", SdkSessionManager.getInstance().getGameServerTimezone());

        // The game's device id takes the place of the SDK's own; an empty one leaves the SDK's.
        game.setGameDeviceId("");
        String own = GlobalDeviceUtil.getDeviceId(activity);
        assertFalse(own.isEmpty());
        game.setGameDeviceId("game-device-1");
        assertEquals("game-device-1", GlobalDeviceUtil.getDeviceId(activity));
        // The session outlives this test in the run: give the SDK its own id back.
        SdkSessionManager.getInstance().setGameDeviceId(null);

        // A null list clears the hidden options to an empty list, not to null.
        game.hideUserCenterWithOptions(Arrays.asList(2, 5));
        assertEquals(Arrays.asList(2, 5), SdkSessionManager.getInstance().getHiddenUserCenterOptions());
        game.hideUserCenterWithOptions(null);
        assertTrue(SdkSessionManager.getInstance().getHiddenUserCenterOptions().isEmpty());

        game.updateUserCenterDeleteAccountText("Delete for good?");
        assertEquals("Delete for good?", SdkSessionManager.getInstance().getDeleteTipText());
    }

    /** The device's tokens as the game gets them, by token; null when the call failed. */
    private Map<String, DeviceToken> deviceTokens() throws Exception {
        // The result and the failure flag are kept apart so the wait can end on either callback.
        AtomicReference<List<DeviceToken>> got = new AtomicReference<>();
        AtomicBoolean failed = new AtomicBoolean();
        GlobalSDKGamePlatform.getInstance().getDeviceTokens(activity,
                new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
                    @Override
                    public void onGetSuccess(List<DeviceToken> list) {
                        got.set(list);
                    }

                    @Override
                    public void onGetFail() {
                        failed.set(true);
                    }

                    @Override
                    public void onDisagreePrivacy() {
                    }
                });
        ServerRule.await(() -> got.get() != null || failed.get());
        // null marks a failed call, which keeps it distinct from a successful call that lists no
        // tokens.
        if (failed.get()) {
            return null;
        }
        Map<String, DeviceToken> byToken = new HashMap<>();
        for (DeviceToken token : got.get()) {
            // Keyed by token, so tests can pick one login's entry; if two entries shared a token,
            // the later one would win.
            byToken.put(token.getToken(), token);
        }
        return byToken;
    }

    @Test
    public void deleteAccountRefusesAWrongTokenThenDeletes() throws Exception {
        String[] guest = ServerRule.guestLogin(activity, login);
        AtomicReference<String> failure = new AtomicReference<>();
        // The callback records the failure as code and message joined by a colon, for example a
        // token error code followed by ":" and the text.
        IGlobalSdkAPICallback.IDelAccountCallback callback = (code, msg) -> failure.set(code + ":" + msg);

        // A token the server never issued: refused, the user stays.
        SdkSessionManager.getInstance().getUserInfo().setToken("not-a-token");
        GlobalSDKGamePlatform.getInstance().deleteAccountByGame(activity, callback);
        ServerRule.await(() -> failure.get() != null);
        // Only the code prefix is checked; the message text is left free.
        assertTrue(failure.get(), failure.get().startsWith(LocalSdkServer.CODE_TOKEN_ERROR + ":"));
        assertNull(logout.get());
        assertEquals(guest[0], SdkSessionManager.getInstance().getUserInfo().getUid());

        failure.set(null);
        SdkSessionManager.getInstance().getUserInfo().setToken(guest[1]);
        GlobalSDKGamePlatform.getInstance().deleteAccountByGame(activity, callback);
        // A successful delete reports to the game through the logout callback with "delete_user",
        // not through the delete callback.
        ServerRule.await(() -> logout.get() != null);
        assertEquals("delete_user", logout.get());
        assertNull(failure.get());
        assertNull(SdkSessionManager.getInstance().getUserInfo());
        // Gone at the server too: its token is no longer listed.
        assertTrue(deviceTokens().isEmpty());
    }

    @Test
    public void deviceTokensListTheLiveLogins() throws Exception {
        String[] first = ServerRule.guestLogin(activity, login);
        AtomicReference<String> newGuest = new AtomicReference<>();
        GlobalSDKGamePlatform.getInstance().newGuestLoginByGame(activity, first[0], first[1],
                (userId, deviceId) -> newGuest.set(userId));
        ServerRule.await(() -> newGuest.get() != null);

        Map<String, DeviceToken> tokens = deviceTokens();
        // The first guest's token is still listed after the new guest login, so the device has
        // two.
        assertEquals(2, tokens.size());
        DeviceToken old = tokens.get(first[1]);
        assertNotNull(old);
        assertEquals(first[0], old.getUid());
        assertEquals("ge", old.getType());
        assertEquals("", old.getThirdType());
        // The first guest logged in once, and a last login time was recorded.
        assertEquals(1, old.getLoginCount());
        assertTrue(old.getLastLoginTime() > 0);
        // Once the old entry is removed, the only one left must belong to the new guest.
        tokens.remove(first[1]);
        assertEquals(newGuest.get(), tokens.values().iterator().next().getUid());

        // The server gone: the call reports a failure.
        serverRule.server.stop();
        // With the server stopped the query fails, which deviceTokens reports as null.
        assertNull(deviceTokens());
    }
}
