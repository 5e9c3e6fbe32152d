/*
 * Drives the SDK's share call the way the game does and records each callback answer in order in
 * answers. Before each test the ServerRule points the SDK at its local server, and startAndInit
 * waits for initSdk. share() places each call two seconds after the previous one on the main
 * looper's clock, drains earlier started activities, builds the ShareObj and idles the looper.
 * Tests that use the chooser first install a receiving app, and chooserAnswered then takes the
 * chooser from the started activities and feeds it a result code, which becomes the recorded
 * answer.
 */
package com.wellevia.global.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.navercorp.nng.android.sdk.NNGLink;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.share.factory.ShareObj;
import com.wellevia.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The game's share call: through Android's share chooser (limited to the target app), through
 * Facebook's share dialog (a stand-in that answers cancelled) and through the Naver community
 * SDK; each share ends in exactly one answer to the game's IShareCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Share platform ids (the login type numbers). */
    private static final int FACEBOOK = 1;
    /**
     * Platform ids passed to setSharePlatform; the id picks the route: the chooser for X and LINE,
     * the dialog for FACEBOOK, NNGLink for NAVER.
     */
    private static final int X = 3;
    private static final int LINE = 4;
    private static final int NAVER = 10;
    /**
     * Share types for setShareType: LINK sends the web link as EXTRA_TEXT, IMAGE sends the image
     * Uri as EXTRA_STREAM.
     */
    private static final int LINK = 0;
    private static final int IMAGE = 2;
    /**
     * A content Uri that is handed on unchanged: the Naver test expects exactly its string back
     * from the feed.
     */
    private static final Uri IMAGE_URI = Uri.parse("content://media/external/images/media/7");

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test; share()
     * multiplies it by two seconds to place every share after all earlier ones, whichever test
     * made them.
     */
    private static int sharesMade;

    /**
     * The launcher activity the SDK is initialised with; every share, chooser and result goes
     * through it.
     */
    private UnityPlayerActivity activity;
    /** Every answer the game got, in order. */
    private final List<String> answers = new ArrayList<>();

    /**
     * Runs after the ServerRule has started its server and redirected the domains, so initSdk
     * talks to that server; no login or logout callbacks are given because sharing needs neither.
     */
    @Before
    public void startAndInit() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(activity, () -> finished.set(true), null, null);
        ServerRule.await(finished::get);
    }

    /**
     * Makes one share and leaves its answer, if any, in answers; the caller inspects what the
     * share started afterwards.
     */
    private void share(int platform, int type, String link, Uri image) {
        // Shares closer than a second apart are dropped as double taps, and the SDK remembers the
        // last share's time across tests while each test's clock starts again: every share happens
        // two seconds after the one before it.
        long at = Duration.ofSeconds(2L * ++sharesMade).toMillis();
        // Example: the third share of the run has at = 6000 ms; with this test's clock at 1500 ms
        // the looper idles 4500 ms, and a clock already past 6000 idles zero instead of a negative
        // span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, at - SystemClock.elapsedRealtime())));
        // The start asks for permissions; only what the share starts is looked at.
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        // Every share carries the same hashtag; link and image may be null, and each test sets
        // only the one its share type uses.
        ShareObj obj = new ShareObj.Builder().setSharePlatform(platform).setShareType(type)
                .setWebLink(link).setImgUri(image).setHashTag("#pwm").build();
        // The callback only appends, so a share that answered twice would leave two entries and
        // one that never answered would leave the list empty.
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(activity, obj, new IGlobalSdkAPICallback.IShareCallback() {
            @Override
            public void onShareSuccess() {
                answers.add("success");
            }

            @Override
            public void onShareCancel() {
                answers.add("cancel");
            }

            @Override
            public void onShareFail() {
                answers.add("fail");
            }
        });
        // Runs whatever the share posted to the main looper, so an answer decided without a
        // started screen (the fail cases, the Naver feed) is already in answers on return.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app whose share screen takes ACTION_SEND of the given type. */
    private void install(String packageName, String mimeType) throws Exception {
        // The package alone makes lookups by package name find the app; the activity and its
        // filter below give it a screen that ACTION_SEND can resolve to.
        ShadowPackageManager pm = Shadows.shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        ComponentName screen = new ComponentName(packageName, packageName + ".ShareActivity");
        pm.addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit intents started through startActivity resolve only to activities whose filter
        // includes CATEGORY_DEFAULT, so without it the app would have no matching share screen.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        pm.addIntentFilterForActivity(screen, filter);
    }

    /** The chooser the share started, after checking it, answered with resultCode. */
    private Intent chooserAnswered(int resultCode) {
        // Takes the first activity started for result after share() drained the earlier ones; it
        // must be the chooser, not the send intent itself.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // Delivers resultCode to the activity as if the chooser had closed; the SDK turns this
        // into the answer, RESULT_CANCELED into cancel and RESULT_OK into success in these tests.
        Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, null);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; that inner intent is what
        // the tests check for package, type and payload.
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linkShareGoesThroughTheChooserToTheApp() throws Exception {
        install("com.twitter.android", "text/plain");
        // The send intent must be pinned to the installed package and carry the link as its text.
        share(X, LINK, "https://game.example/event", null);
        Intent send = chooserAnswered(Activity.RESULT_CANCELED);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("https://game.example/event", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void imageShareGoesThroughTheChooserToTheApp() throws Exception {
        install("jp.naver.line.android", "image/*");
        // A screenshot the game saved in its cache goes out as the FileProvider's content Uri.
        File shot = new File(activity.getCacheDir(), "shot.png");
        // The file sits in getCacheDir, which the provider maps to its cache/ path, so shot.png
        // becomes the .../cache/shot.png Uri checked below.
        assertTrue(shot.createNewFile());
        share(LINE, IMAGE, null, Uri.fromFile(shot));
        Intent send = chooserAnswered(Activity.RESULT_OK);
        assertEquals("image/*", send.getType());
        assertEquals("jp.naver.line.android", send.getPackage());
        assertEquals(Uri.parse("content://com.brimemex.pwmru.globalSDK.fileProvider/cache/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(List.of("success"), answers);
    }

    @Test
    public void shareToAnAppThatIsNotInstalledFails() {
        // Nothing is installed for X, so the share answers fail without any chooser result being
        // given.
        share(X, LINK, "https://game.example/event", null);
        assertEquals(List.of("fail"), answers);
    }

    @Test
    public void facebookImageShareReachesTheDialogAndIsCancelledOnce() throws Exception {
        // Without the Facebook app the share fails, and only fails.
        share(FACEBOOK, IMAGE, null, IMAGE_URI);
        assertEquals(List.of("fail"), answers);

        // Cleared so the next assertion sees only the answer to the share made after installing
        // the app.
        answers.clear();
        // With this package installed the share reaches the dialog, whose answer here is a single
        // cancel.
        install("com.facebook.katana", "image/*");
        share(FACEBOOK, IMAGE, null, IMAGE_URI);
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void naverImageShareWritesTheFeed() {
        // No app is installed: the share goes to NNGLink, which keeps the last feed image for the
        // check below.
        share(NAVER, IMAGE, null, IMAGE_URI);
        assertEquals(IMAGE_URI.toString(), NNGLink.getLastFeedImage());
        assertEquals(List.of("success"), answers);
    }
}
