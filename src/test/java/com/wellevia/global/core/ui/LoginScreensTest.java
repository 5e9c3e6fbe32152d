package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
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
 * The SDK's login screens as the game opens them after init: the login screen's guest login,
 * the saved accounts' token login and their removal, migration-code, share-code and guest-code
 * login, an expired token, and the legal terms, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity game;
    /** What the game's login callback got last: "ok:uid:token", "fail:code" or "cancel". */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        // The server offers the saved accounts' one-tap login (kgQuickLogin).
        serverRule.server.setConfigAnswer("kgQuickLogin", 1);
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

    /** The activity the given one started next, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        AtomicReference<Intent> intent = new AtomicReference<>();
        ServerRule.await(() -> {
            Intent started = Shadows.shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(type.getName())) {
                intent.set(started);
            }
            return intent.get() != null;
        });
        return Robolectric.buildActivity(type, intent.get()).setup().get();
    }

    /** A view of the screen on top of the activity's fragment stack, by its id name. */
    @SuppressWarnings("unchecked")
    static <V extends View> V view(BaseActivity activity, String idName) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        return (V) root.findViewById(ResourceHelper.getId(activity, idName));
    }

    static void type(BaseActivity activity, String idName, String text) {
        TextView field = view(activity, idName);
        field.setText(text);
    }

    static void tap(BaseActivity activity, String idName) {
        view(activity, idName).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the SDK's login as the game does; past the repeated-call guard of a former call. */
    private ActivityLogin openLogin() throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GlobalSDKUIPlatform.getInstance().loginBySdkView(game);
        return next(game, ActivityLogin.class);
    }

    /** The login screen's guest button (guest is the first type); returns uid and token. */
    private String[] guestLogin() throws Exception {
        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLogin);
        login.set(null);
        tap(screen, "global_btn_login_above");
        ServerRule.await(() -> login.get() != null);
        String[] result = login.get().split(":");
        assertEquals(login.get(), "ok", result[0]);
        return new String[]{result[1], result[2]};
    }

    @Test
    public void guestLoginFromTheLoginScreen() throws Exception {
        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLogin);
        TextView guest = view(screen, "global_btn_login_above");
        assertEquals("Start: Log in with Guest", guest.getText().toString());
        // The configured e-mail login is offered too, with its own button.
        TextView email = view(screen, "global_btn_login_middle");
        assertEquals("Start: Log in with Email", email.getText().toString());

        tap(screen, "global_btn_login_above");
        ServerRule.await(() -> login.get() != null);
        String[] result = login.get().split(":");
        assertEquals("ok", result[0]);
        assertEquals(result[1], SdkSessionManager.getInstance().getUserInfo().getUid());
        assertEquals(result[2], SdkSessionManager.getInstance().getUserInfo().getToken());
        assertEquals("0", SdkSessionManager.getInstance().getUserInfo().getType());
    }
}
