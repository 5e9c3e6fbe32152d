package com.navercorp.nng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.navercorp.navergamesdk.nidadapter.AfterLoginProcessor;
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.navercorp.nng.android.core.jackpot.JackpotLogCollectJobService;
import com.navercorp.nng.android.sdk.ui.WebViewFragment;
import com.navercorp.nng.android.sdk.ui.webkit.VideoEnabledWebView;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;

import lib.sdk.core.module.app.SdkHolder;
import lib.sdk.core.module.common.base.ApiHost;
import sdk.internal.core.common.module.jackpot.JackpotLogs;

/**
 * The Naver game SDK pieces in the started program: the lounge web page and the jackpot log job,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverPiecesTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private UnityPlayerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkHolder.INSTANCE.setCurrentActivity(activity);
        // the SDK's log queue lives as long as the process: start each test with none pending
        JackpotLogs.INSTANCE.getPendingLogs().clear();
        String url = "http://127.0.0.1:" + serverRule.server.getPort();
        ApiHost.SERVICE.setUrl(url);
        ApiHost.JACKPOT.setUrl(url);
    }

    /**
     * A lounge post link opens the landing page first; once it has loaded, the post is handed to
     * the page (no Naver login: "null" as the token).
     */
    @Test
    public void webPageLoadsLandingThenPost() {
        WebViewFragment fragment = new WebViewFragment(activity);
        activity.addContentView(fragment, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        String post = "https://game.naver.com/sdk_lounge/pwm/board/detail/42";
        fragment.onArgument(post);
        WebView webView = fragment.webView;
        ShadowWebView shadow = Shadows.shadowOf(webView);
        String landing = "http://127.0.0.1:" + serverRule.server.getPort() + "/sdk_lounge/landing";
        assertEquals(landing, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(webView, landing);
        assertEquals("javascript:window.nng.onLoadDetail(\"null\",\"" + post + "\");", shadow.getLastLoadedUrl());
    }

    /**
     * Back from the last page skips the "sdkDetail" pages before the current entry, even with
     * later entries left in the list, and the first page can't go back.
     */
    @Test
    public void backSkipsDetailPagesAndStopsAtTheFirstPage() {
        VideoEnabledWebView webView = new VideoEnabledWebView(activity);
        for (String page : new String[]{"https://game.naver.com/a", "https://game.naver.com/b/sdkDetail",
                "https://game.naver.com/c", "https://game.naver.com/d"}) {
            Shadows.shadowOf(webView).pushEntryToHistory(page);
        }
        webView.goBack();
        assertTrue(webView.canGoBack());
        webView.goBack();
        assertEquals("https://game.naver.com/a", webView.getUrl());
        assertFalse(webView.canGoBack());
    }

    /** Right after the Naver login adapter is set up, a player who has not logged in has no token: "". */
    @Test
    public void naverTokenIsEmptyBeforeLogin() {
        NaverLoginAdapter.Companion.initInstance(activity, "client", "secret", new AfterLoginProcessor() {
            @Override public void executeLoginProcess(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {}
            @Override public void executeLogoutProcess() {}
        }, null);
        assertEquals("", NaverLoginAdapter.Companion.token(activity));
    }

    /** The job uploads the collected logs to the collector and keeps running while it sends. */
    @Test
    public void jackpotJobUploadsLogs() throws Exception {
        JackpotLogs.INSTANCE.add("login pwm 1");
        JackpotLogs.INSTANCE.add("feed pwm 2");
        JackpotLogCollectJobService service = Robolectric.buildService(JackpotLogCollectJobService.class).create().get();
        service.onBind(new Intent());

        assertTrue(service.onStartJob(jobParameters()));
        ServerRule.await(() -> service.getSendTask() == null);
        assertEquals(Arrays.asList("login pwm 1", "feed pwm 2"), serverRule.server.jackpotLogs());
        assertTrue(JackpotLogs.INSTANCE.getPendingLogs().isEmpty());
    }

    /** When the collector can't be reached, the logs stay for the next run. */
    @Test
    public void jackpotLogsStayWhenCollectorDown() throws Exception {
        JackpotLogs.INSTANCE.add("login pwm 3");
        serverRule.server.stop();
        JackpotLogCollectJobService service = Robolectric.buildService(JackpotLogCollectJobService.class).create().get();
        service.onBind(new Intent());

        assertTrue(service.onStartJob(jobParameters()));
        ServerRule.await(() -> service.getSendTask() == null);
        assertEquals(Collections.singletonList("login pwm 3"), Arrays.asList(JackpotLogs.INSTANCE.getPendingLogs().toArray()));
    }

    /** Parameters of a job the system runs (its widest constructor, every value empty). */
    private static JobParameters jobParameters() throws Exception {
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Object[] args = new Object[widest.getParameterCount()];
        Class<?>[] types = widest.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }
}
