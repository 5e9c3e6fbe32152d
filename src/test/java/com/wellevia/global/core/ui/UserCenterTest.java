/*
 * Exercises the user center and related SDK screens under Robolectric. Tests call the game-facing
 * entry points, catch the intents those calls start through startedActivity, and click through
 * views by R ids. Setup sets the offered bind types and initializes the SDK with the login and
 * logout references; each test then logs in as a guest and seeds the local server as it needs.
 * Requests are awaited by polling server or session state with ServerRule.await, and then by
 * awaitRequest, which waits for the latest dialog to close. openUserCenter moves the looper clock
 * forward by a growing amount on each call, so a guard against repeated opens never blocks a later
 * test.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The user center and its screens, from the game's calls after a game-mode guest login, against
 * the server stand-in: the account card and switch account, the bind list (e-mail register,
 * third-party bind, unbind), the migration code, other settings (push switch, delete account),
 * the password of a phone account, and the game's terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * JUnit builds a new instance of this class, and so a new rule, for each test method.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    private final AtomicReference<String> login = new AtomicReference<>();
    /**
     * initSdk writes to these references; tests assert the logout reason string, such as
     * "ui_switch" or "delete_user".
     */
    private final AtomicReference<String> logout = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        // The config offers e-mail, Naver and migration code for binding.
        serverRule.server.setBindTypes(8, 10, 13);
        // The host has to be through setup() before initSdk is given it.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(activity, login, logout);
    }

    /** The SDK screen the last call started (maybe after a request), built and shown. */
    @SuppressWarnings("unchecked")
    private Activity startedActivity() throws Exception {
        AtomicReference<Intent> started = new AtomicReference<>();
        ServerRule.await(() -> {
            // A permission request on the way (the system's screen) is not the SDK's.
            started.set(Shadows.shadowOf(activity).getNextStartedActivity());
            // Each poll takes one started intent off the queue. Only an intent with an explicit
            // component ends the wait.
            return started.get() != null && started.get().getComponent() != null;
        });
        Intent intent = started.get();
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The main looper is not idled here; the callers' later click and await calls drain it.
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    /** How many times the user center was opened in this process. */
    private static int sOpens;

    /** The game opens the user center. */
    private Activity openUserCenter() throws Exception {
        // Past the repeated-tap guard of the open call: it keeps the last open's time for the
        // whole process, while the clock starts again with each test.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10L * ++sOpens));
        // Example: the first open idles 10 s, and the guard keeps a time about 10 s in. In the
        // next test the clock starts again, and the second open idles 20 s, so it is again about
        // 10 s past the kept time.
        AtomicBoolean opened = new AtomicBoolean();
        // onOpenFail is left empty, so a failed open shows up as the wait in startedActivity or
        // the assertTrue below failing.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(activity, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                opened.set(true);
            }

            @Override
            public void onOpenFail() {
            }
        });
        Activity center = startedActivity();
        assertTrue(opened.get());
        return center;
    }

    /** The texts of a list's rows, laid out. */
    private static List<String> rows(Activity screen, int listId, int textId) {
        // Only rows that fit within the 800 by 2000 layout become children, so only those are
        // returned.
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        List<String> texts = new ArrayList<>();
        // A fresh layout from the top makes child order match adapter order, so each list index is
        // also the row position.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Clicks the list row showing the text. */
    private static View clickRow(Activity screen, int listId, int textId, String text) {
        // indexOf finds the first row with this text; if two rows matched, the first would be
        // clicked.
        int index = rows(screen, listId, textId).indexOf(text);
        assertTrue(text + " not listed", index >= 0);
        // The index from rows is reused on the same layout, with no other pass in between.
        View row = ((ViewGroup) screen.findViewById(listId)).getChildAt(index);
        row.performClick();
        // Idling runs what the click posted, such as a fragment switch, before the caller reads
        // the screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private static void clickOption(Activity center, String text) {
        // The user center's function list, and the text view of each of its rows.
        clickRow(center, R.id.rv_center_function, R.id.tv_item_user_center_function, text);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Draining the looper after the click lets screen changes and request starts run before
        // the next check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the loading dialog of a screen's request is gone. */
    private static void awaitRequest() throws Exception {
        // This also passes when no dialog has ever been shown, so it can pass before a request's
        // dialog appears. That is why tests poll server state first and call this afterwards.
        ServerRule.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    @Test
    public void userCenterShowsTheAccountAndSwitchesAccount() throws Exception {
        String uid = ServerRule.guestLogin(activity, login)[0];
        Activity center = openUserCenter();
        assertEquals(uid, text(center, R.id.tv_center_id));
        assertEquals("Guest", text(center, R.id.tv_center_name));
        // The login group of the account card is visible once a guest is logged in.
        assertEquals(View.VISIBLE, center.findViewById(R.id.group_login).getVisibility());
        assertEquals(Arrays.asList("Bind account", "Terms and privacy", "Other settings"),
                rows(center, R.id.rv_center_function, R.id.tv_item_user_center_function));

        // Switching account logs out with reason "ui_switch", clears the session user and finishes
        // the user center.
        click(center, R.id.btn_center_change_account);
        assertEquals("ui_switch", logout.get());
        assertNull(SdkSessionManager.getInstance().getUserInfo());
        assertTrue(center.isFinishing());
    }

    @Test
    public void bindViewFromTheGameListsTheConfigTypes() throws Exception {
        String uid = ServerRule.guestLogin(activity, login)[0];
        AtomicReference<UserInfo> closed = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().showBindView(activity, new IGlobalSdkAPICallback.IBindClose() {
            @Override
            public void onBindClose(UserInfo user) {
                closed.set(user);
            }

            @Override
            public void onBindFail(int errorCode, String errorMessage) {
            }
        }, -1);
        // The bind screen lists exactly the three types set in setup, in that order.
        Activity bind = startedActivity();
        int list = R.id.global_account_bind_list;
        int name = R.id.global_account_bind_type_text;
        assertEquals(Arrays.asList("Bind Email", "Bind Naver", "Bind migration code"), rows(bind, list, name));

        // A third-party bind goes to its sign-in, whose stand-in answers cancelled.
        clickRow(bind, list, name, "Bind Naver");
        assertEquals("Binding was cancelled.", ShadowToast.getTextOfLatestToast());

        // E-mail binds through the e-mail register screen.
        clickRow(bind, list, name, "Bind Email");
        // The e-mail row starts a separate ActivityPhone that hosts FragmentEmailLoginMain through
        // the fragmentClazz extra; it does not switch fragments in place.
        Intent register = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(ActivityPhone.class.getName(), register.getComponent().getClassName());
        assertEquals(FragmentEmailLoginMain.class, register.getSerializableExtra("fragmentClazz"));

        // Back reports the user to the game.
        click(bind, R.id.global_head_nav_back);
        // The close callback receives the session user, whose uid must be the guest's.
        assertEquals(uid, closed.get().getUid());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void unbindIsConfirmedThenDoneAtTheServer() throws Exception {
        // An account with Naver bound: the login answer lists it, the server holds it.
        Map<String, Object> naver = new LinkedHashMap<>();
        // thirdType is a string in the login answer, while bindThirdUser below takes an int.
        naver.put("thirdType", "10");
        naver.put("username", "naver-player");
        serverRule.server.setLoginAnswer("thirdUsers", Collections.singletonList(naver));
        String uid = ServerRule.guestLogin(activity, login)[0];
        // Cleared once the login has been answered. The client learns of the bound account from
        // that answer, and the server from bindThirdUser.
        serverRule.server.setLoginAnswer("thirdUsers", null);
        serverRule.server.bindThirdUser(uid, 10, "naver-player");

        Activity center = openUserCenter();
        clickOption(center, "Bind account");
        clickRow(center, R.id.global_account_bind_list, R.id.global_account_bind_type_text, "Bind Naver");
        // With a single bound account, the confirmation warns that it is the only one.
        assertEquals("This is your only bound account. Unbind it anyway?", text(center, R.id.global_confirm_title_content));

        click(center, R.id.global_confirm_hint_ensure);
        // The server's bound types are polled before awaitRequest, because the dialog check alone
        // could pass too early.
        ServerRule.await(() -> serverRule.server.boundTypes(uid).isEmpty());
        awaitRequest();
        assertEquals("Unbound.", ShadowToast.getTextOfLatestToast());
        List<UserInfo.ThirdUser> left = SdkSessionManager.getInstance().getUserInfo().getThirdUsers();
        // The session's third-party list may end up null or empty; both count as unbound.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void migrationCodeIsSetAtTheServer() throws Exception {
        String uid = ServerRule.guestLogin(activity, login)[0];
        Activity center = openUserCenter();
        clickOption(center, "Bind account");
        clickRow(center, R.id.global_account_bind_list, R.id.global_account_bind_type_text, "Bind migration code");
        // The migration screen shows the account's uid in its code view.
        assertEquals(uid, text(center, R.id.global_account_migrate_uid_code));

        type(center, R.id.global_account_migrate_input, "Ab12Cd34");
        click(center, R.id.global_account_migrate_sure);
        // The session's inherit code is polled first; the server's owner for the code is checked
        // after that.
        ServerRule.await(() -> "Ab12Cd34".equals(SdkSessionManager.getInstance().getUserInfo().getInheritCode()));
        assertEquals(uid, serverRule.server.inheritCodeOwner("Ab12Cd34"));
        assertEquals("Migration code saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSwitchRollsBackWhenRefusedAndIsSetAtTheServer() throws Exception {
        ServerRule.guestLogin(activity, login);
        // The game's role, as registerSdkPush stores it: the push row needs one.
        SdkSessionManager.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId("role-1").setServerId("s1").build());
        Activity center = openUserCenter();
        clickOption(center, "Other settings");
        int list = R.id.global_other_settings_list;
        int name = R.id.global_setting_type_text;
        assertEquals(Arrays.asList("Delete account", "Notifications"), rows(center, list, name));
        // Index 1 is the Notifications row, matching the order asserted just above.
        View row = ((ViewGroup) center.findViewById(list)).getChildAt(1);
        Switch push = row.findViewById(R.id.global_settings_fun_switch);
        // Push starts switched on for this account.
        assertTrue(push.isChecked());

        // The server can't be reached: the switch goes back on.
        int port = serverRule.server.getPort();
        // The port is kept so the server can come back at the address the SDK already uses.
        serverRule.server.stop();
        // setChecked runs the switch listener, which sends the request; when it fails, "Notice" is
        // shown and the switch is set back on.
        push.setChecked(false);
        ServerRule.await(() -> "Notice".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(push.isChecked());

        serverRule.server.start(port);
        push.setChecked(false);
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Notifications turned off"));
        // After the switch is turned off, the server records push as 0.
        assertEquals(0, serverRule.server.openPush());
        assertFalse(push.isChecked());
        // The local preference is written as well; true is only the default for when the key is
        // absent.
        assertFalse(PreferenceUtil.getValue(center, "preference_param_settings_push_state", true));
    }

    @Test
    public void deleteAccountNeedsTheTypedWord() throws Exception {
        ServerRule.guestLogin(activity, login);
        Activity center = openUserCenter();
        clickOption(center, "Other settings");
        clickRow(center, R.id.global_other_settings_list, R.id.global_setting_type_text, "Delete account");

        type(center, R.id.global_create_input, "DELET");
        // A prefix such as "DELET" and any other word, such as "OK", leave the button disabled;
        // only the exact word enables it.
        assertFalse(center.findViewById(R.id.global_create_ensure).isEnabled());
        type(center, R.id.global_create_input, "OK");
        assertFalse(center.findViewById(R.id.global_create_ensure).isEnabled());
        type(center, R.id.global_create_input, "DELETE");
        assertTrue(center.findViewById(R.id.global_create_ensure).isEnabled());

        click(center, R.id.global_create_ensure);
        // Deleting logs out with reason "delete_user" and clears the session user.
        ServerRule.await(() -> logout.get() != null);
        assertEquals("delete_user", logout.get());
        assertNull(SdkSessionManager.getInstance().getUserInfo());
        // Gone at the server: no token of the device is live.
        AtomicReference<List<DeviceToken>> tokens = new AtomicReference<>();
        // Asked after the deletion; an empty list means the server holds no live token for this
        // device.
        GlobalSDKGamePlatform.getInstance().getDeviceTokens(activity, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override
            public void onGetSuccess(List<DeviceToken> list) {
                tokens.set(list);
            }

            @Override
            public void onGetFail() {
            }

            @Override
            public void onDisagreePrivacy() {
            }
        });
        ServerRule.await(() -> tokens.get() != null);
        assertTrue(tokens.get().isEmpty());
    }

    @Test
    public void phoneAccountSetsItsPasswordWithTheSmsCode() throws Exception {
        // The account logs in as a phone account.
        serverRule.server.setLoginAnswer("loginType", 7);
        serverRule.server.setLoginAnswer("phoneNumber", "5550100");
        serverRule.server.setLoginAnswer("countryCode", "1");
        ServerRule.guestLogin(activity, login);
        // Built from the login answer's country code and number: "+" + "1" + " " + "5550100" gives
        // "+1 5550100".
        String phone = "+1 5550100";

        Activity center = openUserCenter();
        // The Password row can be clicked here, unlike the guest list asserted in the first test.
        clickOption(center, "Password");
        View header = center.findViewById(R.id.global_nav_bar_reset_phone_pwd);
        assertEquals("Set password", ((TextView) header.findViewById(R.id.global_head_title)).getText().toString());

        // "Get code" sends an SMS code to the account's phone.
        click(center, R.id.global_btn_reset_get_sms);
        // The server records the code against the phone; the wait is on that record, not the
        // toast.
        ServerRule.await(() -> serverRule.server.codeSentTo(phone) != null);
        awaitRequest();
        assertEquals("The code has been sent.", ShadowToast.getTextOfLatestToast());
        String code = serverRule.server.codeSentTo(phone);

        // A wrong code is refused: no password, the screen stays.
        type(center, R.id.global_reset_vc_code, code.equals("000000") ? "111111" : "000000");
        type(center, R.id.global_reset_pwd, "Secret12");
        type(center, R.id.global_reset_pwd_confirm, "Secret12");
        click(center, R.id.global_btn_pwd_reset_confirm);
        awaitRequest();
        assertNull(serverRule.server.passwordOf(phone));
        // The confirm button still being present shows that the screen stayed open after the
        // refusal.
        assertNotNull(center.findViewById(R.id.global_btn_pwd_reset_confirm));

        // The right code: the server decrypts and keeps the password.
        type(center, R.id.global_reset_vc_code, code);
        // The same password fields are kept; only the code is changed before confirming again.
        click(center, R.id.global_btn_pwd_reset_confirm);
        ServerRule.await(() -> serverRule.server.passwordOf(phone) != null);
        awaitRequest();
        assertEquals("Secret12", serverRule.server.passwordOf(phone));
        assertEquals("Password set.", ShadowToast.getTextOfLatestToast());
        // The session user's passwordExist becomes 1 once the password is set.
        assertEquals(1, SdkSessionManager.getInstance().getUserInfo().getPasswordExist());
    }

    @Test
    public void termsFromTheGameShowTheUserProtocol() throws Exception {
        GlobalSDKGamePlatform.getInstance().openTermsByGame(activity);
        Activity terms = startedActivity();
        View header = terms.findViewById(R.id.global_title_web_view_title);
        assertEquals("Terms of service", ((TextView) header.findViewById(R.id.global_head_title)).getText().toString());
        WebView web = terms.findViewById(R.id.global_title_web_view_web);
        assertEquals("http://127.0.0.1:" + serverRule.server.getPort() + LocalSdkServer.TERMS_PATH + ".html",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
