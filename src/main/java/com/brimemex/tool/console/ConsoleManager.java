/*
 * Keeps one floating console popup over a host view and feeds it log entries. init loads
 * ResManager with the screen size, builds a ConsoleView with the fixed tab and module labels, and
 * wraps it in a PopupWindow sized from dp values. It then shows the window half a second later.
 * The view's click callback toggles between a small window and a full-width window half the screen
 * tall. Entries logged before any view exists are buffered and replayed into the view on the first
 * addLog after init.
 */
package com.brimemex.tool.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;
import com.brimemex.tool.console.widget.ConsoleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Console window manager.
 */
public class ConsoleManager {

    /**
     * Static flag, set true by init before the delayed show runs and cleared by release; dissmiss
     * does nothing while it is false.
     */
    private static boolean mIsShowing = false;
    private static final int CONSOLE_WIDTH = 120;
    /**
     * Handed to the console view unchanged in init.
     */
    private static final String[] TABS = new String[] { "All", "Info", "Debug", "Warn", "Error" };
    private static final String[] MODULES = new String[] { "Apk",
        "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Apk" };
    private PopupWindow mConsoleWindow;
    private View mView;
    private ConsoleView mConsoleView;
    /**
     * Pixel sizes computed in init from dp; the click callback restores them when leaving the big
     * window.
     */
    private int mDefaultHeight = 0;
    private int mDefaultWidth = 0;
    private int mMarginBottom = 0;
    /**
     * Holds entries logged while mConsoleView is null; it is null again once replayed.
     */
    private List<ConsoleLog> mLogInfoList;

    /**
     * This click to open console window.
     *
     * @param bigger is open big window.
     */
    private ConsoleView.OnConsoleClickListener mConsoleClickListener
        = new ConsoleView.OnConsoleClickListener() {
        // Dismisses the popup and reopens it resized. bigger spans full width and half the screen
        // height at offset (0,0). Otherwise it uses the default size at x = screen width minus
        // default width and y = mMarginBottom, e.g. a 1080 px screen at density 3 gives width 360
        // and x 720.
        @Override
        public void onConsole(boolean bigger) {
            dissmiss();
            PLog.d("screenHeight = " + ResManager.getInstance().getScreenHeight());
            if (bigger) {
                mConsoleWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mConsoleWindow.setHeight(ResManager.getInstance().getScreenHeight() / 2);
                show(0, 0);
            } else {
                mConsoleWindow.setWidth(mDefaultWidth);
                mConsoleWindow.setHeight(mDefaultHeight);
                show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
            }
        }

        @Override
        public void onClear() {

        }
    };

    private ConsoleManager() {

    }

    /**
     * Lazy holder idiom: the single instance is created on the first getInstance call under the
     * JVM's class-initialization locking.
     */
    public static ConsoleManager getInstance() {
        return ConsoleHolder.INSTANCE;
    }

    public void init(View view) {
        init(view, 0);
    }

    /**
     * view must be non-null, and init must run before addLog can reach a view. It dismisses any
     * earlier popup and then rebuilds both view and window, so a second call replaces them.
     */
    public void init(View view, int marginBottom) {
        dissmiss();
        mView = view;
        Context context = mView.getContext();
        ResManager.getInstance().init(context);
        mConsoleView = new ConsoleView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 100 px, independent of the marginBottom argument.
        layoutParams.bottomMargin = 100;
        mConsoleView.setLayoutParams(layoutParams);
        mConsoleView.setOnConsoleClickListener(mConsoleClickListener);
        mConsoleView.setModules(MODULES);
        mConsoleView.setTabs(TABS);
        mConsoleWindow = new PopupWindow(mConsoleView);
        // dip2px rounds to the nearest pixel: 120 dp at density 2 gives 240 px, and the height of
        // 50 dp gives 100 px.
        mDefaultWidth = ResManager.getInstance().dip2px(mView.getContext(), CONSOLE_WIDTH);
        mDefaultHeight = ResManager.getInstance().dip2px(context, 50);
        mMarginBottom = ResManager.getInstance().dip2px(context, marginBottom);
        PLog.d("marginBottom = " + marginBottom + ", mMarginBottom = " + mMarginBottom);
        mConsoleWindow.setWidth(mDefaultWidth);
        PLog.d("screenHeight = " + mDefaultHeight);
        mConsoleWindow.setHeight(mDefaultHeight);
        // Showing is deferred 500 ms on the host view's queue, while mIsShowing becomes true right
        // away.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(ResManager.getInstance().getScreenWidth() - mDefaultWidth, mMarginBottom);
            }
        }, 500);
        mIsShowing = true;
    }

    /**
     * Anchors on mView's window with bottom gravity; any exception is printed and logged instead
     * of propagating.
     */
    private void show(int x, int y) {
        try {
            mConsoleWindow.showAtLocation(mView, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
    }

    private void dissmiss() {
        if (!mIsShowing) {
            return;
        }
        if (mConsoleWindow != null) {
            mConsoleWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Clears the flag and drops the window but keeps mConsoleView, so later addLog calls still
     * post to it.
     */
    public void release() {
        mIsShowing = false;
        PLog.d("consoleWindow " + (mConsoleWindow == null ? "= null" : "!= null"));
        if (mConsoleWindow != null) {
            mConsoleWindow.dismiss();
            mConsoleWindow = null;
        }
    }

    /**
     * With a view, any buffered entries are passed to initData first, then the new entry is posted
     * to the UI thread; the buffer becomes null, so this entry is not also stored. Without a view,
     * the buffer is created if needed and the entry is appended.
     */
    public void addLog(final ConsoleLog logInfo) {
        if (mConsoleView != null) {
            if (mLogInfoList != null) {
                mConsoleView.initData(mLogInfoList);
                mLogInfoList = null;
            }
            mConsoleView.post(new Runnable() {
                @Override
                public void run() {
                    mConsoleView.addLog(logInfo);
                }
            });
        } else {
            if (mLogInfoList == null) {
                mLogInfoList = new ArrayList<ConsoleLog>();
            }
        }
        if (mLogInfoList != null) {
            mLogInfoList.add(logInfo);
        }
    }
    public void addSdkLog(String content, String tag) {
        addLog(content, tag, "sdk");
    }

    public void addApkLog(String content, String tag) {
        addLog(content, tag, "apk");
    }

    /**
     * Null or empty content is ignored. addSdkLog and addApkLog pass the lowercase module names
     * "sdk" and "apk".
     */
    public void addLog(String content, String tag, String module) {
        if (!TextUtils.isEmpty(content)) {
            addLog(new ConsoleLog(content, tag, module));
        }
    }

    private static class ConsoleHolder {
        private final static ConsoleManager INSTANCE = new ConsoleManager();
    }

}
