/*
 * Tests third-party sign-in as the game starts it. Each login clears the login reference, calls
 * thirdLoginByGame and builds the screen the SDK started. A scripted action runs on that screen,
 * and its result is returned to the game activity; the test then waits for the login callback.
 * Web-view logins are driven by offering a redirect URL to the screen's WebViewClient. The local
 * server issues the codes and tokens that those redirects carry. The server then redeems them, and
 * it holds the bound accounts.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.credentials.CredentialManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.server.LocalSdkServer;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Third-party sign-in from the game's calls: the SDK sign-ins (stand-ins that answer cancelled)
 * and the web-view login, whose page redirects to the intercept URL with the provider's code,
 * which the server redeems.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** VK's login type on the server. */
    private static final int VK = 9;
    /** VK's client and the redirect its authorize page goes back to, in the game's settings. */
    private static final String VK_CLIENT = "51000001";
    private static final String VK_REDIRECT = "pwmvk://login";

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    /** What the login callback got last: "ok:" uid and token, "cancel", or "fail:" and the code. */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ServerRule.initSdk(activity, login, null);
    }

    /** Builds the sign-in screen the game's activity started last, and hands its result back. */
    private Activity runStartedScreen(ScreenAction action) throws Exception {
        // getNextStartedActivityForResult takes the intent out of Robolectric's queue, so each
        // call sees the screen started after the last one.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(started);
        // The class comes from the intent's component, so every sign-in screen is built the same
        // way.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        action.run(shown);
        // The idle lets the screen's posted finish and result run before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(shown);
        // Every action here must end the screen; its result code and intent are then delivered to
        // the game activity as onActivityResult would deliver them.
        assertTrue(shown.isFinishing());
        Shadows.shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        return shown;
    }

    private interface ScreenAction {
        void run(Activity screen) throws Exception;
    }

    /**
     * The page the web-view login loaded (checked by pageCheck), after the user signed in there,
     * redirects to the login's intercept URL.
     */
    private static ScreenAction pageRedirects(ScreenAction pageCheck, String redirect) {
        // The action checks the screen type and the loaded page, then offers the redirect.
        // shouldOverrideUrlLoading must return true, so the login takes that URL itself rather
        // than letting the WebView load it.
        return screen -> {
            assertTrue(screen instanceof WebViewLoginActivity);
            pageCheck.run(screen);
            WebView webView = screen.findViewById(R.id.global_mail_ru_login_view);
            assertTrue(Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(Uri.parse(redirect))));
        };
    }

    private static String loadedPage(Activity screen) {
        return Shadows.shadowOf((WebView) screen.findViewById(R.id.global_mail_ru_login_view)).getLastLoadedUrl();
    }

    /** VK's authorize page for the game's client redirects with a code. */
    private static ScreenAction vkRedirectsWith(String code) {
        return pageRedirects(screen -> {
            Uri page = Uri.parse(loadedPage(screen));
            // The loaded authorize URL must be on oauth.vk.com and carry the game's client id.
            assertEquals("oauth.vk.com", page.getHost());
            assertEquals(VK_CLIENT, page.getQueryParameter("client_id"));
        }, VK_REDIRECT + "?code=" + code);
    }

    private static WebResourceRequest request(Uri url) {
        // Defaults to a main-frame request, as a page redirect is.
        return request(url, true);
    }

    private static WebResourceRequest request(Uri url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                // Every request built here claims to be a redirect.
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private void thirdLogin(String type, ScreenAction action) throws Exception {
        // Cleared first, so the await below waits for this login's answer and not an earlier one.
        login.set(null);
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, type, false);
        // The idle lets the SDK start its screen before runStartedScreen looks for it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        runStartedScreen(action);
        ServerRule.await(() -> login.get() != null);
    }

    @Test
    public void sdkSignInsComeBackCancelled() throws Exception {
        // The LINE, Huawei, Honor and Facebook sign-in screens close cancelled: LINE and Facebook
        // report a cancel, the Huawei and Honor logins report every unsuccessful sign-in as a
        // failure (102).
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.LINE, screen -> { });
        assertEquals("cancel", login.get());
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.HW, screen -> { });
        assertEquals("fail:102", login.get());
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.HONOR, screen -> { });
        assertEquals("fail:102", login.get());
        login.set(null);
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, GlobalSDKPlatform.THIRD_TYPE.FACEBOOK, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The user closes Facebook's login screen.
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("cancel", login.get());
        // With Google services on the device, Google asks the Credential Manager for a Google id;
        // the user closes its account sheet (the system service answers TYPE_USER_CANCELED) and
        // the Google login reports every credential error as a failure (102).
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(gms);
        Class<?> service = Class.forName("android.credentials.ICredentialManager");
        // A proxy for the credential service: executeGetCredential calls onError on its second
        // argument with the cancel type, and every other method returns null.
        Object closesSheet = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            if (method.getName().equals("executeGetCredential")) {
                args[1].getClass().getMethod("onError", String.class, String.class).invoke(args[1],
                        "android.credentials.GetCredentialException.TYPE_USER_CANCELED", "closed");
            }
            return null;
        });
        // The proxy replaces the CredentialManager's mService field by reflection, so the Google
        // login's request reaches it.
        Field mService = CredentialManager.class.getDeclaredField("mService");
        mService.setAccessible(true);
        mService.set(activity.getSystemService(CredentialManager.class), closesSheet);
        login.set(null);
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, GlobalSDKPlatform.THIRD_TYPE.GOOGLE, false);
        ServerRule.await(() -> login.get() != null);
        assertEquals("fail:102", login.get());
    }

    @Test
    public void webLoginCodeGoesToTheServerAndTheGameGetsItsUser() throws Exception {
        // A code from the server for VK account vk-42.
        String code = serverRule.server.issueThirdCode(VK, "vk-42");
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.VK, vkRedirectsWith(code));
        // The ok answer holds uid and token, so it splits into three parts.
        String[] answer = login.get().split(":");
        assertEquals(login.get(), "ok", answer[0]);
        assertEquals(3, answer.length);

        // The code is used up: sent again, the server refuses it and the game hears the refusal.
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.VK, vkRedirectsWith(code));
        // The same code a second time is refused with the server's CODE_THIRD_AUTH_REFUSED.
        assertEquals("fail:" + LocalSdkServer.CODE_THIRD_AUTH_REFUSED, login.get());
    }

    @Test
    public void gameWebLoginPagesHandTheirTokenToTheServer() throws Exception {
        // Steam, X and PlayStation sign in on the game's own pages, which end at the web-login
        // scheme with the account and its token; InfiPlay's page ends at its callNative URL;
        // Apple's at its callback with the code and the id token (its subject is the account) in
        // the fragment; Crunchyroll's at its redirect URI with a code the server redeems.
        String web = "pwmweb://third-login?thirdId=%s&accessToken=%s&thirdName=Gabe";
        // Each row gives the login type, the type number the server issues for (as VK is), the
        // path the loaded page must have, and the redirect pattern. A fifth entry marks a page
        // that returns a code, not a token.
        String[][] logins = {
                {GlobalSDKPlatform.THIRD_TYPE.STEAM, "20", "/third/steam/login", web},
                {GlobalSDKPlatform.THIRD_TYPE.TWITTER, "3", "/third/twitter/login", web},
                {GlobalSDKPlatform.THIRD_TYPE.PLAYSTATION, "23", "/third/playstation/login", web},
                {GlobalSDKPlatform.THIRD_TYPE.INFIPLAY, "16", "/third/infiplay/login",
                        "https://infiplay.com/oauth/callNative?id=%s&fauth=%s&login=Gabe"},
                {GlobalSDKPlatform.THIRD_TYPE.APPLE, "11", "/auth/authorize", "https://pwm.example/apple/callback"
                        + "#code=%2$s&id_token=eyJhbGciOiJub25lIn0.eyJzdWIiOiJhcHBsZS0xIn0.sig"},
                {GlobalSDKPlatform.THIRD_TYPE.CR, "25", "/authorize", "pwmcr://login?code=%2$s", "code"}};
        for (String[] l : logins) {
            // Rows with a fifth entry get a one-time code, the others a token, both for the
            // account named type plus -1.
            String token = l.length > 4 ? serverRule.server.issueThirdCode(Integer.parseInt(l[1]), l[0] + "-1")
                    : serverRule.server.issueThirdToken(Integer.parseInt(l[1]), l[0] + "-1");
            thirdLogin(l[0], pageRedirects(
                    screen -> assertTrue(loadedPage(screen), Uri.parse(loadedPage(screen)).getPath().equals(l[2])),
                    String.format(l[3], l[0] + "-1", token)));
            assertTrue(l[0] + " " + login.get(), login.get().startsWith("ok:"));
        }
    }

    @Test
    public void mailRuTokenFetchesItsUserThenSignsIn() throws Exception {
        // Mail.ru's page redirects with the token in the fragment; the SDK asks users.getInfo
        // (signed with the app secret) for its user and signs that user in.
        String page = "https://connect.mail.ru/oauth/success.html#access_token=%s&x_mailru_vid=mailru-1";
        ScreenAction authorize = screen -> assertEquals("connect.mail.ru", Uri.parse(loadedPage(screen)).getHost());
        // The token is issued for mailru-1, the account the redirect names as x_mailru_vid.
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.MAILRU, pageRedirects(authorize,
                String.format(page, serverRule.server.issueThirdToken(15, "mailru-1"))));
        assertTrue(login.get(), login.get().startsWith("ok:"));

        // A token Mail.ru never issued gets its error answer, and the login fails.
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.MAILRU, pageRedirects(authorize, String.format(page, "forged")));
        // A token the server never issued fails the login.
        assertEquals("fail:102", login.get());
    }

    @Test
    public void aMissingPageIconKeepsTheLoginPage() throws Exception {
        String code = serverRule.server.issueThirdCode(VK, "vk-43");
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.VK, screen -> {
            WebView webView = screen.findViewById(R.id.global_mail_ru_login_view);
            // The page's icon is not found (404): the login page stays.
            Shadows.shadowOf(webView).getWebViewClient().onReceivedHttpError(webView,
                    request(Uri.parse("https://oauth.vk.com/favicon.ico"), false),
                    new android.webkit.WebResourceResponse("image/x-icon", "utf-8", 404, "Not Found", null, null));
            assertEquals(android.view.View.VISIBLE, webView.getVisibility());
            // The redirect still completes the login within the same screen action.
            vkRedirectsWith(code).run(screen);
        });
        assertTrue(login.get(), login.get().startsWith("ok:"));
    }

    @Test
    public void backOnTheWebLoginCancels() throws Exception {
        // Back on the web login finishes the screen as a cancel.
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.VK, screen -> screen.onBackPressed());
        assertEquals("cancel", login.get());
    }

    @Test
    public void bindThroughTheGameThenTheThirdAccountSignsInTheGuest() throws Exception {
        // Signs in a guest first and keeps its uid.
        String guest = ServerRule.guestLogin(activity, login)[0];

        AtomicReference<String> bind = new AtomicReference<>();
        // The bind takes the VK web screen as the login does, with the same redirect.
        GlobalSDKGamePlatform.getInstance().bindThirdByGame(activity, "", "", GlobalSDKPlatform.THIRD_TYPE.VK, false,
                new IGlobalSdkAPICallback.IThirdBindCallback() {
                    @Override
                    public void onBindSuccess(String type, String id) {
                        bind.set("ok:" + type);
                    }

                    @Override
                    public void onBindFail(int code, String msg) {
                        bind.set(code + ":" + msg);
                    }
                });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A code for vk-7 binds that VK account to the guest.
        runStartedScreen(vkRedirectsWith(serverRule.server.issueThirdCode(VK, "vk-7")));
        ServerRule.await(() -> bind.get() != null);
        assertEquals("ok:vk", bind.get());

        // Signing in with the bound vk-7 returns the guest's uid; the token after the last colon
        // is dropped from the comparison.
        thirdLogin(GlobalSDKPlatform.THIRD_TYPE.VK, vkRedirectsWith(serverRule.server.issueThirdCode(VK, "vk-7")));
        assertEquals("ok:" + guest, login.get().substring(0, login.get().lastIndexOf(':')));
    }

    @Test
    public void playStationLoginUrlUnreachableFailsTheLogin() throws Exception {
        login.set(null);
        // The server is stopped, so the SDK's call to it cannot be answered.
        serverRule.server.stop();
        GlobalSDKGamePlatform.getInstance().thirdLoginByGame(activity, GlobalSDKPlatform.THIRD_TYPE.PLAYSTATION, false);
        ServerRule.await(() -> login.get() != null);
        // Only the fail: prefix is checked, not a particular code.
        assertTrue(login.get(), login.get().startsWith("fail:"));
    }
}
