/*
 * Drives the phone and e-mail login screens end to end under Robolectric. Each test makes a
 * game-side SDK call and builds the activity it started, fills fields and taps buttons. It then
 * reads codes back from the test server and checks either the server's records or the string the
 * game's login or bind callback left in an AtomicReference. Every asynchronous step is followed by
 * ServerRule.await so the main looper and server replies settle before the next assertion, and
 * passTapGuard comes before each tap the screens debounce. Wrong input is tried first in a test
 * because a success finishes the screen and sets the shared login value, which would hide a later
 * refusal.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.pwmru.R;
import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.ui.view.VerificationCodeView;
import com.wellevia.server.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's phone calls after the start: phone login by SMS code or password, the country
 * picker, and binding a phone to a guest; each drives ActivityPhone's screens against the server
 * stand-in, which sends the codes and checks the RSA-encrypted passwords; and e-mail login from
 * the SDK's login screen, by mailed code or by password; the A+ Japan settings page's password
 * and address resets.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneEmailLoginTest extends PhoneScreensTestBase {

    /** Types the phone number on the phone entry page and goes on. */
    private static void enterPhone(Activity screen, String phone) throws Exception {
        EditText phoneField = shown(screen, R.id.global_edit_phone_lppm);
        phoneField.setText(phone);
        Button next = shown(screen, R.id.global_btn_next);
        // Checked before the click so that a page that did not accept the number fails here, not
        // in a later wait.
        assertTrue(next.isEnabled());
        next.performClick();
    }

    /** Asks for a code on the code page; the stand-in "sends" it and gives it as a phone would. */
    private String requestSmsCode(Activity screen, String countryCode, String phone) throws Exception {
        Button getCode = shown(screen, R.id.global_btn_get_vc);
        // The get-code button is debounced like the other taps, so the clock is moved past the
        // guard first or the click would be dropped.
        passTapGuard();
        getCode.performClick();
        // Polls the server's record for this country code and number; the code exists only after
        // the request reached it, so reading it earlier would give null.
        ServerRule.await(() -> serverRule.server.getSmsCode(countryCode, phone) != null);
        // the 60 s cooldown starts once the server took the request
        ServerRule.await(() -> !getCode.isEnabled());
        // The button's label turns into a countdown ending in " s"; the label is also the
        // assertion message, so a mismatch shows what it said.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith(" s"));
        // Read again rather than kept from the wait's lambda, which only tests for non-null.
        return serverRule.server.getSmsCode(countryCode, phone);
    }

    @Test
    public void phoneCodeLoginGivesTheGameUidAndTokenAndAWrongCodeIsRefused() throws Exception {
        // Starts the phone flow from the game's side; openedScreen then builds the ActivityPhone
        // it launched.
        GlobalSDKGamePlatform.getInstance().loginByMobilePhone(game);
        Activity screen = openedScreen();
        enterPhone(screen, "5550100");

        // no password on this number: the code page
        String code = requestSmsCode(screen, "+1", "5550100");
        VerificationCodeView codeView = shown(screen, R.id.global_verification_code);
        // Picks a code that always differs from the real one: if the server sent 000000 the wrong
        // code is 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Setting the full text on the code view submits it, so no button is tapped here.
        codeView.setText(wrong);
        // A refusal has no callback to wait for, so the test settles, pauses 300 ms of real time
        // for the request to come back, and settles again before asserting that nobody logged in.
        ServerRule.await(() -> true);
        Thread.sleep(300);
        ServerRule.await(() -> true);
        assertNull("a wrong code must not log in", login.get());
        // A refused code keeps the screen open for another try.
        assertFalse(screen.isFinishing());

        codeView.setText(code);
        ServerRule.await(() -> login.get() != null);
        // A success is written as ok, a numeric uid and a token, checked here as 32 lowercase hex
        // digits; the callback string is the assertion message.
        assertTrue(login.get(), login.get().matches("ok:\\d+:[0-9a-f]{32}"));
        // The screen finishes itself after a successful login.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordLoginSendsThePasswordEncryptedWithTheServersKey() throws Exception {
        // Registered before the call so the server already knows this number has a password when
        // the page is chosen.
        serverRule.server.addPhoneAccount("+1", "5550200", "s3cret!");
        GlobalSDKGamePlatform.getInstance().loginByMobilePhone(game);
        Activity screen = openedScreen();
        enterPhone(screen, "5550200");

        // the number has a password: the password page
        EditText password = shown(screen, R.id.global_edit_pwd);
        Button loginButton = shown(screen, R.id.global_btn_pwd_login);
        password.setText("wrong-one");
        loginButton.performClick();
        // As with the wrong code, no failure callback reports the refusal, so a fixed pause lets
        // the request finish.
        Thread.sleep(300);
        ServerRule.await(() -> true);
        assertNull("a wrong password must not log in", login.get());

        password.setText("s3cret!");
        loginButton.performClick();
        ServerRule.await(() -> login.get() != null);
        // Only the prefix is checked here; the token format is covered by the code login test.
        assertTrue(login.get(), login.get().startsWith("ok:"));
    }

    @Test
    public void countryPickerReturnsTheChosenCode() throws Exception {
        GlobalSDKGamePlatform.getInstance().loginByMobilePhone(game);
        Activity screen = openedScreen();
        // Kept before the picker opens so the same view can be read after the list closes.
        TextView countryCode = shown(screen, R.id.global_phone_login_cc);
        shown(screen, R.id.global_view_country).performClick();

        // the stand-in's list: +1, +44, +81, ...
        RecyclerView list = shown(screen, R.id.global_recycle_phone_country);
        // Waits for the adapter and at least three rows, since the third row is read next.
        ServerRule.await(() -> list.getAdapter() != null && list.getChildCount() > 2);
        // Index 2 is the third row of the server's country list, expected to be Japan.
        TextView japan = list.getChildAt(2).findViewById(R.id.global_tv_country_name);
        assertEquals("Japan", japan.getText().toString());
        list.getChildAt(2).performClick();

        // The code label shows again once the picker closes, which means the choice was applied.
        ServerRule.await(() -> countryCode.isShown());
        assertEquals("+81", countryCode.getText().toString());
        enterPhone(screen, "9012345678");
        // Requesting a code with +81 proves the chosen country code is what the server receives
        // with the number.
        requestSmsCode(screen, "+81", "9012345678");
    }

    @Test
    public void bindPhoneAfterGuestLoginAndRefusedWithoutUser() throws Exception {
        // Holds the bind result as ok:type:id or fail:code, in the same style as the login string.
        AtomicReference<String> bind = new AtomicReference<>();
        IGlobalSdkAPICallback.IThirdBindCallback callback = new IGlobalSdkAPICallback.IThirdBindCallback() {
            @Override
            public void onBindSuccess(String type, String id) {
                bind.set("ok:" + type + ":" + id);
            }

            @Override
            public void onBindFail(int code, String msg) {
                bind.set("fail:" + code);
            }
        };
        // a guest logs in and out: nobody is logged in, and the bind is refused
        guestLogin();
        passTapGuard();
        GlobalSDKGamePlatform.getInstance().logout(game);
        // Waits until the SDK reports no user, so the bind below runs with nobody logged in.
        ServerRule.await(() -> GlobalSDKGamePlatform.getInstance().getUserInfo(game) == null);
        GlobalSDKGamePlatform.getInstance().bindMobilePhone(game, callback);
        ServerRule.await(() -> bind.get() != null);
        // The refusal arrives through onBindFail, so the expected string carries its code.
        assertEquals("fail:104", bind.get());

        // A second guest login supplies the uid that the bind must report.
        String guestUid = guestLogin();
        // Cleared so the wait below sees only the second bind's result.
        bind.set(null);
        GlobalSDKGamePlatform.getInstance().bindMobilePhone(game, callback);
        Activity screen = openedScreen();
        enterPhone(screen, "5550300");
        String code = requestSmsCode(screen, "+1", "5550300");
        VerificationCodeView codeView = shown(screen, R.id.global_verification_code);
        codeView.setText(code);
        ServerRule.await(() -> bind.get() != null);
        // The bind reports type 7 and the guest's own uid as the id.
        assertEquals("ok:7:" + guestUid, bind.get());
    }

    /** The SDK's login screen's e-mail button (the stand-in offers guest and e-mail); the address typed. */
    private Activity emailEntered(String email) throws Exception {
        // The SDK login screen is launched from the game like the other screens, so the guard is
        // passed first.
        passTapGuard();
        GlobalSDKUIPlatform.getInstance().loginBySdkView(game);
        ActivityLogin loginScreen = LoginScreensTest.next(game, ActivityLogin.class);
        assertTrue(loginScreen.getCurrentFragment() instanceof FragmentLogin);
        LoginScreensTest.tap(loginScreen, "global_btn_login_middle");
        ActivityPhone screen = LoginScreensTest.next(loginScreen, ActivityPhone.class);
        // Confirms the middle button opened ActivityPhone on the e-mail entry fragment and not
        // some other page.
        assertTrue(screen.getCurrentFragment() instanceof FragmentEmailLoginMain);
        EditText emailField = shown(screen, R.id.global_edit_email);
        emailField.setText(email);
        // Going on from the address leads to the code page or the password page, depending on the
        // server's record for it.
        shown(screen, R.id.global_email_btn_next).performClick();
        return screen;
    }

    @Test
    public void emailCodeLoginFromTheLoginScreenAndAWrongCodeIsRefused() throws Exception {
        Activity screen = emailEntered("mail@example.com");
        Button getCode = shown(screen, R.id.global_btn_get_vc);
        passTapGuard();
        getCode.performClick();
        // The false flag keeps these codes apart from the ones the APJ tests read with true.
        ServerRule.await(() -> serverRule.server.getEmailCode("mail@example.com", false) != null);
        String code = serverRule.server.getEmailCode("mail@example.com", false);
        VerificationCodeView codeView = shown(screen, R.id.global_verification_code);
        // Same choice as in the phone test: a six-digit code that cannot match the one the server
        // sent.
        codeView.setText(code.equals("000000") ? "111111" : "000000");
        // No failure callback to await, so a fixed pause lets the refused request come back.
        Thread.sleep(300);
        ServerRule.await(() -> true);
        assertNull("a wrong code must not log in", login.get());

        codeView.setText(code);
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().matches("ok:\\d+:[0-9a-f]{32}"));
    }

    @Test
    public void emailPasswordLoginFromTheLoginScreen() throws Exception {
        // Giving the address a password makes the server send this flow to the password page.
        serverRule.server.addEmailAccount("pass@example.com", "m4il-pw");
        Activity screen = emailEntered("pass@example.com");
        // the address has a password: the password page
        ServerRule.await(() -> ((BaseActivity) screen).getCurrentFragment() instanceof FragmentPhoneEmailPassword);
        EditText password = shown(screen, R.id.global_edit_pwd);
        password.setText("m4il-pw");
        shown(screen, R.id.global_btn_pwd_login).performClick();
        ServerRule.await(() -> login.get() != null);
        assertTrue(login.get(), login.get().startsWith("ok:"));
    }

    /** An A+ Japan login, then the APJ settings page from the user center. */
    private ActivityPhone apjSettings() throws Exception {
        // an A+ Japan login (a new device: the mailed code confirms it)
        serverRule.server.addApjAccount("apj@example.com", "pass1234");
        // The result of this login comes through the same game callback, awaited further down.
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(game, GlobalSDKPlatform.THIRD_TYPE.APJ, false);
        Activity apjLogin = openedScreen();
        ((EditText) shown(apjLogin, R.id.global_edit_apj_login_email)).setText("apj@example.com");
        ((EditText) shown(apjLogin, R.id.global_edit_apj_login_pwd)).setText("pass1234");
        passTapGuard();
        // On an unknown device the login asks for a mailed code, which the server already holds
        // when the next line reads it.
        shown(apjLogin, R.id.global_apj_btn_login).performClick();
        ((EditText) shown(apjLogin, R.id.global_edit_apj_vcode)).setText(serverRule.server.getEmailCode("apj@example.com", true));
        passTapGuard();
        // Confirming the code completes the login, and the game's callback then sets the shared
        // login value.
        shown(apjLogin, R.id.global_apj_btn_register_next).performClick();
        ServerRule.await(() -> login.get() != null);

        passTapGuard();
        // Both callbacks are empty: success is shown by the user center activity being started
        // next.
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(game, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
            }

            @Override
            public void onOpenFail() {
            }
        });
        ActivityUserCenter center = LoginScreensTest.next(game, ActivityUserCenter.class);
        RecyclerView options = shown(center, R.id.rv_center_function);
        // The RecyclerView lays out no rows until it is measured and laid out, so it is given an
        // 800 by 2000 pixel box before its children are read.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 2000);
        // Rows are matched by their text against the APJ settings string, not by position, and the
        // matching row is clicked.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.tv_item_user_center_function);
            if (option.getText().toString().equals(center.getString(R.string.global_lib_center_apj_setting_txt))) {
                options.getChildAt(i).performClick();
            }
        }
        // The settings page is another ActivityPhone, started by the user center.
        return LoginScreensTest.next(center, ActivityPhone.class);
    }

    @Test
    public void apjSettingsResetThePasswordWithTheMailedCode() throws Exception {
        ActivityPhone settings = apjSettings();
        // the code mailed to the account's address, then the new password
        passTapGuard();
        // Chooses the password-reset branch of the settings page.
        shown(settings, R.id.global_apj_btn_reset_pwd).performClick();
        passTapGuard();
        // On this page the button asks the server to mail a code to the account's address.
        shown(settings, R.id.global_btn_apj_register).performClick();
        ServerRule.await(() -> serverRule.server.getEmailCode("apj@example.com", true) != null);
        ((EditText) shown(settings, R.id.global_edit_apj_vcode)).setText(serverRule.server.getEmailCode("apj@example.com", true));
        passTapGuard();
        shown(settings, R.id.global_apj_btn_register_next).performClick();
        ((EditText) shown(settings, R.id.global_edit_apj_register_pwd)).setText("newpass1");
        ((EditText) shown(settings, R.id.global_edit_apj_register_pwd_ag)).setText("newpass1");
        shown(settings, R.id.global_apj_btn_register).performClick();
        // The server's stored password is polled, since no callback reports the reset.
        ServerRule.await(() -> serverRule.server.isApjPassword("apj@example.com", "newpass1"));
    }

    @Test
    public void apjSettingsMoveTheAccountToANewAddress() throws Exception {
        ActivityPhone settings = apjSettings();
        passTapGuard();
        // Chooses the address-change branch of the settings page.
        shown(settings, R.id.global_apj_btn_reset_email).performClick();
        // the code mailed to the present address, then one mailed to the new address
        passTapGuard();
        shown(settings, R.id.global_btn_apj_register).performClick();
        ServerRule.await(() -> serverRule.server.getEmailCode("apj@example.com", true) != null);
        ((EditText) shown(settings, R.id.global_edit_apj_vcode)).setText(serverRule.server.getEmailCode("apj@example.com", true));
        passTapGuard();
        shown(settings, R.id.global_apj_btn_register_next).performClick();
        // The new-address field appears only after the first code is accepted, so it is awaited
        // before typing.
        ServerRule.await(() -> LoginScreensTest.view(settings, "global_edit_apj_register_email").isShown());
        LoginScreensTest.type(settings, "global_edit_apj_register_email", "moved@example.com");
        passTapGuard();
        LoginScreensTest.tap(settings, "global_btn_apj_register");
        ServerRule.await(() -> serverRule.server.getEmailCode("moved@example.com", true) != null);
        LoginScreensTest.type(settings, "global_edit_apj_vcode", serverRule.server.getEmailCode("moved@example.com", true));
        passTapGuard();
        LoginScreensTest.tap(settings, "global_apj_btn_register_next");
        // Afterwards the account answers to the new address with the old password, and the old
        // address no longer does.
        ServerRule.await(() -> serverRule.server.isApjPassword("moved@example.com", "pass1234"));
        assertFalse(serverRule.server.isApjPassword("apj@example.com", "pass1234"));
    }
}
