/*
 * Hosts a debug log console that starts hidden behind a small button at the top right. init
 * inflates the "console" layout by name and wires its clear and hide buttons; if that fails, it
 * falls back to a ConsoleLayout built in code. setModules fills the module strip, and setTabs
 * creates the pager adapter once and binds the tab indicator to the pager. initData and addLog
 * then feed ConsoleLog entries to that adapter, and addLog also writes each entry to a file.
 * Showing and hiding the console swap the button and the panel and report the new state to the
 * registered listener.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.DrawableUtil;
import com.brimemex.tool.console.utils.LogFileUtil;
import com.brimemex.tool.console.utils.RUtil;
import com.brimemex.tool.console.utils.ResManager;

import java.util.List;

/**
 * this is for console view
 */

public class ConsoleView extends RelativeLayout {
    /**
     * Kept for setTabs, which builds the adapter with it.
     */
    private Context mContext;
    private RelativeLayout mConsoleLayout;
    private ConsoleModuleView mConsoleModuleView;
    private ViewPager mViewPager;
    private ConsoleTabPagerIndicator mTabPagerIndicator;
    private TextView mClearBtn;
    private TextView mHideBtn;
    private TextView mConsoleBtn;
    /**
     * Null until the first setTabs call. initData and addLog skip the panel while it is null.
     */
    private ConsoleAdapter mConsoleAdapter;
    /**
     * Optional. showConsole and the clear button call it only when it is set.
     */
    private OnConsoleClickListener onConsoleClickListener;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        try {
            // An exception from resolving or inflating the layout, or from initUI's casts and
            // lookups, lands in the catch below.
            int resourceId = RUtil.getResLayoutId(context, "console");
            PLog.d("resourceId = " + resourceId);
            mConsoleLayout = (RelativeLayout)LayoutInflater.from(context).inflate(resourceId, null, false);
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
            // The fallback takes only the module strip, pager and tab indicator from
            // ConsoleLayout. The clear and hide buttons are not looked up, so no listeners are
            // attached to them on this path.
            mConsoleLayout = new ConsoleLayout(context);
            mConsoleModuleView = ((ConsoleLayout) mConsoleLayout).getConsoleModuleView();
            mViewPager = ((ConsoleLayout) mConsoleLayout).getViewPager();
            mTabPagerIndicator = ((ConsoleLayout) mConsoleLayout).getConsoleTabPagerIndicator();
        }

        // The panel starts hidden; only the button added below is visible until it is tapped.
        mConsoleLayout.setVisibility(View.GONE);
        addView(mConsoleLayout);
        mConsoleBtn = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ResManager.getInstance().getDimen(context, "console_margin_right");
        // Pins the button to the right edge, inset by console_margin_right.
        layoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mConsoleBtn.setLayoutParams(layoutParams);
        mConsoleBtn.setGravity(Gravity.CENTER);
        mConsoleBtn.setText(ResManager.getInstance().getString(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setTextSize(ResManager.getInstance().getDimen(context, "log_console_text_size_btn", false));
        int paddingV = ResManager.getInstance().getDimen(context, "console_padding_v");
        int paddingH = ResManager.getInstance().getDimen(context, "console_padding_h");
        mConsoleBtn.setPadding(paddingH, paddingV, paddingH, paddingV);
        // View.setBackground exists only from API 16, so older devices keep the default button
        // background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mConsoleBtn.setBackground(DrawableUtil.getConsoleButtonBackground(context));
        }
        addView(mConsoleBtn);

        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });
    }

    private void initUI() {
        mConsoleModuleView = (ConsoleModuleView)mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "log_console_module"));
        mViewPager = (ViewPager)mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_viewpager"));
        mTabPagerIndicator = (ConsoleTabPagerIndicator)mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_tab_indicator"));
        mClearBtn = (TextView)mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_clear"));
        mHideBtn = (TextView)mConsoleLayout.findViewById(RUtil.getResViewId(getContext(), "console_hide"));

        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is cleared only when a listener is registered; without one, the button
                // does nothing. The listener is told before the adapter drops its entries.
                if (onConsoleClickListener != null) {
                    onConsoleClickListener.onClear();
                    ConsoleAdapter consoleAdapter = (ConsoleAdapter) mViewPager.getAdapter();
                    if (consoleAdapter != null) {
                        consoleAdapter.clearLog();
                    }
                }
            }
        });
        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });
    }

    /**
     * set module names
     * @param modules module names
     */
    public void setModules(String[] modules) {
       // modules must be non-null. Each name goes through addModule, which throws for an empty
       // name and skips duplicates.
       for(String module : modules) {
            if(mConsoleModuleView != null) {
                mConsoleModuleView.addModule(module);
            }
       }
    }

    /**
     * set tab names
     * @param tabs tab names
     */
    public void setTabs(String[] tabs) {
        // The adapter is built from the first tabs array only, and later calls just relabel the
        // indicator. For example, setTabs({"All","Net"}) followed by setTabs({"A","B"}) keeps the
        // adapter made from the first array while the indicator shows A and B.
        if(mConsoleAdapter == null) {
            mConsoleAdapter = new ConsoleAdapter(mContext, tabs);
            mViewPager.setAdapter(mConsoleAdapter);

            // The indicator is attached to the pager once, right after the pager has its adapter.
            mTabPagerIndicator.setViewPager(mViewPager);
        }
        mTabPagerIndicator.setTabs(tabs);
    }

    /**
     * init data
     * @param data data list
     */
    public void initData(List<ConsoleLog> data) {
        // Entries passed before setTabs are dropped, since no adapter exists yet.
        if(mConsoleAdapter != null) {
        mConsoleAdapter.addLog(data);
        }
    }

    private void switchTab(int position) {

    }

    /**
     * show or hide the console
     * @param show true for show
     */
    private void showConsole(boolean show) {
        // The button and the panel are always in opposite states, and the gray backdrop appears
        // only while the panel is open.
        mConsoleBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        mConsoleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        setBackgroundColor(show ? Color.GRAY : Color.TRANSPARENT);

        if(onConsoleClickListener != null) {
            onConsoleClickListener.onConsole(show);
        }
    }

    public void addLog(ConsoleLog log) {
        if(mConsoleAdapter != null) {
            mConsoleAdapter.addLog(log);
        }
        
        // Runs even when the adapter is null, so logs sent before setTabs still reach the file.
        LogFileUtil.printLogToFile(getContext().getApplicationContext(), log);
    }

    public void setOnConsoleClickListener(OnConsoleClickListener onConsoleClickListener) {
        this.onConsoleClickListener = onConsoleClickListener;
    }

    public interface OnConsoleClickListener {
        /**
         * callback for show or hide console
         * @param show true for show
         */
        void onConsole(boolean show);

        /**
         * callback for clear log
         */
        void onClear();
    }
}
