/*
 * Builds the console panel in code as a RelativeLayout with three stacked children: a module row,
 * a tab row and a ViewPager filling the rest. Both rows take their height from the
 * "log_console_height_tab" dimension. The getters hand the children out so that the caller can
 * attach an adapter and wire the indicator to the pager; this class does neither.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.utils.ResManager;

/**
 * The console panel built in code, for a host without the "console" layout: the module row, the
 * tab row and the pages, one below the other.
 */
public class ConsoleLayout extends RelativeLayout {
    private ConsoleModuleView mConsoleModuleView;
    private ViewPager mViewPager;
    private ConsoleTabPagerIndicator mConsoleTabPagerIndicator;

    public ConsoleLayout(Context context) {
        super(context);
        setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_white"));
        int tabHeight = ResManager.getInstance().getDimen(context, "log_console_height_tab");

        mConsoleModuleView = new ConsoleModuleView(context);
        // RelativeLayout's BELOW rules refer to sibling ids, so every child gets a generated
        // unique id before another child references it.
        mConsoleModuleView.setId(View.generateViewId());
        addView(mConsoleModuleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        mConsoleTabPagerIndicator = new ConsoleTabPagerIndicator(context);
        mConsoleTabPagerIndicator.setId(View.generateViewId());
        LayoutParams tabParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        tabParams.addRule(BELOW, mConsoleModuleView.getId());
        addView(mConsoleTabPagerIndicator, tabParams);

        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        // MATCH_PARENT height together with BELOW makes the pager take all the space left under
        // the two rows.
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pagerParams.addRule(BELOW, mConsoleTabPagerIndicator.getId());
        addView(mViewPager, pagerParams);
    }

    public ConsoleModuleView getConsoleModuleView() {
        return mConsoleModuleView;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public ConsoleTabPagerIndicator getConsoleTabPagerIndicator() {
        return mConsoleTabPagerIndicator;
    }
}
