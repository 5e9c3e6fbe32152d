/*
 * Drives the SDK's game-mode guest login from a Robolectric game activity and checks each screen
 * the login answer can route to, plus the consent screens opened by init and by push registration.
 * Each test first sets fields in the server's config or login answer. It then starts the login,
 * takes the ActivityLogin intent off the application's started-activity queue, builds that
 * activity by hand and clicks views found by resource id name. The shared login reference holds
 * what the login callback reported. It is cleared before each login, so a null value shows that a
 * screen is still holding the callback back.
 */
package com.wellevia.global.core.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.push.FMPushService;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The screens of the post-login flow, reached from a game-mode guest login when the server's
 * login answer asks for them (account recovery, age/region agreement, migration agreements,
 * e-mail update, bind hint), and the consents reached from init (GDPR/DMA) and from the game's
 * push registration (push terms), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Sent as the config's pushContract content; the push test expects the consent screen to show
     * exactly this string.
     */
    private static final String PUSH_TERMS = "We send game news by push notification.";

    /**
     * JUnit builds a new instance of this class for each test method, so every test gets its own
     * ServerRule; tests reach its answers through serverRule.server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The game activity that init, the login calls and push registration are made from.
     */
    private UnityPlayerActivity activity;
    /** What the login callback reported last: the uid, "cancel", or "fail:" and the code. */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        // The config asks new guests to bind after a day, and names push terms.
        serverRule.server.setConfigAnswer("guestBindPromptType", 1);
        // One day, so the bind-hint test's account, created two days back, is old enough to get
        // the hint.
        serverRule.server.setConfigAnswer("guestBindPromptDays", 1);
        // pushContract is a nested map whose content key carries the terms text shown on the push
        // consent screen.
        serverRule.server.setConfigAnswer("pushContract", map("content", PUSH_TERMS));
        // The config answers are set before the activity is built and the SDK initialised, so the
        // init already receives them.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(activity, login, null);
    }

    /** The login answer of the game-mode guest login that opened the screen. */
    private LoginBean loginBean;

    /**
     * Game-mode guest login whose answer asks for a post-login step: builds the screen the flow
     * opens and keeps the login answer it carries.
     */
    private Activity guestLoginToScreen(String beanKey) throws Exception {
        // Cleared so that tests can assert null right after the screen opens, which proves the
        // post-login screen holds back the callback.
        login.set(null);
        // When the login answer asks for a post-login step, the SDK starts ActivityLogin instead
        // of reporting the login at once.
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(activity);
        Intent intent = nextStarted(ActivityLogin.class);
        // The login answer rides in the "fragmentBundle" extra under a key chosen by the screen,
        // such as "recovery_account_login_data". Tests later check the final callback and the
        // server's records against its uid.
        loginBean = intent.getBundleExtra("fragmentBundle").getParcelable(beanKey);
        // Robolectric only records started intents and never launches them, so the captured intent
        // is built and taken through setup to bring the screen up.
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }

    /** Waits for the next started activity of the class, skipping others. */
    private Intent nextStarted(Class<? extends Activity> clazz) throws Exception {
        // Carries the matching intent out of the lambda, since await only returns whether the
        // condition held.
        AtomicReference<Intent> found = new AtomicReference<>();
        // Each retry drains whatever has been started since the last pass.
        ServerRule.await(() -> {
            Intent intent;
            // getNextStartedActivity removes the intent from the queue. An intent of another class
            // is therefore dropped for good and cannot be found by a later look.
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component, such as permission requests sent by action, never
                // match and are skipped.
                if (intent.getComponent() != null && clazz.getName().equals(intent.getComponent().getClassName())) {
                    found.set(intent);
                    return true;
                }
            }
            // The queue is empty and nothing matched yet, so returning false makes await try
            // again.
            return false;
        });
        return found.get();
    }

    /** The classes of the activities started since the last look (permission requests too). */
    private static List<String> startedSinceLastLook() {
        // Draining the queue serves two uses: calling it before an action clears old starts, and
        // calling it after the action lists only what that action started.
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component, so they are listed by their action.
            started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity screen, String name) {
        // The id is resolved from its name at run time. The unchecked cast means a wrong view type
        // surfaces as a ClassCastException where the caller assigns it.
        return (T) screen.findViewById(ResourceHelper.getId(screen, name));
    }

    /** Clicks the list row whose text view (by id name) shows the text. */
    private static void clickRow(RecyclerView list, String textId, String text, String clickId) {
        // Laid out tall enough that every row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // A RecyclerView only binds rows that fit inside its bounds. The 1000 by 20000 size is
        // tall enough that every row becomes a child; a short list would leave lower rows unbound
        // and end in "no row".
        list.layout(0, 0, 1000, 20000);
        // getChildCount counts bound rows only, which is why the layout above must come first.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(ResourceHelper.getId(list.getContext(), textId));
            if (label.getText().toString().contains(text)) {
                // A null clickId clicks the whole row, as the drop-down rows need. Otherwise the
                // named child is clicked, such as the checkbox inside an agreement row.
                View target = clickId == null ? row : row.findViewById(ResourceHelper.getId(list.getContext(), clickId));
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list of the drop-down the screen opened last. */
    private static RecyclerView popupList() {
        // getLatestPopupWindow is the last popup shown anywhere in the application, so this must
        // run right after the click that opened the drop-down.
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a container that holds it under
        // rv_register_agreement.
        return content instanceof RecyclerView ? (RecyclerView) content
                : content.findViewById(ResourceHelper.getId(content.getContext(), "rv_register_agreement"));
    }

    /** Ticks the terms box, then picks the birthday field by field from the drop-downs. */
    private static void tickTermsAndPickBirthday(Activity screen, String year, String month, String day) {
        // This ticks the needCheck=1 box, whose label contains "terms"; without it the confirm
        // button stays disabled.
        clickRow(view(screen, "global_rv_checkbox"), "global_tv_agreement_content", "terms",
                "global_checkbox_register_agreement");
        // Year, then month, then day: each click opens a fresh drop-down, so popupList always
        // reads the one just opened.
        String[][] picks = {{"select_year", year}, {"select_month", month}, {"select_day", day}};
        for (String[] pick : picks) {
            view(screen, pick[0]).performClick();
            clickRow(popupList(), "global_tv_content", pick[1], null);
        }
    }

    /**
     * Keys sit at even positions and values at odd ones, and the LinkedHashMap keeps the given
     * order. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void recoveryRecoversAndCompletesTheLogin() throws Exception {
        // clientDeleted 1 in the login answer is what routes the login to the recovery screen,
        // named by recovery_account_login_data.
        serverRule.server.setLoginAnswer("clientDeleted", 1);
        serverRule.server.setLoginAnswer("ticket", "ticket-7");
        // The screen shows recoverExpireMessage as-is in its hint, as the next assert checks.
        serverRule.server.setLoginAnswer("recoverExpireMessage", "Recoverable for 30 days.");
        Activity screen = guestLoginToScreen("recovery_account_login_data");
        assertEquals("Recoverable for 30 days.", ((TextView) view(screen, "global_account_recovery_hint")).getText().toString());
        // While the recovery screen is open the game has not been told anything.
        assertNull(login.get());

        view(screen, "global_account_recovery_go").performClick();
        ServerRule.await(() -> login.get() != null);
        // The callback string is "ok:" followed by the uid and the token; only the uid part is
        // known ahead of time.
        assertTrue(login.get(), login.get().startsWith("ok:" + loginBean.getUid() + ":"));
        assertEquals("Account recovered.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Recovery keeps the user on the server, unlike delete-now in the next test.
        assertTrue(serverRule.server.hasUser(loginBean.getUid()));
    }

    @Test
    public void recoveryDeleteNowDeletesAndCancelsTheLogin() throws Exception {
        serverRule.server.setLoginAnswer("clientDeleted", 1);
        serverRule.server.setLoginAnswer("ticket", "ticket-8");
        Activity screen = guestLoginToScreen("recovery_account_login_data");

        // Delete-now ends the flow with a cancel rather than a failure, and the server no longer
        // has the user.
        view(screen, "global_account_delete_now").performClick();
        ServerRule.await(() -> login.get() != null);
        assertEquals("cancel", login.get());
        assertEquals("Account deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(serverRule.server.hasUser(loginBean.getUid()));
    }

    /** An age agreement: region type 1 birthday, 2 typed age; box 1 must be ticked. */
    private static Map<String, Object> ageAgreement(int type, String code, String name) {
        // Box 1 must be ticked before confirming and box 2 is optional; the box whose label
        // contains "terms" is the one tickTermsAndPickBirthday ticks.
        List<Object> boxes = Arrays.asList(
                map("id", 1, "needCheck", 1, "content", "I accept the <a href=\"https://terms.invalid\">terms</a>"),
                map("id", 2, "needCheck", 0, "content", "Send me news"));
        // The region drop-down offers these two, and agreementScreen registers an agreement for
        // each code.
        List<Object> countries = Arrays.asList(
                map("countryCode", "JP", "countryName", "Japan"),
                map("countryCode", "US", "countryName", "United States"));
        // currentCountry's type decides which input the screen shows. Type 1 gives the birthday
        // drop-downs and type 2 the typed-age field.
        return map("currentCountry", map("type", type, "countryCode", code, "countryName", name),
                "textCheckboxList", boxes,
                "readThenAgreeList", Collections.singletonList(map("id", 3, "content", "Privacy notice")),
                "countryList", countries);
    }

    /** Opens the agreement screen for a login in Japan (birthday), with the US (age) to pick. */
    private Activity agreementScreen() throws Exception {
        // The same Japan map is stored as the JP agreement and embedded in the login answer, so a
        // lookup of JP matches what the screen opened with.
        Map<String, Object> japan = ageAgreement(1, "JP", "Japan");
        serverRule.server.setAgeAgreement("JP", japan);
        // The US agreement is only fetched when the player picks the US in the drop-down.
        serverRule.server.setAgeAgreement("US", ageAgreement(2, "US", "United States"));
        // Nesting under userPrivacyMap.ageAgreement is what sends the login to the agreement
        // screen, named by agreement_login_data.
        serverRule.server.setLoginAnswer("userPrivacyMap", map("ageAgreement", japan));
        Activity screen = guestLoginToScreen("agreement_login_data");
        assertEquals("Japan", ((TextView) view(screen, "global_country_current_select")).getText().toString());
        return screen;
    }

    @Test
    public void agreementInAnotherRegionWithAgeAndBoxesCompletesTheLogin() throws Exception {
        Activity screen = agreementScreen();
        View confirm = view(screen, "btn_confirm");

        // The region picked from the drop-down: the server sends its agreement, typed age.
        view(screen, "global_show_country").performClick();
        // Picking a region makes the screen fetch that region's agreement. The US answer has type
        // 2, so the age group appears once it arrives, which is why the next line waits.
        clickRow(popupList(), "global_tv_content", "United States", null);
        ServerRule.await(() -> view(screen, "group_age_edit").getVisibility() == View.VISIBLE);
        assertEquals("United States", ((TextView) view(screen, "global_country_current_select")).getText().toString());

        ((EditText) view(screen, "edit_age_input")).setText("30");
        // An age alone is not enough; the required box is still unticked.
        assertFalse(confirm.isEnabled());
        clickRow(view(screen, "global_rv_checkbox"), "global_tv_agreement_content", "terms",
                "global_checkbox_register_agreement");
        // Ticking box 1 is the last missing condition, so confirm becomes enabled.
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + loginBean.getUid() + ":"));
        // The confirm call stored the player's agreements on the server against this uid.
        assertTrue(serverRule.server.getAgreed(loginBean.getUid()).contains("5"));
    }

    @Test
    public void agreementRefusesABirthdayInTheFuture() throws Exception {
        // A birthday in the future passes every enabling check (box ticked, three fields picked).
        // It is refused only when confirm is pressed.
        Activity screen = agreementScreen();
        // Birthday 1 January 2099.
        tickTermsAndPickBirthday(screen, "2099", "1", "1");
        View confirm = view(screen, "btn_confirm");
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        // The range check runs on the device. The screen stays open, nothing is recorded on the
        // server and the callback stays empty.
        assertEquals("The birthday or age is out of range.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(serverRule.server.getAgreed(loginBean.getUid()).isEmpty());
        assertNull(login.get());
    }

    @Test
    public void migrationAgreementsAgreeLeadsOnAndCancelCancels() throws Exception {
        // Both migrations come in one answer and the owner migration is shown first. Its content
        // is HTML, so the rendered text is trimmed before comparing.
        serverRule.server.setLoginAnswer("userPrivacyMap", map(
                "ownerMigration", map("id", 6, "autoAgree", 0, "content", "<p>The game has a new publisher.</p>"),
                "userMigration", map("id", 3, "content", "<p>Your account moves to a new service.</p>")));
        Activity screen = guestLoginToScreen("migration_agreement_login_data");
        TextView content = view(screen, "global_agreement_content");
        assertEquals("The game has a new publisher.", content.getText().toString().trim());

        // Agreeing to the owner migration leads on to the user migration, in the same host.
        view(screen, "global_agree").performClick();
        // The user migration is loaded into the same host activity, so the wait is for the content
        // view's text to change.
        ServerRule.await(() -> ((TextView) view(screen, "global_agreement_content")).getText().toString()
                .contains("new service"));
        // Agreeing to the owner migration recorded only its id 6 before moving on.
        assertEquals(Collections.singleton("6"), serverRule.server.getAgreed(loginBean.getUid()));

        // Cancel on the user migration reports "cancel" to the game and records nothing more, so
        // the agreed set is still only "6".
        view(screen, "global_cancel").performClick();
        ServerRule.await(() -> login.get() != null);
        assertEquals("cancel", login.get());
        assertEquals(Collections.singleton("6"), serverRule.server.getAgreed(loginBean.getUid()));
    }

    @Test
    public void ownerMigrationWithoutContentCompletesTheLogin() throws Exception {
        // An owner migration with empty content opens no screen, and the login completes directly.
        serverRule.server.setLoginAnswer("userPrivacyMap", map(
                "ownerMigration", map("id", 6, "autoAgree", 0, "content", "")));
        // guestLogin returns the completed login's uid first; the digits-only check shows a real
        // uid was reported.
        String uid = ServerRule.guestLogin(activity, login)[0];
        assertTrue(uid, uid.matches("\\d+"));
    }

    @Test
    public void agreementWithNothingToTickIsConfirmableAtOnce() throws Exception {
        // Type 4 has no age input and the list has no boxes, so nothing is required and confirm is
        // enabled as soon as the screen opens.
        Map<String, Object> noAge = map("currentCountry", map("type", 4, "countryCode", "DE", "countryName", "Germany"),
                "textCheckboxList", Collections.emptyList(),
                "readThenAgreeList", Collections.singletonList(map("id", 3, "content", "Privacy notice")),
                "countryList", Collections.singletonList(map("countryCode", "DE", "countryName", "Germany")));
        serverRule.server.setLoginAnswer("userPrivacyMap", map("ageAgreement", noAge));
        Activity screen = guestLoginToScreen("agreement_login_data");
        assertTrue(view(screen, "btn_confirm").isEnabled());
    }

    /**
     * Runs under the Persian locale. Picking "1990", "5" and "7" by ASCII text means the
     * drop-downs must also show ASCII digits here, and the completed login shows the server
     * accepted the birth date sent.
     */
    @Test
    @Config(qualifiers = "fa")
    public void agreementSendsAsciiBirthDateInPersian() throws Exception {
        Activity screen = agreementScreen();
        tickTermsAndPickBirthday(screen, "1990", "5", "7");
        view(screen, "btn_confirm").performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + loginBean.getUid() + ":"));
    }

    @Test
    public void updateEmailRefusesAMismatchThenCompletesTheLogin() throws Exception {
        // updateActivityInfoType 1 routes the login to the e-mail update screen, named by
        // update_login_data.
        serverRule.server.setLoginAnswer("updateActivityInfoType", 1);
        Activity screen = guestLoginToScreen("update_login_data");
        EditText email = view(screen, "global_edit_email");
        EditText again = view(screen, "global_edit_email_confirm");
        View confirm = view(screen, "global_confirm");

        email.setText("player@example.com");
        again.setText("player@example.org");
        // The two fields are compared on the device; with a mismatch a toast is shown and no
        // address reaches the server.
        confirm.performClick();
        assertEquals("The two e-mail addresses do not match.", ShadowToast.getTextOfLatestToast());
        assertNull(serverRule.server.getEmail(loginBean.getUid()));

        again.setText("player@example.com");
        confirm.performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + loginBean.getUid() + ":"));
        // Only after the fields match does the server store the address and the login complete.
        assertEquals("player@example.com", serverRule.server.getEmail(loginBean.getUid()));
    }

    @Test
    public void bindHintSkipCompletesTheLoginAndCanBeTurnedOff() throws Exception {
        // An account older than the config's one day: the bind hint.
        serverRule.server.setLoginAnswer("createTime", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        // createTime is in seconds: now minus 2 × 24 × 3600 = 172800 seconds, which is two days
        // and more than the one-day prompt threshold set in startAndInit.
        Activity screen = guestLoginToScreen("bind_hint_loginbean");
        ((CheckBox) view(screen, "global_bind_hint_check")).setChecked(true);

        // With the don't-remind box ticked, "not now" completes the login and closes the screen.
        view(screen, "global_bind_hint_not").performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:" + loginBean.getUid() + ":"));
        assertTrue(screen.isFinishing());

        // Don't remind again: the next login completes without the hint.
        startedSinceLastLook();
        // This second guest login runs through to the end, and only the starts it caused are
        // checked below.
        String uid = ServerRule.guestLogin(activity, login)[0];
        assertTrue(uid, uid.matches("\\d+"));
        // No ActivityLogin was started, so the don't-remind choice held for the next login.
        assertFalse(startedSinceLastLook().contains(ActivityLogin.class.getName()));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprConsentAtInitAgreedThenTheWaitingLoginOpens() throws Exception {
        // In the EU, init asked for the consent; the game's login waits for the answer.
        Activity screen = Robolectric.buildActivity(ActivityPrivacyPolicy.class,
                nextStarted(ActivityPrivacyPolicy.class)).setup().get();
        // Under the de-DE locale, init has already started the consent screen, and the session
        // marks the consent as showing.
        assertTrue(SdkSessionManager.getInstance().getGdprStatus().isGdprPopUping());
        startedSinceLastLook();
        // The login call is made while the consent is open, and the main looper is idled so
        // anything it would post runs now.
        GlobalSDKUIPlatform.getInstance().loginBySdkView(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started: the login waits for the consent answer.
        assertEquals(Collections.emptyList(), startedSinceLastLook());

        // The player reads for a while (past the repeated-tap guard of the login call), agrees.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Agreeing closes the screen, clears the showing mark and stores both preferences, and
        // then the waiting login starts ActivityLogin.
        view(screen, "global_gdpr_consent_agree").performClick();
        assertTrue(screen.isFinishing());
        assertFalse(SdkSessionManager.getInstance().getGdprStatus().isGdprPopUping());
        // The default passed is true, so this only holds if agreeing wrote false explicitly.
        assertFalse(PreferenceUtil.getBoolean(screen, "preference_param_gdpr_user_popup", true));
        assertTrue(PreferenceUtil.getBoolean(screen, "preference_param_gdpr_user_data_enable"));
        nextStarted(ActivityLogin.class);
    }

    @Test
    public void pushTermsAgreedFromTheGamesRegistrationReportThePush() throws Exception {
        // The push registration below is made for a user that has completed a guest login.
        ServerRule.guestLogin(activity, login);
        // The device allows notifications, and FCM has handed the app its token.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The service is created and handed a token the way FCM would call onNewToken.
        Robolectric.buildService(FMPushService.class).create().get().onNewToken("fcm-token-1");

        // The server has had no push report yet, so the final wait can only pass because of the
        // agreement below.
        assertEquals(0, serverRule.server.getOpenPush());
        // Registering push with a role and a server id opens the push-terms screen in
        // ActivityTransparent.
        GlobalSDKUIPlatform.getInstance().registerSdkPush(activity, "role-1", "server-1");
        Activity screen = Robolectric.buildActivity(ActivityTransparent.class,
                nextStarted(ActivityTransparent.class)).setup().get();
        // The screen shows the pushContract content from the config answer.
        assertEquals(PUSH_TERMS, ((TextView) view(screen, "global_notification_agree_hint_text")).getText().toString());

        // Agreeing stores three preferences: the terms are accepted, push is switched on, and the
        // terms are not shown again.
        view(screen, "global_notification_agreed").performClick();
        assertTrue(PreferenceUtil.getBoolean(screen, "preference_param_push_terms"));
        assertTrue(PreferenceUtil.getBoolean(screen, "preference_param_settings_push_state"));
        // The default passed is true, so only an explicit false written by the agreement passes.
        assertFalse(PreferenceUtil.getBoolean(screen, "preference_param_show_push_terms", true));

        // The push was reported to the server, switched on.
        ServerRule.await(() -> serverRule.server.getOpenPush() == 1);
    }

    @Test
    public void agreementParentWithAPartlyTickedChildIsPartlyTicked() {
        // The tree is 1 → [2 → [3, 4], 5]. Going by the asserts, state 1 means ticked and state 2
        // means partly ticked.
        UserPrivacyMap.AgeAgreement.TextCheckbox root = new com.google.gson.Gson().fromJson(
                "{\"id\":1,\"textCheckboxList\":[{\"id\":2,\"textCheckboxList\":[{\"id\":3},{\"id\":4}]},{\"id\":5}]}",
                UserPrivacyMap.AgeAgreement.TextCheckbox.class);
        List<UserPrivacyMap.AgeAgreement.TextCheckbox> tree = Collections.singletonList(root);
        UserPrivacyMap.AgeAgreement.TextCheckbox middle = root.getTextCheckboxList().get(0);
        // Ticking 3 while its sibling 4 stays unticked leaves parent 2 partly ticked (state 2).
        UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckedState(tree, middle.getTextCheckboxList().get(0), 1);
        assertEquals(2, middle.getState());
        // Ticking 5 still leaves child 2 partly ticked, so root 1 ends as partly ticked, not
        // ticked.
        UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckedState(tree, root.getTextCheckboxList().get(1), 1);
        assertEquals(2, root.getState());
    }
}
