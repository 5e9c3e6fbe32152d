/*
 * Feeds a ViewPager with one scrolling list of log lines per tab. Every log is kept in mLogs, and
 * instantiateItem fills a new page from it. While a page is alive, addLog appends new lines to it
 * directly, so a page is never rebuilt for a new log. destroyItem forgets the page, and a page
 * built again later starts over from mLogs.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tab. The first tab ("All") lists every log; each other tab lists the logs whose tag
 * equals its name, ignoring case.
 */
public class ConsoleAdapter extends PagerAdapter {
    private Context mContext;
    private String[] mTabs;
    private List<ConsoleLog> mLogs = new ArrayList<ConsoleLog>();
    /**
     * Holds the inner list of each live page, keyed by tab position. Only these lists get rows
     * appended by addLog.
     */
    private SparseArray<LinearLayout> mPages = new SparseArray<LinearLayout>();

    public ConsoleAdapter(Context context, String[] tabs) {
        this.mContext = context;
        this.mTabs = tabs;
    }

    @Override
    public int getCount() {
        return mTabs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // For tabs {All, Info, Error}, a log tagged "error" lands on pages 0 and 2.
        for (ConsoleLog log : mLogs) {
            if (isOnPage(log, position)) {
                list.addView(genarateLogView(log));
            }
        }
        mPages.put(position, list);
        container.addView(scrollView);
        // The ScrollView is both the page and its key object, which matches the identity test in
        // isViewFromObject.
        return scrollView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPages.remove(position);
        container.removeView((View) object);
    }

    public void addLog(List<ConsoleLog> logs) {
        for (ConsoleLog log : logs) {
            addLog(log);
        }
    }

    public void addLog(ConsoleLog log) {
        mLogs.add(log);
        // Pages not built yet are skipped here. They pick the log up from mLogs when they are
        // instantiated.
        for (int i = 0; i < mPages.size(); i++) {
            if (isOnPage(log, mPages.keyAt(i))) {
                mPages.valueAt(i).addView(genarateLogView(log));
            }
        }
    }

    public void clearLog() {
        mLogs.clear();
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).removeAllViews();
        }
    }

    private boolean isOnPage(ConsoleLog log, int position) {
        // equalsIgnoreCase returns false for a null tag, so such a log appears only on page 0.
        return position == 0 || mTabs[position].equalsIgnoreCase(log.getTag());
    }

    private TextView genarateLogView(ConsoleLog log) {
        TextView textView = new TextView(mContext);
        textView.setText("[" + log.getModule() + "] " + log.getTag() + ": " + log.getContent());
        // Tags outside the tabs are coloured as "all".
        String level = "all";
        // The loop has no break, so if two tabs match ignoring case, the last one wins. A tag
        // "ERROR" with tab "Error" gives the colour log_console_level_error.
        for (String tab : mTabs) {
            if (tab.equalsIgnoreCase(log.getTag())) {
                level = tab.toLowerCase();
            }
        }
        textView.setTextColor(ResManager.getInstance().getColor(mContext, "log_console_level_" + level));
        textView.setTextSize(ResManager.getInstance().getDimen(mContext, "log_console_text_size_log", false));
        return textView;
    }
}
