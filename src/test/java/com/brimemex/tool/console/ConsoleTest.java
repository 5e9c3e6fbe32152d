/*
 * Drives the debug console over the launcher activity under Robolectric, and checks the log files
 * it and the application start write. The console test logs before and after init, opens the panel
 * from its floating button, switches tabs, clears, hides, and then reads console/console.log. The
 * private helpers search the live window hierarchy for views by class or by exact text.
 */
package com.brimemex.tool.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.pwmru.R;
import com.brimemex.tool.console.widget.ConsoleView;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The debug console over the game's view, and the persistent log the manifest's provider starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    /**
     * Wraps each test method, though no test here reads it directly.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void consoleOpensAndListsLogs() throws Exception {
        // setup() runs create, start and resume, so the launcher's view tree exists before the
        // console attaches to it.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ConsoleManager console = ConsoleManager.getInstance();
        // Logged before init, yet the panel must still list it, so logs are kept from before the
        // console has a view.
        console.addSdkLog("sdk ready", "Info");
        console.init(activity.getRootView());
        // Logged after init; its [apk] tag and Debug level show up both in the panel text and in
        // the file line.
        console.addApkLog("game started", "Debug");
        console.addApkLog("", "Error");
        // Advances the main looper's clock by one second and runs what is due, so posted console
        // work can land.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The window shows the floating button; a tap opens the panel with the logs.
        ConsoleView view = find(ConsoleView.class);
        assertNotNull(view);
        // The floating button is found by its label vConsole; textView fails the test with "no
        // vConsole" if there is no such label.
        textView(view, "vConsole").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View pager = view.findViewById(R.id.console_viewpager);
        // Visibility is checked on the pager's parent, which is the container the tap shows, not
        // on the pager itself.
        assertEquals(View.VISIBLE, ((View) pager.getParent()).getVisibility());
        // Pages All (both lines) and Info (its line) are built; the empty log is dropped.
        assertEquals(List.of("[sdk] Info: sdk ready", "[apk] Debug: game started", "[sdk] Info: sdk ready"),
                texts(pager));
        // Tapping the Warn label in the tab strip must make pager page 3 the current page.
        textView(view.findViewById(R.id.console_tab_indicator), "Warn").performClick();
        assertEquals(3, ((ViewPager) pager).getCurrentItem());

        view.findViewById(R.id.console_clear).performClick();
        // After clear, no TextView is left anywhere under the pager, on any page.
        assertTrue(texts(pager).isEmpty());
        view.findViewById(R.id.console_hide).performClick();
        // Hide collapses the panel back to the visible floating button.
        assertEquals(View.VISIBLE, textView(view, "vConsole").getVisibility());

        // Kept logs are also written to console/console.log in the app's files directory; the file
        // is read here in full as UTF-8.
        String file = new String(Files.readAllBytes(new File(activity.getFilesDir(), "console/console.log").toPath()),
                StandardCharsets.UTF_8);
        // Each file line ends with tag, level, text and a newline; the leading space means other
        // text comes before the tag. The whole file is the failure message.
        assertTrue(file, file.contains(" [apk] Debug: game started\n"));
        // The empty Error log never reached the file either.
        assertFalse(file.contains("Error"));
    }

    @Test
    public void logProviderWritesTheStartToTheDaysLog() throws Exception {
        // No activity is built, so the line must come from application startup alone.
        Application app = RuntimeEnvironment.getApplication();
        // The file name is today's date as eight digits, year then month then day, plus .log. A
        // run that crosses midnight after startup looks in the next day's file.
        File log = new File(app.getFilesDir(),
                "pwrdlog/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Only the fixed part is matched, the package, started, and the pid label; the number
        // after it varies.
        assertTrue(text, text.contains(" com.brimemex.pwmru started, pid "));
    }

    private static <T extends View> T find(Class<T> type) {
        // Searches every window root Robolectric has registered, which includes windows added
        // outside the activity's own content.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            T found = find(windows.getRootView(name), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, with children in index order; the first match wins, and null means there is
     * none in this tree.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the exact full text; when several labels are equal, the first in depth-first order
     * is returned.
     */
    private static TextView textView(View view, String text) {
        for (View child : textViews(view, new ArrayList<>())) {
            if (((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Collects the text of every TextView, Buttons included, in depth-first order, so all the
     * pages the pager holds appear in one list.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View child : textViews(view, new ArrayList<>())) {
            texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    /**
     * A TextView's insides are never searched, because TextView is not a ViewGroup; out is filled
     * in place and returned.
     */
    private static List<View> textViews(View view, List<View> out) {
        if (view instanceof TextView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
