/*
 * Keeps a row of equally wide tab labels in step with a ViewPager in both directions: a tap calls
 * setCurrentItem, and the pager's page-selected callback recolours the row. setTabs and
 * setViewPager may be called in either order, and taps before setViewPager do nothing.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.utils.ResManager;

/**
 * The row of tab names above the console's pages; a tap turns to that page, and the current page's
 * name is highlighted.
 */
public class ConsoleTabPagerIndicator extends LinearLayout {
    private ViewPager mViewPager;

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Only later selections recolour the row. The pager's current page is highlighted straight
        // away only by setTabs.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public void setTabs(String[] tabs) {
        // Clears earlier tab views, so a second call rebuilds the row with the new names.
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            // Width 0 with weight 1 splits the row evenly; for example, four tabs take a quarter
            // each.
            textView.setLayoutParams(new LayoutParams(0,
                    ResManager.getInstance().getDimen(getContext(), "log_console_height_tab"), 1));
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabs[i]);
            textView.setTextSize(ResManager.getInstance().getDimen(getContext(), "log_console_text_size_tab", false));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            addView(textView);
        }
        // The first tab is highlighted when no pager is set yet.
        selectTab(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // The cast holds because setTabs adds only TextViews. A position past the last tab leaves
        // every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ResManager.getInstance().getColor(getContext(),
                    i == position ? "log_console_tab_select" : "log_console_black"));
        }
    }
}
