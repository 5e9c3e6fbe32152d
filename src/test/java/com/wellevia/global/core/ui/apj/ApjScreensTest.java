/*
 * Drives the APJ login and registration pages on a Robolectric phone screen through the game's
 * third-party login call. The codes the APJ pages ask for are read from the local server that the
 * shared rule runs. Each test starts at thirdLoginByGame, takes the screen it opened, fills fields
 * and clicks. Results are checked through toasts, the login reference and the codes the server
 * still holds.
 */
package com.wellevia.global.core.ui.apj;

import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.PhoneScreensTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.brimemex.pwmru.R;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.server.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * A+ Japan: the game's third-party login "apj" opens the APJ pages in ActivityPhone; a login from
 * a new device needs the code A+ Japan mails (the stand-in plays the service behind the SDK
 * server's proxy), and the APJ token then logs in to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ApjScreensTest extends PhoneScreensTestBase {

    @Test
    public void newDeviceLoginNeedsTheMailedCodeThenTheGameLogsIn() throws Exception {
        // The account is registered on the server first, so the email and password pass and the
        // page that follows asks for the mailed code.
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
        // Read after the login click, because that click is what makes the server mail the code.
        String mailed = serverRule.server.getEmailCode("apj@example.com", true);
        assertNotNull(mailed);
        // Picks a code sure to differ from the mailed one: if the mailed code is 000000 the wrong
        // one is 111111, otherwise it is 000000.
        code.setText(mailed.equals("000000") ? "111111" : "000000");
        assertTrue(next.isEnabled());
        passTapGuard();
        next.performClick();
        // A wrong code only raises the error toast, and login stays null, so the game was not
        // signed in by it.
        ServerRule.await(() -> "verification code error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.get());

        // The right code on the same page and the same Next button now goes through.
        code.setText(mailed);
        passTapGuard();
        next.performClick();
        // login holds the game's result once it arrives, and it must begin with ok:.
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
        // The register click makes the server mail a code, and the test waits until one is stored
        // before reading it.
        ServerRule.await(() -> serverRule.server.getEmailCode("new@example.com", true) != null);
        EditText code = shown(screen, R.id.global_edit_apj_vcode);
        code.setText(serverRule.server.getEmailCode("new@example.com", true));
        passTapGuard();
        shown(screen, R.id.global_apj_btn_register_next).performClick();

        EditText pwd = shown(screen, R.id.global_edit_apj_register_pwd);
        EditText again = shown(screen, R.id.global_edit_apj_register_pwd_ag);
        pwd.setText("newpass1");
        again.setText("newpass1");
        // The same button id as the first register step, now submitting the password pair.
        shown(screen, R.id.global_apj_btn_register).performClick();

        // registered: back on the login page with the address filled in
        ServerRule.await(() -> "Registered. Please log in.".equals(ShadowToast.getTextOfLatestToast()));
        EditText loginEmail = shown(screen, R.id.global_edit_apj_login_email);
        assertEquals("new@example.com", loginEmail.getText().toString());
        // After registration the server no longer holds a code for the address.
        assertNull(serverRule.server.getEmailCode("new@example.com", true));
    }
}
