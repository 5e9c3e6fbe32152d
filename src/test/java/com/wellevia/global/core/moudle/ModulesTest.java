/*
 * Drives the SDK's game-facing module calls through Robolectric and checks what each call hands
 * back to the game, what it starts on the device and what reaches the test server held by
 * ServerRule. Each test begins with a fresh host activity and an initialised SDK from
 * startAndInit. Every activity built along the way is kept in built, so stopActivities can tear it
 * down after the test, or partway through when a step needs the game in the background. Permission
 * flows are followed by catching the support activity's start intent with nextStarted, building
 * that activity from it, pressing its dialog buttons with click and feeding the system's answer by
 * hand. Asynchronous answers are awaited with ServerRule.await, which polls a condition on an
 * AtomicReference that the callback fills.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SinglePermissionSupportActivity;
import com.wellevia.global.core.moudle.push.FMPushService;
import com.wellevia.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's modules as the game calls them after the start: runtime permissions, push, deep links,
 * the OBB check and the store review.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    /**
     * Three dialog texts, passed as the tips array to both permission requests; the tests only
     * press dialog buttons and never check which text shows where.
     */
    private static final String[] TIPS = {"Needed", "Please allow", "Turned off"};

    /**
     * JUnit rule whose server field the push tests read back, through getOpenPush and
     * getPushToken, to see what the SDK sent.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The host activity from startAndInit; every SDK call in the tests is made against it.
     */
    private UnityPlayerActivity activity;
    /** Every activity a test built, stopped again after it (the SDK counts started activities). */
    private final List<ActivityController<?>> built = new ArrayList<>();
    /**
     * Shared by initSdk and guestLogin; the tests here never read it themselves.
     */
    private final AtomicReference<String> login = new AtomicReference<>();

    @Before
    public void startAndInit() throws Exception {
        // Built with no intent and registered in built like every other screen, so it is also
        // stopped after the test.
        activity = build(UnityPlayerActivity.class, null);
        // Runs before every test, so each SDK call below happens after init; the deep link test
        // depends on that.
        ServerRule.initSdk(activity, login, null);
    }

    @After
    public void stopActivities() {
        // A test may call this itself and then again as @After, so controllers already destroyed
        // are skipped rather than paused and stopped a second time.
        for (ActivityController<?> controller : built) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T build(Class<T> clazz, Intent intent) {
        // setup() takes the activity through create, start and resume; adding the controller
        // before returning means it is torn down even if the test fails later.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** Waits for the next started activity of the class, skipping others. */
    private static Intent nextStarted(Class<? extends Activity> clazz) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        // Drains the application's queue of started activities; intents for other classes are
        // consumed here and will not be seen by a later call.
        ServerRule.await(() -> {
            Intent intent;
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && clazz.getName().equals(intent.getComponent().getClassName())) {
                    found.set(intent);
                    return true;
                }
            }
            // Queue empty and nothing matched: false lets await poll again.
            return false;
        });
        return found.get();
    }

    /**
     * Presses a button on the newest dialog, assumed to be an androidx AlertDialog, then idles the
     * main looper so work the click posted, such as the system request or a finish, has run before
     * the next step.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsGrantedDeniedAndNeverAskReachTheCallback() throws Exception {
        // LinkedHashMap keeps insertion order, so the permissions the screen asks for can be
        // compared as an ordered list.
        LinkedHashMap<String, String> perms = new LinkedHashMap<>();
        perms.put(Manifest.permission.CAMERA, "Camera");
        perms.put(Manifest.permission.RECORD_AUDIO, "Microphone");
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, "Location");
        AtomicReference<List<List<String>>> result = new AtomicReference<>();
        // The lambda stores the three lists in the order granted, denied, never-ask, which the
        // final assertion checks.
        GlobalSDKUIPlatform.getInstance().requestPermission(activity, false, TIPS, perms,
                (granted, denied, neverAsk) -> result.set(Arrays.asList(granted, denied, neverAsk)));

        Activity screen = build(PermissionSupportActivity.class, nextStarted(PermissionSupportActivity.class));
        // The explanation first, then the system prompt for all three.
        click(DialogInterface.BUTTON_POSITIVE);
        // Reads the array the screen passed to requestPermissions after the explanation dialog's
        // positive button.
        String[] asked = Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(perms.keySet().toArray()), Arrays.asList(asked));

        // The player allows the camera, refuses the microphone, and refuses location for good.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Only the microphone gets a rationale flag; location has none, so a denial of it counts
        // as never-ask, while the microphone counts as a plain denial.
        Shadows.shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The results array follows asked: camera granted, microphone and location denied.
        screen.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The retry prompt; the player cancels it.
        click(DialogInterface.BUTTON_NEGATIVE);

        // Expected [[CAMERA], [RECORD_AUDIO], [ACCESS_FINE_LOCATION]], one permission per group.
        assertEquals(Arrays.asList(Collections.singletonList(Manifest.permission.CAMERA),
                Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION)), result.get());
        // Cancelling the retry prompt closes the support screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singlePermissionRefusedReportsDenied() throws Exception {
        AtomicReference<Integer> result = new AtomicReference<>();
        // Thread and call count let the test check where the answer arrives and that it arrives
        // only once.
        AtomicReference<Thread> answeredOn = new AtomicReference<>();
        AtomicInteger answers = new AtomicInteger();
        GlobalSDKUIPlatform.getInstance().requestSinglePermission(activity, false, TIPS, "Contacts",
                Manifest.permission.READ_CONTACTS, new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer code) {
                        answeredOn.set(Thread.currentThread());
                        answers.incrementAndGet();
                        result.set(code);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }
                });

        Activity screen = build(SinglePermissionSupportActivity.class, nextStarted(SinglePermissionSupportActivity.class));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(Manifest.permission.READ_CONTACTS),
                Arrays.asList(Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        // Refused, and the system would ask again: the retry note shows, then 1 (denied).
        Shadows.shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The answer comes after the note's timer, not at once, hence the wait.
        ServerRule.await(() -> result.get() != null);
        assertEquals(Integer.valueOf(1), result.get());
        // The note's timer ends it, but the answer and the finish come on the main thread.
        assertSame(Looper.getMainLooper().getThread(), answeredOn.get());
        assertTrue(screen.isFinishing());
        // Closing the finished screen dismisses its note again, but the game hears once.
        stopActivities();
        assertEquals(1, answers.get());
    }

    @Test
    public void pushSwitchReachesTheServerAndAMessageIsShown() throws Exception {
        // The push calls below run for a logged-in guest.
        ServerRule.guestLogin(activity, login);

        // The game turns the push on; the server keeps it, and the game reads it back.
        AtomicReference<Object> set = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().setPushNotificationEnabled(activity, true, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                set.set("ok");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                set.set("fail:" + errorCode);
            }
        });
        ServerRule.await(() -> set.get() != null);
        assertEquals("ok", set.get());
        // The server's stored switch reads 1 once the SDK has sent "on".
        assertEquals(1, serverRule.server.getOpenPush());
        AtomicReference<Object> enabled = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().getPushNotificationEnabledWithCompletion(activity, new IGlobalSdkAPICallback.ICommonCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean on) {
                enabled.set(on);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                enabled.set("fail:" + errorCode);
            }
        });
        ServerRule.await(() -> enabled.get() != null);
        assertEquals(Boolean.TRUE, enabled.get());

        // With the game in the background, a data message becomes a notification in the
        // device's language, from the string its loc-key names.
        stopActivities();
        // Granted so the service may post the notification.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle data = new Bundle();
        data.putString("loc-key", "global_lib_setting_uid");
        // A JSON array; its "42" fills the placeholder of the string named by loc-key, giving
        // "Guest ID: 42".
        data.putString("loc-args", "[\"42\"]");
        // The RemoteMessage is built straight from the Bundle and handed to the service's handler.
        Robolectric.buildService(FMPushService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Guest ID: 42", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pushRegistrationAsksForNotificationsThenReportsTheToken() throws Exception {
        ServerRule.guestLogin(activity, login);
        // The token reaches the service before registration starts; the same value must later
        // arrive at the server.
        Robolectric.buildService(FMPushService.class).create().get().onNewToken("fcm-token-7");

        // No push terms in this game's config: registration goes on to the notification
        // permission, not allowed yet. The SDK explains, the system asks, the player allows.
        GlobalSDKUIPlatform.getInstance().registerSdkPush(activity, "role-1", "server-1");
        Activity screen = build(SinglePermissionSupportActivity.class, nextStarted(SinglePermissionSupportActivity.class));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Granting both on the application and in the result array means the SDK sees the
        // permission as allowed whichever way it checks.
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The server receiving this token shows the grant let registration finish.
        ServerRule.await(() -> "fcm-token-7".equals(serverRule.server.getPushToken()));
        assertEquals(1, serverRule.server.getOpenPush());
    }

    @Test
    public void deepLinkEventIsRecordedAndItsDataRead() {
        // The link scheme is "wp" followed by the value configured under facebook_app_id, read
        // through ConfigReader.
        String scheme = "wp" + ConfigReader.getValue(activity, "facebook_app_id", false);
        GlobalSDKUIPlatform.getInstance().onCreate(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse(scheme + "://event?eventName=openShop&campaign=spring")));
        // After init the event is recorded at once, not parked for later.
        assertNull(SdkSessionManager.getInstance().getPendingDeepLink());
        // "campaign" comes from the link's query string, spring here.
        assertEquals("spring", GlobalSDKUIPlatform.getInstance().getData("campaign", false));

        // A later link replaces the activity's intent, and its data is what the game reads.
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://event?eventName=openShop&campaign=summer"));
        GlobalSDKUIPlatform.getInstance().onNewIntent(activity, next);
        // onNewIntent set the very same Intent object on the activity.
        assertSame(next, activity.getIntent());
        assertEquals("summer", GlobalSDKUIPlatform.getInstance().getData("campaign", true));
        // A query key the link lacks yields null.
        assertNull(GlobalSDKUIPlatform.getInstance().getData("missing", false));
    }

    @Test
    public void obbCheckWithoutGooglePlayFails() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().getExternalFilesStatus(activity, "public-key",
                new IGlobalSdkAPICallback.IGetExternalFilesCallback() {
                    @Override
                    public void onObbInfo(List<ObbFileStatus> obbFiles) {
                        result.set("files:" + obbFiles.size());
                    }

                    @Override
                    public void noObbFileInGooglePlay() {
                        result.set("none");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        result.set("failed:" + errorCode);
                    }
                });
        // The licensing answer is asynchronous, so the test waits for any one of the three
        // callbacks.
        ServerRule.await(() -> result.get() != null);
        // Not installed from Google Play: licensing's "not market managed".
        assertEquals("failed:3", result.get());
    }

    @Test
    public void storeReviewOpensThePlayPageAndTheInAppFlowAnswers() throws Exception {
        GlobalSDKUIPlatform.getInstance().requestStoreReview(activity);
        // The Play page is started within the call, so the queue is read directly rather than
        // through nextStarted.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), page.getDataString());

        AtomicReference<String> review = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().inAppRequestStoreReview(activity, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                review.set("done");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                review.set("fail:" + errorCode + " " + errorMsg);
            }
        });
        // The real Play review library asks the Play Store, which this device does not have:
        // its answer, PLAY_STORE_NOT_FOUND (-1), reaches the game.
        ServerRule.await(() -> review.get() != null);
        // The actual text is the assertion message, so a failure shows what the game received.
        assertTrue(review.get(), review.get().startsWith("fail:-1 ") && review.get().contains("Play Store"));
    }
}
