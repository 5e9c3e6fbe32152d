/*
 * Runs the program's start sequence as one Robolectric test and prints what it sees: server port,
 * application and activity classes, first content view and game version. It then calls initSdk,
 * waits for its finish callback, opens the SDK login screen and lists the visible login buttons.
 */
package com.tortatix.pwim;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.server.ServerRule;
import com.wm.shh.zx.PlatformHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start command (README): Robolectric starts the application and the launcher activity with
 * the server stand-in running, the game's first call initialises the SDK, and what happened is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in on port " + serverRule.server.getPort());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The superclass is printed, which names the application base that the app class extends.
        System.out.println("application: " + activity.getApplication().getClass().getSuperclass().getName());
        System.out.println("activity resumed: " + activity.getClass().getName());
        // The first child of the content frame is the view the activity set as its content.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("screen shows: " + content.getClass().getName());
        // jniCall takes a call name and an argument string; the version call passes an empty
        // argument.
        System.out.println("game version: " + PlatformHelper.getInstance().jniCall("getGameVersion", ""));

        // Atomic holders carry results out of the callbacks and lambdas, which may run on threads
        // other than the test's.
        final AtomicBoolean finished = new AtomicBoolean();
        // The second argument runs when init finishes; the two trailing arguments are left null.
        GlobalSDKUIPlatform.getInstance().initSdk(activity, () -> finished.set(true), null, null);
        ServerRule.await(finished::get);
        System.out.println("initSdk: finished, config domains "
                + SdkSessionManager.getInstance().getConfig().getDomains());

        // The game's next call opens the SDK's login screen.
        GlobalSDKUIPlatform.getInstance().loginBySdkView(activity);
        final AtomicReference<Intent> intent = new AtomicReference<>();
        // Each poll pops one started activity; those that are not ActivityLogin, or have no
        // component, are dropped.
        ServerRule.await(() -> {
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && ActivityLogin.class.getName().equals(started.getComponent().getClassName())) {
                intent.set(started);
            }
            return intent.get() != null;
        });
        // Robolectric does not open started activities, so the login screen is built from the
        // captured intent.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent.get()).setup().get();
        // Idling lets the login screen's posted work, such as showing its first fragment, settle
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("login screen: " + login.getCurrentFragment().getClass().getSimpleName());
        // Button ids are looked up by name at run time through ResourceHelper, and only the
        // visible buttons are printed.
        for (String id : new String[]{"global_btn_login_above", "global_btn_login_middle", "global_btn_login_bottom", "global_btn_login_fourth"}) {
            TextView button = login.findViewById(ResourceHelper.getId(login, id));
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("  button: " + button.getText());
            }
        }
    }
}
