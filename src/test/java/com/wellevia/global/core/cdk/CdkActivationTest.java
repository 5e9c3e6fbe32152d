/*
 * Tests the CD-key activation gate end to end, through the real ActivateCodeActivity screen. A
 * guest is logged in before each test, loginByCDKey opens the screen, and the test types a key and
 * clicks confirm. The shared callback records "finish" or "cancel" in result, and openGate clears
 * it, so each step asserts only what its own call produced. The first test runs the stages in
 * order on one account: a cancel, a refused key, an accepted key, and then a call that finishes
 * without any screen because the account is already activated.
 */
package com.wellevia.global.core.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.ui.LoginScreensTest;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The CD-key gate after a login: GlobalSDKPlatform.loginByCDKey opens the activation screen while
 * the server says the account needs a key, refuses a key it doesn't know and lets the game on
 * with one it knows.
 */
@RunWith(RobolectricTestRunner.class)
public class CdkActivationTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity game;
    /** What the game's activation callback got last: "finish" or "cancel". */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * One callback instance serves every gate call in a test, so result always holds the latest
     * answer and must be reset before the next call.
     */
    private final IGlobalSdkAPICallback.IActivateCodeCallback callback = new IGlobalSdkAPICallback.IActivateCodeCallback() {
        @Override
        public void finish() {
            result.set("finish");
        }

        @Override
        public void cancel() {
            result.set("cancel");
        }
    };

    @Before
    public void startInitAndLogIn() throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicReference<String> login = new AtomicReference<>();
        ServerRule.initSdk(game, login, null);
        ServerRule.guestLogin(game, login);
    }

    /**
     * Clears the last answer, starts the gate for "server-1" and returns the activation screen
     * that LoginScreensTest.next finds started from the game.
     */
    private ActivateCodeActivity openGate() throws Exception {
        result.set(null);
        GlobalSDKGamePlatform.getInstance().loginByCDKey(game, "server-1", callback);
        return LoginScreensTest.next(game, ActivateCodeActivity.class);
    }

    /**
     * Fills the key field and presses confirm; the enabled check fails the test early if the
     * screen keeps confirm disabled for the typed text.
     */
    private static void submit(ActivateCodeActivity screen, String code) {
        TextView input = screen.findViewById(ResourceHelper.getId(screen, "global_cdk_input_edit"));
        input.setText(code);
        View confirm = screen.findViewById(ResourceHelper.getId(screen, "global_cdk_input_confirm"));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    @Test
    public void onlyAKeyTheServerKnowsOpensTheGate() throws Exception {
        // This is the only key registered on the server, so any other key the test types is
        // unknown to it.
        serverRule.server.addActivateCode("KEY-2024-OK");

        // Closing the screen is a cancel, not a pass.
        ActivateCodeActivity screen = openGate();
        screen.findViewById(ResourceHelper.getId(screen, "global_head_nav_close")).performClick();
        assertEquals("cancel", result.get());
        assertTrue(screen.isFinishing());

        // The gate stays: an unknown key is refused with the server's message.
        ActivateCodeActivity again = openGate();
        submit(again, "KEY-2024-NO");
        // The refusal arrives as a toast once the server answers, so the test waits for a toast
        // before reading its text.
        ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("activation code invalid(40004)", ShadowToast.getTextOfLatestToast());
        // A refused key reports neither finish nor cancel to the game, and the screen stays open
        // for another try.
        assertNull(result.get());
        assertFalse(again.isFinishing());
        TextView input = again.findViewById(ResourceHelper.getId(again, "global_cdk_input_edit"));
        // The field is emptied after a refusal, so the next submit types into an empty field.
        assertEquals("", input.getText().toString());

        // The known key passes it.
        submit(again, "KEY-2024-OK");
        ServerRule.await(() -> result.get() != null);
        assertEquals("finish", result.get());
        assertEquals("Activated.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());

        // Activated, the account goes on without the screen.
        result.set(null);
        // Uses the same server id as openGate; the account is now activated, so the callback
        // finishes without the screen opening.
        GlobalSDKGamePlatform.getInstance().loginByCDKey(game, "server-1", callback);
        ServerRule.await(() -> result.get() != null);
        assertEquals("finish", result.get());
        // The looper is idled before looking, so a screen start still queued on the main looper
        // would be seen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void backOnTheGateIsACancel() throws Exception {
        ActivateCodeActivity screen = openGate();
        // Back behaves like the close button: the game gets "cancel" and the screen finishes.
        screen.onBackPressed();
        assertEquals("cancel", result.get());
        assertTrue(screen.isFinishing());
    }
}
