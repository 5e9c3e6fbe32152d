package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.manager.SdkSessionManager;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game-mode calls without a screen after the start: deleting the account and listing the
 * device's tokens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameModeCallsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    /** uid and token of the last login success. */
    private final AtomicReference<String[]> login = new AtomicReference<>();
    /** What the last logout reported: its method, or "fail:" and the code. */
    private final AtomicReference<String> logout = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(activity, () -> finished.set(true),
                new IGlobalSdkAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String token, String deviceId) {
                        login.set(new String[]{userId, token});
                    }

                    @Override
                    public void onLoginFail(int errorCode, String errorMessage, String userId) {
                        login.set(new String[]{"fail:" + errorCode, errorMessage});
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
                        logout.set(method);
                    }

                    @Override
                    public void onLogoutFail(int errorCode, String errorMessage) {
                        logout.set("fail:" + errorCode);
                    }
                });
        ServerRule.await(finished::get);
    }

    private String[] guestLogin() throws Exception {
        login.set(null);
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(activity);
        ServerRule.await(() -> login.get() != null);
        return login.get();
    }

    /** The device's tokens as the game gets them, by token; null when the call failed. */
    private Map<String, DeviceToken> deviceTokens() throws Exception {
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
        if (failed.get()) {
            return null;
        }
        Map<String, DeviceToken> byToken = new HashMap<>();
        for (DeviceToken token : got.get()) {
            byToken.put(token.getToken(), token);
        }
        return byToken;
    }

    @Test
    public void deleteAccountRefusesAWrongTokenThenDeletes() throws Exception {
        String[] guest = guestLogin();
        AtomicReference<String> failure = new AtomicReference<>();
        IGlobalSdkAPICallback.IDelAccountCallback callback = (code, msg) -> failure.set(code + ":" + msg);

        // A token the server never issued: refused, the user stays.
        SdkSessionManager.getInstance().getUserInfo().setToken("not-a-token");
        GlobalSDKGamePlatform.getInstance().deleteAccountByGame(activity, callback);
        ServerRule.await(() -> failure.get() != null);
        assertTrue(failure.get(), failure.get().startsWith(LocalSdkServer.CODE_TOKEN_ERROR + ":"));
        assertNull(logout.get());
        assertEquals(guest[0], SdkSessionManager.getInstance().getUserInfo().getUid());

        failure.set(null);
        SdkSessionManager.getInstance().getUserInfo().setToken(guest[1]);
        GlobalSDKGamePlatform.getInstance().deleteAccountByGame(activity, callback);
        ServerRule.await(() -> logout.get() != null);
        assertEquals("delete_user", logout.get());
        assertNull(failure.get());
        assertNull(SdkSessionManager.getInstance().getUserInfo());
        // Gone at the server too: its token is no longer listed.
        assertTrue(deviceTokens().isEmpty());
    }

    @Test
    public void deviceTokensListTheLiveLogins() throws Exception {
        String[] first = guestLogin();
        AtomicReference<String> newGuest = new AtomicReference<>();
        GlobalSDKGamePlatform.getInstance().newGuestLoginByGame(activity, first[0], first[1],
                (userId, deviceId) -> newGuest.set(userId));
        ServerRule.await(() -> newGuest.get() != null);

        Map<String, DeviceToken> tokens = deviceTokens();
        assertEquals(2, tokens.size());
        DeviceToken old = tokens.get(first[1]);
        assertNotNull(old);
        assertEquals(first[0], old.getUid());
        assertEquals("ge", old.getType());
        assertEquals("", old.getThirdType());
        assertEquals(1, old.getLoginCount());
        assertTrue(old.getLastLoginTime() > 0);
        tokens.remove(first[1]);
        assertEquals(newGuest.get(), tokens.values().iterator().next().getUid());

        // The server gone: the call reports a failure.
        serverRule.server.stop();
        assertNull(deviceTokens());
    }
}
