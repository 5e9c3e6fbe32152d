package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import io.reactivex.observers.DisposableObserver;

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
        // The SDK's session and tap guard are static and outlive a test in Robolectric's shared
        // sandbox, whose clock starts again: clear them as a new process starts them.
        SdkSessionManager.getInstance().setLoginViewShowing(false);
        Field taps = ClickUtil.class.getDeclaredField("LAST_CLICK_TIMES");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // The server offers the saved accounts' one-tap login (kgQuickLogin) and, beside guest,
        // migration-code, share-code and guest-code login (one button each on the login screen).
        serverRule.server.setConfigAnswer("kgQuickLogin", 1);
        serverRule.server.setConfigAnswer("loginTypes", Arrays.asList(0, 13, 18, 26));
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(game, login, null);
        // The account database too: a fresh install has no saved accounts.
        AccountDbManager.getInstance().deleteAllAccounts();
        assertTrue(savedAccounts().isEmpty());
    }

    /** The accounts saved on the device for this app. */
    private static List<AccountInfo> savedAccounts() throws Exception {
        AtomicReference<List<AccountInfo>> saved = new AtomicReference<>();
        AccountDbManager.getInstance().queryAccounts(AppConfigManager.getInstance().getAppId(),
                new DisposableObserver<List<AccountInfo>>() {
                    @Override
                    public void onNext(List<AccountInfo> accountInfos) {
                        saved.set(accountInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        ServerRule.await(() -> saved.get() != null);
        return saved.get();
    }

    /** The activity the given one started next, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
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
    public static <V extends View> V view(BaseActivity activity, String idName) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getCurrentFragment().getView();
        return (V) root.findViewById(ResourceHelper.getId(activity, idName));
    }

    public static void type(BaseActivity activity, String idName, String text) {
        TextView field = view(activity, idName);
        field.setText(text);
    }

    public static void tap(BaseActivity activity, String idName) {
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

    /** The login screen reached from the saved accounts' screen ("other ways"). */
    private ActivityLogin loginScreenPastSavedAccounts() throws Exception {
        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLoginToken);
        tap(screen, "tv_token_login_other_ways");
        assertTrue(screen.getCurrentFragment() instanceof FragmentLogin);
        return screen;
    }

    /** Runs one of AccountApi's calls and returns its answer's data; a refusal fails the test. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<GameObserver<T>> request) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        request.accept(new GameObserver<T>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuccess(T data) {
                answer.set(new Object[]{data});
            }

            @Override
            protected void onError(int code, String msg) {
                answer.set(new Object[]{null, code + ":" + msg});
            }

            @Override
            protected String setTag() {
                return "LoginScreensTest";
            }
        });
        ServerRule.await(() -> answer.get() != null);
        assertEquals(1, answer.get().length);
        return (T) answer.get()[0];
    }

    /** Waits until the screen's request is answered: its loading dialog is gone. */
    static void awaitAnswer() throws Exception {
        ServerRule.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestLoginFromTheLoginScreen() throws Exception {
        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLogin);
        TextView guest = view(screen, "global_btn_login_above");
        assertEquals("Log in with Guest", guest.getText().toString());
        // The SDK's font (assets/fonts/sdk_custom_font.TTF) is set on the screen's text by FontInjector.
        assertTrue(guest.getTypeface() != null && guest.getTypeface() != Typeface.DEFAULT);
        TextView fourth = view(screen, "global_btn_login_fourth");
        assertEquals("Log in with guest ID and code", fourth.getText().toString());
        assertEquals(View.VISIBLE, fourth.getVisibility());

        tap(screen, "global_btn_login_above");
        ServerRule.await(() -> login.get() != null);
        String[] result = login.get().split(":");
        assertEquals("ok", result[0]);
        assertEquals(result[1], SdkSessionManager.getInstance().getUserInfo().getUid());
        assertEquals(result[2], SdkSessionManager.getInstance().getUserInfo().getToken());
        assertEquals("0", SdkSessionManager.getInstance().getUserInfo().getType());
    }

    @Test
    public void savedAccountLogsInByTokenAndCanBeRemoved() throws Exception {
        String[] guest = guestLogin();

        // The next login offers the saved account (from the app's account database).
        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLoginToken);
        TextView name = view(screen, "tv_token_name");
        assertEquals("Guest " + guest[0], name.getText().toString());
        login.set(null);
        tap(screen, "btn_token_login");
        ServerRule.await(() -> login.get() != null);
        assertEquals("ok:" + guest[0] + ":" + guest[1], login.get());

        // Removing it: the list, the account's delete mark, the confirm dialog.
        ActivityLogin again = openLogin();
        tap(again, "img_token_login_show_more");
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = popup.getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView accounts = list.findViewById(ResourceHelper.getId(again, "rv_token_login_list"));
        assertEquals(1, accounts.getChildCount());
        accounts.getChildAt(0).findViewById(ResourceHelper.getId(again, "img_item_token_delete")).performClick();
        assertTrue(again.getCurrentFragment() instanceof FragmentTokenDeleteHint);
        TextView question = view(again, "global_confirm_title_content");
        assertEquals("Remove this account from the list on this device?", question.getText().toString());
        tap(again, "global_confirm_hint_ensure");

        // Gone from the device; the login screen is left.
        ServerRule.await(() -> again.getCurrentFragment() instanceof FragmentLogin);
        assertTrue(savedAccounts().isEmpty());
    }

    @Test
    public void migrationCodeLogsInTheAccountThatSetIt() throws Exception {
        String[] guest = guestLogin();
        // The account sets its migration code (the user center's call).
        InheritCode set = call(o -> AccountApi.getInheritCode(game, guest[0], guest[1], "Mig2024x", o));
        assertEquals("Mig2024x", set.getInheritCode());

        ActivityLogin screen = loginScreenPastSavedAccounts();
        tap(screen, "global_btn_login_middle");
        ActivityMigrationCodeLogin codeScreen = next(screen, ActivityMigrationCodeLogin.class);
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentMigrationCodeLogin);
        // A code of the wrong form: the screen's message, nothing sent.
        type(codeScreen, "global_ed_uid", guest[0]);
        type(codeScreen, "global_ed_migration_code", "ab");
        tap(codeScreen, "global_btn_migration_login");
        assertEquals("The ID or the migration code is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentMigrationCodeLogin);

        // A well-formed wrong code: the server refuses it, the confirm screen stays, no login.
        login.set(null);
        type(codeScreen, "global_ed_migration_code", "Mig2024y");
        tap(codeScreen, "global_btn_migration_login");
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentMigrationCodeLoginEnsure);
        tap(codeScreen, "global_btn_migration_login_ensure");
        awaitAnswer();
        assertNull(login.get());
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentMigrationCodeLoginEnsure);

        // The code the account set: back, the right code, confirm, logged in as that account.
        tap(codeScreen, "global_migration_login_cancel");
        type(codeScreen, "global_ed_migration_code", "Mig2024x");
        tap(codeScreen, "global_btn_migration_login");
        tap(codeScreen, "global_btn_migration_login_ensure");
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + guest[0] + ":"));
        assertNotEquals("ok:" + guest[0] + ":" + guest[1], login.get());
    }

    @Test
    public void shareCodeLogsInTheSharingAccount() throws Exception {
        String[] guest = guestLogin();
        // The account makes a share code for one device (the user center's call).
        ShareCode made = call(o -> AccountApi.createShareCode(game, guest[0], guest[1], "1", "1", o));
        String code = made.getShareCode();

        ActivityLogin screen = loginScreenPastSavedAccounts();
        tap(screen, "global_btn_login_bottom");
        ActivityMigrationCodeLogin codeScreen = next(screen, ActivityMigrationCodeLogin.class);
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentLoginShareCode);
        login.set(null);
        type(codeScreen, "global_login_share_code", code);
        tap(codeScreen, "global_share_code_login");
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + guest[0] + ":"));
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void guestCodeIsSetThenLogsInThenIsChanged() throws Exception {
        String[] guest = guestLogin();
        // The guest sets an 8-character code (the user center's bind of type 26).
        AtomicReference<String> done = new AtomicReference<>();
        ActivityLogin.ActivityLoginListener listener = new ActivityLogin.ActivityLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                done.set("ok:" + loginBean.getUid());
            }

            @Override
            public void onFail(int code, String msg) {
                done.set("fail:" + code);
            }

            @Override
            public void onCancel() {
                done.set("cancel");
            }
        };
        LoginPlatform.showGuestPasswordReset(game, listener);
        ActivityLogin setting = next(game, ActivityLogin.class);
        TextView uid = view(setting, "global_setting_uid");
        assertEquals("Guest ID: " + guest[0], uid.getText().toString());
        type(setting, "global_setting_password", "Code1234");
        type(setting, "global_setting_confirm_password", "Code1234");
        tap(setting, "global_confirm");
        ServerRule.await(() -> view(setting, "global_reset_finish_account").getVisibility() == View.VISIBLE);
        TextView shown = view(setting, "global_reset_finish_account");
        assertEquals("ID: " + guest[0] + ", code: ****1234", shown.getText().toString());
        tap(setting, "global_reset_finish_confirm");
        assertEquals("ok:" + guest[0], done.get());

        // Log in with uid and code on the login screen's guest-code way; a wrong code first.
        ActivityLogin screen = loginScreenPastSavedAccounts();
        tap(screen, "global_btn_login_fourth");
        ActivityLogin codeScreen = next(screen, ActivityLogin.class);
        assertTrue(codeScreen.getCurrentFragment() instanceof FragmentLoginGuestPassword);
        login.set(null);
        type(codeScreen, "global_edit_guest_uid", guest[0]);
        type(codeScreen, "global_edit_guest_password", "Code9999");
        tap(codeScreen, "global_confirm");
        awaitAnswer();
        assertNull(login.get());
        type(codeScreen, "global_edit_guest_password", "Code1234");
        tap(codeScreen, "global_confirm");
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + guest[0] + ":"));
        assertEquals("26", SdkSessionManager.getInstance().getUserInfo().getType());

        // Logged in by code, the same screen changes the code: the current one is needed.
        done.set(null);
        LoginPlatform.showGuestPasswordReset(game, listener);
        ActivityLogin change = next(game, ActivityLogin.class);
        assertEquals(View.VISIBLE, view(change, "global_reset_source_password").getVisibility());
        type(change, "global_reset_source_password", "Code1234");
        type(change, "global_reset_new_password", "Next5678");
        type(change, "global_reset_confirm_password", "Next5678");
        tap(change, "global_confirm");
        ServerRule.await(() -> view(change, "global_reset_finish_account").getVisibility() == View.VISIBLE);
        tap(change, "global_reset_finish_confirm");
        assertEquals("ok:" + guest[0], done.get());
    }

    @Test
    public void expiredTokenShowsTheTokenErrorScreen() throws Exception {
        String[] guest = guestLogin();
        // The server forgets every token (a restart): the saved account's token is refused.
        int port = serverRule.server.getPort();
        serverRule.server.stop();
        serverRule.server = new LocalSdkServer(ConfigReader.getString(game, "game_key"));
        serverRule.server.start(port);

        ActivityLogin screen = openLogin();
        assertTrue(screen.getCurrentFragment() instanceof FragmentLoginToken);
        login.set(null);
        tap(screen, "btn_token_login");
        ServerRule.await(() -> screen.getCurrentFragment() instanceof FragmentTokenErrorUI);
        TextView message = view(screen, "global_token_error_msg");
        assertEquals("Your login has expired. Please log in again.", message.getText().toString());
        assertNull(login.get());

        // A phone or e-mail login from here finds the account deleted: recovery is offered, and
        // the game hears of no login before the account is recovered.
        LoginBean deleted = new LoginBean();
        deleted.setUid(guest[0]);
        deleted.setToken(guest[1]);
        deleted.setClientDeleted(1);
        ((FragmentTokenErrorUI) screen.getCurrentFragment()).new LoginResultListener().onSuccess(deleted);
        ServerRule.await(() -> screen.getCurrentFragment() instanceof FragmentAccountRecovery);
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(login.get());
    }

    @Test
    public void legalTermsAgreedByTickingBoth() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        GlobalSDKGamePlatform.getInstance().openPPTipsByGame(game, new IGlobalSdkAPICallback.IPrivacyCallback() {
            @Override
            public void onAgree() {
                answer.set("agree");
            }

            @Override
            public void onDisagree() {
                answer.set("disagree");
            }
        });
        ActivityLogin terms = next(game, ActivityLogin.class);
        ServerRule.await(() -> view(terms, "global_legal_terms_text") != null
                && ((TextView) view(terms, "global_legal_terms_text")).getText().length() > 0);
        TextView legal = view(terms, "global_legal_terms_text");
        assertEquals("Terms of Service", legal.getText().toString());
        TextView privacy = view(terms, "global_privacy_policy_text");
        assertEquals("Privacy Policy", privacy.getText().toString());
        // Going on needs both ticks.
        assertFalse(view(terms, "global_go_login_game").isClickable());
        tap(terms, "global_legal_terms_check");
        assertFalse(view(terms, "global_go_login_game").isClickable());
        tap(terms, "global_privacy_policy_check");
        assertTrue(view(terms, "global_go_login_game").isClickable());
        tap(terms, "global_go_login_game");
        ServerRule.await(() -> answer.get() != null);
        assertEquals("agree", answer.get());
        assertTrue(terms.isFinishing());
    }
}
