/*
 * Sets up what each ActivityPhone test needs: a fresh game activity and an initialised SDK per
 * test, with the login callback's result kept in login. It adds helpers to build the activity the
 * game launched, wait for a view to be shown, and move the Robolectric clock past the screens' tap
 * debounce. Tests call openedScreen only after an SDK call has started a screen, and passTapGuard
 * before each tap the screens debounce.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start both ActivityPhone test classes share: the program started and initialised with the
 * game's login callback recorded, the screen the game's call opened, and the tap guard passed.
 */
public abstract class PhoneScreensTestBase {

    /**
     * A JUnit rule, so it runs around every test; tests reach the server through
     * serverRule.server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    protected UnityPlayerActivity game;
    /** What the game's login callback got last: "ok:" with uid and token, "cancel" or "fail:". */
    protected final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Passes the shared login reference so that the SDK's login callback writes into it.
        ServerRule.initSdk(game, login, null);
    }

    /** The screen the game's call opened, built and shown. */
    protected Activity openedScreen() throws Exception {
        // Drains pending work first so the launch made by the game's call has been recorded.
        ServerRule.await(() -> true);
        Intent intent;
        do {
            // the start asked for permissions too
            intent = Shadows.shadowOf(game).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        assertEquals(ActivityPhone.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist when it is returned.
        return Robolectric.buildActivity(ActivityPhone.class, intent).setup().get();
    }

    /** Waits until the screen shows the view, and gives it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(Activity screen, int id) throws Exception {
        ServerRule.await(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown());
        // Unchecked cast: a wrong type parameter fails at the caller's assignment, not here.
        return (T) screen.findViewById(id);
    }

    /** The test clock when the last guarded tap was made. */
    private static long sLastTap;

    /**
     * The screens drop a tap that follows the last one by less than a second; the guard keeps its
     * times across tests while the test clock starts again, so the clock is moved past them.
     */
    protected static void passTapGuard() {
        // Steps at least 2 s, and further if needed to land 2 s past the last tap on the current
        // clock; for example, a last tap at 10000 ms with the clock at 3000 ms after a reset gives
        // a 9000 ms step.
        long step = Math.max(2000, sLastTap + 2000 - SystemClock.elapsedRealtime());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        // Records the new time so the next call measures from it.
        sLastTap = SystemClock.elapsedRealtime();
    }

    /** A game-mode guest login; gives the uid. */
    protected String guestLogin() throws Exception {
        passTapGuard();
        return ServerRule.guestLogin(game, login)[0];
    }
}
