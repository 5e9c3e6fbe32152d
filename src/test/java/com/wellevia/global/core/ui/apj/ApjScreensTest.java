package com.wellevia.global.core.ui.apj;

import com.wellevia.global.core.ui.ActivityPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKPlatform;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A+ Japan: the game's third-party login "apj" opens the APJ pages in ActivityPhone; a login from
 * a new device needs the code A+ Japan mails (the stand-in plays the service behind the SDK
 * server's proxy), and the APJ token then logs in to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ApjScreensTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity game;
    /** What the game's login callback got last: "ok:" with uid and token, "cancel" or "fail:". */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(game, () -> finished.set(true),
                new IGlobalSdkAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String token, String deviceId) {
                        login.set("ok:" + userId + ":" + token);
                    }

                    @Override
                    public void onLoginFail(int errorCode, String errorMessage, String userId) {
                        login.set("fail:" + errorCode);
                    }

                    @Override
                    public void onLoginCancel() {
                        login.set("cancel");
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

    /** The screen the game's call opened, built and shown. */
    private Activity openedScreen() throws Exception {
        ServerRule.await(() -> true);
        Intent intent;
        do {
            // the start asked for permissions too
            intent = Shadows.shadowOf(game).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        assertEquals(ActivityPhone.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityPhone.class, intent).setup().get();
    }

    /** Waits until the screen shows the view, and gives it. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(Activity screen, int id) throws Exception {
        ServerRule.await(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown());
        return (T) screen.findViewById(id);
    }

    /** The test clock when the last guarded tap was made. */
    private static long sLastTap;

    /**
     * The screens drop a tap that follows the last one by less than a second; the guard keeps its
     * times across tests while the test clock starts again, so the clock is moved past them.
     */
    static void passTapGuard() {
        long step = Math.max(2000, sLastTap + 2000 - SystemClock.elapsedRealtime());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        sLastTap = SystemClock.elapsedRealtime();
    }

    /** A game-mode guest login; gives the uid. */
    private String guestLogin() throws Exception {
        login.set(null);
        passTapGuard();
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(game);
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:"));
        return login.get().split(":")[1];
    }

    @Test
    public void newDeviceLoginNeedsTheMailedCodeThenTheGameLogsIn() throws Exception {
        serverRule.server.addApjAccount("apj@example.com", "pass1234");
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(game, GlobalSDKPlatform.THIRD_TYPE.APJ, false);
        Activity screen = openedScreen();
        EditText email = shown(screen, R.id.global_edit_apj_login_email);
        EditText password = shown(screen, R.id.global_edit_apj_login_pwd);
        email.setText("apj@example.com");
        password.setText("pass1234");
        passTapGuard();
        shown(screen, R.id.global_apj_btn_login).performClick();

        // a new device: the code page (mode 1), Next enabled by the code alone
        EditText code = shown(screen, R.id.global_edit_apj_vcode);
        Button next = shown(screen, R.id.global_apj_btn_register_next);
        String mailed = serverRule.server.getEmailCode("apj@example.com", true);
        assertNotNull(mailed);
        code.setText(mailed.equals("000000") ? "111111" : "000000");
        assertTrue(next.isEnabled());
        passTapGuard();
        next.performClick();
        ServerRule.await(() -> "verification code error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.get());

        code.setText(mailed);
        passTapGuard();
        next.performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:"));
    }

    @Test
    public void registerWithTheMailedCodeThenBackToLogin() throws Exception {
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(game, GlobalSDKPlatform.THIRD_TYPE.APJ, false);
        Activity screen = openedScreen();
        shown(screen, R.id.global_btn_apj_to_register).performClick();

        EditText email = shown(screen, R.id.global_edit_apj_register_email);
        email.setText("new@example.com");
        passTapGuard();
        shown(screen, R.id.global_btn_apj_register).performClick();
        ServerRule.await(() -> serverRule.server.getEmailCode("new@example.com", true) != null);
        EditText code = shown(screen, R.id.global_edit_apj_vcode);
        code.setText(serverRule.server.getEmailCode("new@example.com", true));
        passTapGuard();
        shown(screen, R.id.global_apj_btn_register_next).performClick();

        EditText pwd = shown(screen, R.id.global_edit_apj_register_pwd);
        EditText again = shown(screen, R.id.global_edit_apj_register_pwd_ag);
        pwd.setText("newpass1");
        again.setText("newpass1");
        shown(screen, R.id.global_apj_btn_register).performClick();

        // registered: back on the login page with the address filled in
        ServerRule.await(() -> "Registered. Please log in.".equals(ShadowToast.getTextOfLatestToast()));
        EditText loginEmail = shown(screen, R.id.global_edit_apj_login_email);
        assertEquals("new@example.com", loginEmail.getText().toString());
        assertNull(serverRule.server.getEmailCode("new@example.com", true));
    }
}
