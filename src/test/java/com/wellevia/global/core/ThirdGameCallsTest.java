/*
 * Drives the game-facing third-party calls of GlobalSDKGamePlatform and checks which answer
 * reaches each callback. Before each test, startAndInit starts UnityPlayerActivity and runs
 * initSdk, so the login field is wired to the SDK's login callback before any call is made. Tests
 * that need an account add a guest login first. Every call is followed by idling the main looper,
 * so work the SDK posted to it runs before the assertions read the results.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's third-party calls after the start, with Naver: its sign-in stand-in always answers
 * cancelled, and the cancel must come back to the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdGameCallsTest {

    /**
     * Declared as a JUnit rule, so it is applied around each test; the SDK's init and logins here
     * go through its static helpers.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    /** What the login callback got last: "ok:" and the uid, "cancel", or "fail:" and the code. */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Passes the login reference so the SDK's login answers land in it; the third argument is
        // left null.
        ServerRule.initSdk(activity, login, null);
    }

    @Test
    public void thirdLoginCancelledAndUnknownPlatformRefused() {
        // The Naver sign-in reports a cancel, which the SDK hands to the game's login callback,
        // where it is recorded as "cancel".
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, GlobalSDKPlatform.THIRD_TYPE.NAVER, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", login.get());

        // No platform has this name: the sign-in fails at once with the third-party failure code.
        login.set(null);
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, "no-such-platform", false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // login was cleared before this call, so the assertion sees only this call's answer and
        // not the earlier "cancel".
        assertEquals("fail:102", login.get());
    }

    @Test
    public void checkThirdUserNeedsAUserAndComesBackCancelled() throws Exception {
        AtomicReference<String> check = new AtomicReference<>();
        // Records each outcome as one string so a single assertion can tell the three branches
        // apart: "ok:" and the id, "null", or the code and message.
        IGlobalSdkAPICallback.ICheckThirdUserCallback callback = new IGlobalSdkAPICallback.ICheckThirdUserCallback() {
            @Override
            public void onCheckSuccess(String type, String id, String name, String icon) {
                check.set("ok:" + id);
            }

            @Override
            public void onCheckIsNull() {
                check.set("null");
            }

            @Override
            public void onCheckFail(int code, String msg) {
                check.set(code + ":" + msg);
            }
        };
        // Nobody logged in: refused before any sign-in.
        GlobalSDKGamePlatform.getInstance().checkThirdUserByGame(activity, GlobalSDKPlatform.THIRD_TYPE.NAVER, false, callback);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(check.get());
        // Only the code part is checked; the message given before any user exists is not pinned.
        assertEquals("104", check.get().split(":")[0]);

        // With a guest account, the check goes on to the Naver sign-in, whose cancel comes back as
        // code 101 with third_auth_cancel.
        ServerRule.guestLogin(activity, login);
        // Reset so the next assertion cannot pass on the refusal recorded above.
        check.set(null);
        GlobalSDKGamePlatform.getInstance().checkThirdUserByGame(activity, GlobalSDKPlatform.THIRD_TYPE.NAVER, false, callback);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101:third_auth_cancel", check.get());
    }

    @Test
    public void bindThirdAfterGuestLoginComesBackCancelled() throws Exception {
        // Binding needs a logged-in account, so a guest login comes first.
        ServerRule.guestLogin(activity, login);
        AtomicReference<String> bind = new AtomicReference<>();
        // The bind is expected to fail with the same answer as the check: code 101 with
        // third_auth_cancel.
        GlobalSDKGamePlatform.getInstance().bindThirdByGame(activity, "", "", GlobalSDKPlatform.THIRD_TYPE.NAVER, false,
                new IGlobalSdkAPICallback.IThirdBindCallback() {
                    @Override
                    public void onBindSuccess(String type, String id) {
                        bind.set("ok:" + id);
                    }

                    @Override
                    public void onBindFail(int code, String msg) {
                        bind.set(code + ":" + msg);
                    }
                });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101:third_auth_cancel", bind.get());
    }
}
