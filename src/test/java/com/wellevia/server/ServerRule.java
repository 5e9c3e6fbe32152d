/*
 * JUnit rule that gives each test a fresh local SDK server and settings overrides that send the
 * SDK to it, plus helpers for the game's first calls. before() starts the server and redirects
 * every domain setting ahead of the test's own @Before; after() stops it. initSdk and guestLogin
 * wrap the SDK calls in callbacks that write into AtomicReferences, and use await to pump the main
 * looper until those answers appear.
 */
package com.wellevia.server;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.utils.DomainUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * Starts the server stand-in on a free local port and points the settings' domains at it, as a
 * run of the program on this machine does; {@link #await} runs the main looper until a condition
 * holds, while the SDK's requests go out on their own threads.
 */
public class ServerRule extends ExternalResource {

    /**
     * Set anew in before() for every test; tests read its port and the requests it recorded.
     */
    public LocalSdkServer server;

    @Override
    protected void before() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is keyed with the same game_key the SDK reads from its settings.
        server = new LocalSdkServer(ConfigReader.getString(context, "game_key"));
        // Port 0 leaves the choice of port to the system; getPort gives the one actually bound.
        server.start(0);
        String url = "http://127.0.0.1:" + server.getPort();
        // These settings take the URL itself as a plain string.
        for (String key : new String[]{"sdk_domain", "sdk_assist_domain", "gateway_domains", "dfga_client_domains",
                "mailru_api_domain"}) {
            ConfigReader.setOverride(key, url);
        }
        // These take a list of domains instead: a one-element array, and for globalSdk a map whose
        // gmapiDomain entry is such an array.
        ConfigReader.setOverride("dfga_logx_domains", new String[]{url});
        ConfigReader.setOverride("globalSdk", Collections.singletonMap("gmapiDomain", new String[]{url}));
        // The SDK's domain list is static and outlives a test in Robolectric's shared sandbox: start
        // it again from the settings, as a new process does, not from an earlier test's server.
        DomainUtils.setDomains(null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the looper's, since the answers come from real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once; an exception it throws ends the wait and reaches the test.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs callbacks the background threads posted to the main looper; the short sleep
            // then gives those threads time to move on.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The game's first call, initSdk, from its started activity, with callbacks that keep their
     * last answer: the login's in login ("ok:" uid ":" token, "fail:" code or "cancel"), the
     * logout's in logout (its method or "fail:" code); either may be null. Waits for init to end.
     */
    public static void initSdk(Activity game, AtomicReference<String> login, AtomicReference<String> logout)
            throws Exception {
        // Null arguments are replaced by references nobody reads, so the listeners below always
        // have somewhere to write.
        AtomicReference<String> logins = login == null ? new AtomicReference<>() : login;
        AtomicReference<String> logouts = logout == null ? new AtomicReference<>() : logout;
        AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(game, () -> finished.set(true),
                new IGlobalSdkAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String token, String deviceId) {
                        logins.set("ok:" + userId + ":" + token);
                    }

                    @Override
                    public void onLoginFail(int errorCode, String errorMessage, String userId) {
                        logins.set("fail:" + errorCode);
                    }

                    @Override
                    public void onLoginCancel() {
                        logins.set("cancel");
                    }

                    // A privacy refusal writes nothing, so login keeps its previous value.
                    @Override
                    public void onDisagreePrivacy() {
                    }
                },
                new IGlobalSdkAPICallback.ILogoutCallback() {
                    @Override
                    public void onLogoutSuccess(String method) {
                        logouts.set(method);
                    }

                    @Override
                    public void onLogoutFail(int errorCode, String errorMessage) {
                        logouts.set("fail:" + errorCode);
                    }
                });
        // Returns only once the init callback has run, so the SDK is ready for the test's next
        // call.
        await(finished::get);
    }

    /**
     * The game's guest login (no screen) after {@link #initSdk} with login: waits for the answer,
     * which must be a success, and gives its uid and token.
     */
    public static String[] guestLogin(Activity game, AtomicReference<String> login) throws Exception {
        // Cleared first so the wait below needs a fresh answer, not one left by an earlier login.
        login.set(null);
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(game);
        await(() -> login.get() != null);
        // Splitting "ok:1001:abc" gives ok, 1001 and abc; the assertion message is the whole
        // answer, so a "fail:5" shows its code.
        String[] answer = login.get().split(":");
        assertEquals(login.get(), "ok", answer[0]);
        return new String[]{answer[1], answer[2]};
    }
}
