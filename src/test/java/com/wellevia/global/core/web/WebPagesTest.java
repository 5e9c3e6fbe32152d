/*
 * Starts the Unity activity against the local server, inits the SDK and logs in a guest before
 * every test. Pages are then opened through the SDK's UI and game platforms, and the tests check
 * what the dialog and its WebView show. The WebView is found by walking the view tree. Page events
 * are driven by calling the WebViewClient and WebChromeClient that the SDK installed, reached
 * through Robolectric shadows. Bridge calls are faked by feeding the client a queue URL. The main
 * looper is idled after events so that posted work runs before the assertions.
 */
package com.wellevia.global.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.server.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's web pages after start and guest login: URLs in the web dialog (nav bar, progress,
 * error page), the JS bridge and its secure domains, activity list, details and survey from the
 * activity server, offline packages, and customer service in WebViewProxyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Starts a fresh local server for each test; its port builds site and the config answers.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;
    /** The stand-in's address: the SDK's domains and the activity server. */
    private String site;
    /**
     * The guest's uid from setup, expected back from the bridge and in the survey queries.
     */
    private String uid;
    /**
     * The role given to the activity calls: r7 and s1 come back in getUserInfo and in the survey
     * query, while level 12 is never checked.
     */
    private final RoleInfo role = new RoleInfo.Builder().setRoleId("r7").setServerId("s1").setLevel("12").build();

    @Before
    public void startAndLogin() throws Exception {
        site = "http://127.0.0.1:" + serverRule.server.getPort();
        // Set before the activity and SDK start, so the answers are already in place whenever the
        // SDK asks; customer service points at the server's /help/ path.
        serverRule.server.setConfigAnswer("customerServiceType", 2);
        serverRule.server.setConfigAnswer("customerServiceUrl", site + "/help/");
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicReference<String> login = new AtomicReference<>();
        ServerRule.initSdk(activity, login, null);
        // guestLogin returns an array whose first element is the uid.
        uid = ServerRule.guestLogin(activity, login)[0];
    }

    @Test
    public void openUrlShowsPageWithBarProgressAndErrorPage() throws Exception {
        // addActivity returns the page URL it serves for location home, no server id and id a1.
        String url = serverRule.server.addActivity("home", null, "a1", "Spring Festival");
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, url, true);
        WebView webView = dialogWebView();
        ShadowWebView page = Shadows.shadowOf(webView);
        // The dialog loads the URL unchanged.
        assertEquals(url, page.getLastLoadedUrl());

        // With the nav bar: it shows, and the page's progress shows in it.
        View navigation = find(dialogView(), widget("Navigation"));
        assertEquals(View.VISIBLE, navigation.getVisibility());
        // Calls the chrome client directly, as a page at 40% would; the nav bar's progress bar
        // must follow, with a drawable and not indeterminate.
        page.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, find(navigation, android.widget.ProgressBar.class).getProgress());
        assertNotNull(find(navigation, android.widget.ProgressBar.class).getProgressDrawable());
        assertTrue(!find(navigation, android.widget.ProgressBar.class).isIndeterminate());

        // The page cannot be reached: the network-error page replaces it.
        View error = find(dialogView(), widget("NetErrorLayout"));
        // The error layout is laid out but hidden before any error.
        assertEquals(View.INVISIBLE, error.getVisibility());
        // A connection error for the page's own URL swaps the views: error layout visible, WebView
        // invisible. The idle lets the posted change run first.
        page.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", url);
        idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void backgroundColorOfTheBuilderIsApplied() throws Exception {
        // A builder with one secure domain and a black background; barStyle=0 in the URL keeps the
        // nav bar hidden.
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, new ActivityConfig.Builder()
                .setWebSecurityDomains(new String[]{"https://game.example"})
                .setBackgroundColor(android.graphics.Color.BLACK), "https://game.example/b?barStyle=0", false);
        dialogWebView();
        ActivityDialog dialog = (ActivityDialog) activity.getFragmentManager().findFragmentByTag("ActivityDialog");
        // The color is read from the dialog window's decor view, where the builder's color must
        // land as a ColorDrawable.
        android.graphics.drawable.Drawable bg = dialog.getDialog().getWindow().getDecorView().getBackground();
        assertTrue(String.valueOf(bg), bg instanceof android.graphics.drawable.ColorDrawable);
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) bg).getColor());
    }

    @Test
    public void defaultBackgroundIsLeftAlone() throws Exception {
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, new ActivityConfig.Builder()
                .setWebSecurityDomains(new String[]{"https://game.example"}), "https://game.example/a?barStyle=0", false);
        dialogWebView();
        ActivityDialog dialog = (ActivityDialog) activity.getFragmentManager().findFragmentByTag("ActivityDialog");
        android.graphics.drawable.Drawable plain = dialog.getDialog().getWindow().getDecorView().getBackground();
        // Without a color set, the decor background must not be a white ColorDrawable; any other
        // drawable passes, and so does null, since instanceof is false for it.
        assertFalse(String.valueOf(plain), plain instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) plain).getColor() == android.graphics.Color.WHITE);
    }

    @Test
    public void aMissingImageOfTheHelpPageKeepsThePage() throws Exception {
        // Opens the help page; the intent this starts is then built into a real
        // WebViewProxyActivity, and the empty lambda is the callback.
        WebViewProxyActivity.openUrl(activity, site + "/help/faq", "", true, () -> { });
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        WebViewProxyActivity proxy = Robolectric.buildActivity(WebViewProxyActivity.class, intent).setup().get();
        WebView webView = find(proxy.getWindow().getDecorView(), WebView.class);
        // A sub-resource request: isForMainFrame false marks the image as not the page itself.
        android.webkit.WebResourceRequest image = new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(site + "/help/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A 404 on that image must not hide the page, unlike the main-frame connection error in
        // the first test, which does.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, image,
                new android.webkit.WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void openUrlWithBuilderUsesGameDomainsAndCloseListener() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        ActivityConfig.Builder builder = new ActivityConfig.Builder()
                .setWebSecurityDomains(new String[]{"https://game.example"})
                .setOnWebCloseListener(() -> closed.set(true));
        // The builder's domains cover the URL's host, and its close listener is the only way
        // closed becomes true.
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, builder, "https://game.example/news?barStyle=0", false);
        WebView webView = dialogWebView();
        assertEquals("https://game.example/news?barStyle=0", Shadows.shadowOf(webView).getLastLoadedUrl());
        // No nav bar (barStyle 0).
        assertTrue(find(dialogView(), widget("Navigation")).getVisibility() != View.VISIBLE);

        // The page's close call reaches the builder's listener; it may run later, so the test
        // waits on closed.
        pageCalls(webView, "{\"funcname\":\"close\"}", "");
        ServerRule.await(closed::get);
    }

    @Test
    public void bridgeAnswersUserInfoToThePage() throws Exception {
        AtomicReference<String> jsAction = new AtomicReference<>();
        ActivityBean bean = new ActivityBean();
        // Details for a server s1 activity; the callback records any JS action or failure in
        // jsAction and any close in the flag.
        bean.setTemplateUrl(serverRule.server.addActivity("home", "s1", "a2", "Login Gift"));
        GlobalSDKGamePlatform.getInstance().getActivityDetails(activity, role, bean, detailCallback(jsAction, new AtomicBoolean()));
        WebView webView = dialogWebView();
        // Reports the load first, as a real page would before it calls the bridge.
        pageLoaded(webView);

        pageCalls(webView, "{\"funcname\":\"getUserInfo\"}", "cb1");
        // The answer comes back as evaluated JavaScript that passes a JSON string literal to
        // _handleMessageFromNative.
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // JSONTokener reads the text between the first ( and the last ) as a string value, undoing
        // its escaping; that string is the message JSON.
        String message = (String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue();
        // responseId echoes the call's callbackId cb1, and responseData is itself a JSON string
        // holding the user fields.
        assertEquals("cb1", new JSONObject(message).getString("responseId"));
        JSONObject answer = new JSONObject(new JSONObject(message).getString("responseData"));
        assertEquals(uid, answer.getString("uid"));
        assertEquals("r7", answer.getString("roleId"));
        assertEquals("s1", answer.getString("serviceId"));
        // getUserInfo is answered by the SDK and never reaches the game's onJsAction.
        assertNull(jsAction.get());
    }

    @Test
    public void bridgeRefusesPageOutsideSecureDomains() throws Exception {
        AtomicReference<String> jsAction = new AtomicReference<>();
        ActivityBean bean = new ActivityBean();
        bean.setTemplateUrl(serverRule.server.addActivity("home", "s1", "a3", "Daily Gift"));
        GlobalSDKGamePlatform.getInstance().getActivityDetails(activity, role, bean, detailCallback(jsAction, new AtomicBoolean()));
        WebView webView = dialogWebView();
        pageLoaded(webView);

        // The page went on to a site outside the secure domains; its calls reach nobody.
        webView.loadUrl("https://outside.example/steal.html");
        // Both a query and a game action are tried from the outside page.
        pageCalls(webView, "{\"funcname\":\"getUserInfo\"}", "cb2");
        pageCalls(webView, "{\"funcname\":\"buy\",\"item\":\"gem\"}", "cb3");
        // Neither call got JavaScript evaluated back, and neither reached onJsAction or onFail.
        assertNull(Shadows.shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(jsAction.get());
    }

    @Test
    public void activityListThenDetailsWithCallbacks() throws Exception {
        // Two activities on different servers; the role's server s1 should select only the first.
        serverRule.server.addActivity("home", "s1", "a4", "Server One Gift");
        serverRule.server.addActivity("home", "s2", "a5", "Server Two Gift");
        AtomicReference<List<ActivityBean>> list = new AtomicReference<>();
        GlobalSDKGamePlatform.getInstance().getActivityList(activity, role, new IGlobalSdkAPICallback.IGetActivityListCallback() {
            @Override
            public void onSuccess(List<ActivityBean> activityBeans) {
                list.set(activityBeans);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failure stores an empty list, so the await ends and the size check fails
                // instead of waiting out the timeout.
                list.set(Collections.emptyList());
            }
        });
        ServerRule.await(() -> list.get() != null);
        assertEquals(1, list.get().size());
        ActivityBean bean = list.get().get(0);
        assertEquals("Server One Gift", bean.getGiftName());

        // The details overload with the game's builder: the page opens, its calls and close reach
        // the callback.
        AtomicReference<String> jsAction = new AtomicReference<>();
        AtomicBoolean closed = new AtomicBoolean();
        // The overload taking a builder, here an empty one, still loads the bean's template URL.
        GlobalSDKGamePlatform.getInstance().getActivityDetails(activity, new ActivityConfig.Builder(), role, bean,
                detailCallback(jsAction, closed));
        WebView webView = dialogWebView();
        assertEquals(bean.getTemplateUrl(), Shadows.shadowOf(webView).getLastLoadedUrl());
        pageLoaded(webView);
        // The SDK does not answer buy itself, so its data string reaches onJsAction unchanged.
        pageCalls(webView, "{\"funcname\":\"buy\",\"item\":\"gem\"}", "cb4");
        assertEquals("{\"funcname\":\"buy\",\"item\":\"gem\"}", jsAction.get());
        pageCalls(webView, "{\"funcname\":\"close\"}", "");
        ServerRule.await(closed::get);
    }

    @Test
    public void surveyOpensWithUserAndReportsFinishAndClose() throws Exception {
        // The survey page is registered under the same key the game later passes to showSurveyUrl.
        String surveyUrl = serverRule.server.addActivity("survey_level10", null, "q1", "Player Survey");
        // The user info set here is what the survey URL carries as uid, roleid and serverid.
        ActivitySDK.getInstance().setGameUserInfo(activity, new com.wellevia.global.core.web.models.GameUserInfo.Builder()
                .setUid(uid).setRoleId("r7").setServiceId("s1").build());
        AtomicReference<String> finished = new AtomicReference<>();
        AtomicBoolean closed = new AtomicBoolean();
        GlobalSDKGamePlatform.getInstance().showSurveyUrl(activity, "survey_level10", new IGlobalSdkAPICallback.ISurveyCallback() {
            @Override
            public void onFinish(String surveyId, String answers) {
                finished.set(surveyId + ":" + answers);
            }

            @Override
            public void onWebClose() {
                closed.set(true);
            }
        });
        WebView webView = dialogWebView();
        // The page URL has no query, so the user is added after ? (compare the & case in the next
        // test).
        assertEquals(surveyUrl + "?uid=" + uid + "&roleid=r7&serverid=s1", Shadows.shadowOf(webView).getLastLoadedUrl());
        pageLoaded(webView);

        // surveyFinish hands surveyId and data to onFinish, joined here into q1:5 stars.
        pageCalls(webView, "{\"funcname\":\"surveyFinish\",\"surveyId\":\"q1\",\"data\":\"5 stars\"}", "cb5");
        assertEquals("q1:5 stars", finished.get());
        pageCalls(webView, "{\"funcname\":\"close\"}", "");
        ServerRule.await(closed::get);
    }

    @Test
    public void surveyUrlWithAQueryGetsTheUserAfterAnAmpersand() throws Exception {
        // The survey's page URL already has a query without barStyle: the user is appended with "&".
        String surveyUrl = serverRule.server.addActivity("survey_lang", null, "q2.html?lang=en&v=", "Survey");
        ActivitySDK.getInstance().setGameUserInfo(activity, new com.wellevia.global.core.web.models.GameUserInfo.Builder()
                .setUid(uid).setRoleId("r7").setServiceId("s1").build());
        GlobalSDKGamePlatform.getInstance().showSurveyUrl(activity, "survey_lang", new IGlobalSdkAPICallback.ISurveyCallback() {
            @Override
            public void onFinish(String surveyId, String answers) {
            }

            @Override
            public void onWebClose() {
            }
        });
        assertEquals(surveyUrl + "&uid=" + uid + "&roleid=r7&serverid=s1", Shadows.shadowOf(dialogWebView()).getLastLoadedUrl());
    }

    @Test
    public void userInfoBeanKeepsTheFieldsAfterAnUnsetOne() throws Exception {
        // The game sets no appId or token; the fields after them still come back.
        com.wellevia.global.core.web.models.GameUserInfoHolder holder = com.wellevia.global.core.web.models.GameUserInfoHolder.getInstance();
        // Only uid, roleId, serviceId and sect are set; sect comes after the unset fields and must
        // still be read back.
        holder.saveGameUserInfo(activity, new com.wellevia.global.core.web.models.GameUserInfo.Builder()
                .setUid(uid).setRoleId("r7").setServiceId("s1").setSect("blue").build());
        com.wellevia.global.core.web.models.GameUserInfo bean = holder.getGameUserInfoBean(activity);
        assertEquals(uid, bean.getUid());
        assertEquals("r7", bean.getRoleId());
        assertEquals("blue", bean.getSect());
    }

    @Test
    public void pageUnderTheExternalBarStyleKeepsOneAnchor() throws Exception {
        // The page opens with the bar at the bottom; the next page takes the external style, bar on top.
        String bottom = android.util.Base64.encodeToString("{\"position\":\"bottom\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        String top = android.util.Base64.encodeToString("{\"position\":\"top\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        String url = serverRule.server.addActivity("home", null, "a9", "Bar") + "?barStyle=" + URLEncoder.encode(bottom, "UTF-8")
                + "&externalBarStyle=" + URLEncoder.encode(top, "UTF-8");
        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, url, true);
        WebView webView = dialogWebView();
        // A second page starting inside the dialog is what brings in the external style.
        Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, site + "/c/activity/page/a10.html", null);
        // With the bar on top, the WebView keeps a BELOW rule and loses the ABOVE rule from the
        // bottom style; a zero entry means the rule is unset.
        int[] rules = ((android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams()).getRules();
        assertEquals(0, rules[android.widget.RelativeLayout.ABOVE]);
        assertTrue(rules[android.widget.RelativeLayout.BELOW] != 0);
    }

    @Test
    public void offlinePackageIsDownloadedAndItsPageLoaded() throws Exception {
        String url = serverRule.server.addActivity("offline", null, "o1", "Offline Event");
        // Asks the SDK to fetch the package ahead of time; nothing waits on the call itself.
        ActivitySDK.getInstance().preDownloadHtmlResource(activity,
                Collections.singletonList(site + "/c/activity/package.zip?location=offline"));
        // The expected copy mirrors the page URL under wmwebsources in the cache dir: host and
        // port joined by _, then the page path.
        java.io.File copy = new java.io.File(activity.getCacheDir(),
                "wmwebsources/127.0.0.1_" + serverRule.server.getPort() + "/c/activity/page/o1.html");
        // The download does not finish within the call, so the file is awaited.
        ServerRule.await(copy::isFile);

        GlobalSDKUIPlatform.getInstance().openUrlByGame(activity, url + "?barStyle=1", true);
        WebView webView = dialogWebView();
        // With the copy on disk, opening the online URL loads the local file instead.
        assertEquals(Uri.fromFile(copy).toString(), Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void customerServiceOpensSignedPageWithChooserDownloadsAndClose() throws Exception {
        // With the config from setup, this opens WebViewProxyActivity at the customer service URL.
        GlobalSDKUIPlatform.getInstance().openCustomerService(activity, "s1", "r7", "Hero", true);
        idle();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewProxyActivity.class.getName(), intent.getComponent().getClassName());
        WebViewProxyActivity proxy = Robolectric.buildActivity(WebViewProxyActivity.class, intent).setup().get();
        WebView webView = find(proxy.getWindow().getDecorView(), WebView.class);
        String loaded = Shadows.shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(site + "/help/"));
        // The URL carries the role and a sign parameter; only their presence is checked, not the
        // signature's value.
        assertTrue(loaded, loaded.contains("roleId=r7") && loaded.contains("sign="));

        // The page's file input: a chooser opens, and the picked file goes back to the page.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> files = picked::set;
        // Calls the chrome client directly, with null chooser params, as a page's file input
        // would.
        Shadows.shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, files, null);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/photo/1");
        // A RESULT_OK result with a data Uri comes back to the page as a one-element array.
        Shadows.shadowOf(proxy).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get()[0]);

        // A download is handed to another app.
        Shadows.shadowOf(webView).getDownloadListener().onDownloadStart(site + "/help/guide.pdf", "", "", "application/pdf", 10);
        Intent view = Shadows.shadowOf(proxy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(site + "/help/guide.pdf", view.getDataString());

        // Back on the first page closes it.
        assertNotNull(WebViewProxyActivity.webViewProxyCallback);
        // Pressed while on the first page, so the proxy finishes; the idle runs any work it
        // posted.
        proxy.onBackPressed();
        idle();
        assertTrue(proxy.isFinishing());
    }

    /**
     * Records the detail callback's events: JS actions as their raw JSON, failures as fail: plus
     * the code, and close as a flag; sharing jsAction lets one null check rule out both actions
     * and failures.
     */
    private IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback(AtomicReference<String> jsAction, AtomicBoolean closed) {
        return new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override
            public void onWebClose() {
                closed.set(true);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                jsAction.set("fail:" + errorCode);
            }

            @Override
            public void onJsAction(String jsonMessage) {
                jsAction.set(jsonMessage);
            }
        };
    }

    /** The WebView reports that the page loaded. */
    private static void pageLoaded(WebView webView) {
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Both events use webView.getUrl; the idle runs whatever the client posted.
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onPageFinished(webView, webView.getUrl());
        idle();
    }

    /** The page hands its queued calls to the bridge, as WebViewJavascriptBridge does. */
    private void pageCalls(WebView webView, String data, String callbackId) throws Exception {
        // One queued message: data is the call's JSON as a string, and callbackId names the
        // answer's responseId.
        JSONArray queue = new JSONArray().put(new JSONObject().put("data", data).put("callbackId", callbackId));
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8").replace("+", "%20"));
        idle();
    }

    private View dialogView() {
        // The dialog is a fragment tagged ActivityDialog on the activity's framework
        // FragmentManager; null until it is added.
        ActivityDialog dialog = (ActivityDialog) activity.getFragmentManager().findFragmentByTag("ActivityDialog");
        return dialog == null ? null : dialog.getView();
    }

    private WebView dialogWebView() throws Exception {
        // Waits until the dialog's view exists, holds a WebView, and that WebView has loaded a
        // URL, so callers always get a page already started.
        ServerRule.await(() -> dialogView() != null && find(dialogView(), WebView.class) != null
                && Shadows.shadowOf(find(dialogView(), WebView.class)).getLastLoadedUrl() != null);
        return find(dialogView(), WebView.class);
    }

    /** A view class of the web dialog (package-private there). */
    @SuppressWarnings("unchecked")
    private static Class<View> widget(String name) throws Exception {
        // Loaded by name, because these widget classes cannot be referenced from this package.
        return (Class<View>) Class.forName("com.wellevia.global.core.web.widget." + name);
    }

    /**
     * A depth-first search that returns the first view of the type, the root included, or null if
     * none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs all tasks queued on the main looper, so posted UI work happens before the next
        // check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
