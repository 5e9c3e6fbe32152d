/*
 * Starts the app under Robolectric against ServerRule's local server and checks the launcher
 * activity's first content child is the UnityPlayer view and that a getGameVersion JNI-style query
 * answers. It then runs the SDK init twice: once while the server answers, and once after stopping
 * it, when init must still finish and keep the same domain. The second test walks the activity
 * through its lifecycle, answers the startup permission request, and checks that destroy clears
 * the QR scan callback held in SdkSessionManager.
 */
package com.tortatix.pwim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.server.ServerRule;
import com.wm.shh.zx.PlatformHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start: Android creates the application and the launcher activity, then the game's first call
 * initialises the SDK against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A rule field is an instance field, and JUnit builds a new test instance per method, so each
     * test gets its own ServerRule and its own server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void startsAndInitialisesTheSdk() throws Exception {
        // setup() runs create, start and resume. The application's onCreate has already run before
        // the activity, which is why the context holder can be checked right after.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertNotNull(AppContextHolder.getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Only a non-null answer is required; its value is not checked.
        assertNotNull(PlatformHelper.getInstance().jniCall("getGameVersion", ""));

        // An AtomicBoolean lets the init callback, from whatever thread it arrives on, hand its
        // result to the waiting test.
        final AtomicBoolean finished = new AtomicBoolean();
        GlobalSDKUIPlatform.getInstance().initSdk(activity, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                finished.set(true);
            }
        }, null, null);
        ServerRule.await(finished::get);

        String server = "http://127.0.0.1:" + serverRule.server.getPort();
        assertEquals(server, SdkSessionManager.getInstance().getConfig().getDomains().get(0));
        assertEquals(1, SdkSessionManager.getInstance().getInitState());

        // The server gone, init falls back to the config it saved, and still finishes.
        serverRule.server.stop();
        // Clearing the remote config means the second init cannot reuse the copy from the first
        // run. The domain check below then shows the value came from what was saved.
        SdkSessionManager.getInstance().setRemoteConfig(null);
        // Reset so the wait below waits for the second init's callback, not the one already
        // received.
        finished.set(false);
        GlobalSDKUIPlatform.getInstance().initSdk(activity, () -> finished.set(true), null, null);
        ServerRule.await(finished::get);
        assertEquals(server, SdkSessionManager.getInstance().getConfig().getDomains().get(0));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The controller is kept so the test can drive later lifecycle steps itself.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The startup permission request comes back refused; its result passes through the SDK.
        Shadows.shadowOf(controller.get()).receiveResult(
                Shadows.shadowOf(controller.get()).peekNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        // No assertion follows this full cycle. It only has to pass through the SDK's lifecycle
        // handlers without throwing.
        controller.pause().stop().restart().start().resume();

        // The methods are empty because only whether the session still holds this object is
        // checked after destroy.
        SdkSessionManager.getInstance().setQrScanCallback(new IGlobalSdkAPICallback.IQrScanResultCallback() {
            @Override
            public void onSuccess(String qrValue) {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
        // pause and stop come before destroy, in the order Android delivers them.
        controller.pause().stop().destroy();
        // The SDK's destroy handler releases the callbacks the session held for the screens.
        assertNull(SdkSessionManager.getInstance().getQrScanCallback());
    }
}
