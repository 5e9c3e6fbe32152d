/*
 * Shows a horizontally scrolling strip of module-name labels, each followed by a thin divider, and
 * tracks which label is selected. addModule appends a label unless one with the same text already
 * exists, and the first label added is selected at once. A tap finds the tapped label by its text,
 * moves the selection index, and has selectModule recolour the labels: white for the selected one,
 * gray for the others.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.utils.ResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * module view
 */

class ConsoleModuleView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Single row that holds the labels and dividers, because a HorizontalScrollView can have only
     * one direct child.
     */
    private LinearLayout mLayout;
    /**
     * Labels in insertion order, and their list positions are the selection indexes. mLayout also
     * holds the dividers, so its child indexes differ from these.
     */
    private List<TextView> mModuleList = new ArrayList<>();
    /**
     * Index into mModuleList of the highlighted label, or -1 until the first module is added.
     */
    private int mSelect = -1;

    public ConsoleModuleView(Context context) {
        this(context, null);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mLayout = new LinearLayout(context);
        mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setBackgroundColor(ResManager.getInstance().getColor(context, "log_console_gray"));
        addView(mLayout);
    }

    public int getSelect() {
        return mSelect;
    }

    public void addModule(String module) {
        PLog.d("module = " + module);
        // Null and empty names are rejected with NullPointerException before anything is added.
        if(TextUtils.isEmpty(module)) {
            throw new NullPointerException("module name can't be null!!!");
        }

        // Duplicate names are dropped silently, which keeps each label's text unique for onClick's
        // lookup by text.
        for(TextView textView : mModuleList) {
            if(textView.getText().toString().equals(module)) {
                PLog.d(module + " is contained.");
                return ;
            }
        }
        TextView textView = genarateModuleView(module);
        mLayout.addView(textView);
        mLayout.addView(genarateDivider());
        mModuleList.add(textView);

        // Only the first module reaches this point with mSelect at -1. Passing -1 as old makes
        // selectModule just highlight index 0.
        if(mSelect < 0) {
            mSelect = 0;
            selectModule(-1, mSelect);
        }
    }

    private TextView genarateModuleView(String module) {
        TextView textView = new TextView(getContext());
        int width = ResManager.getInstance().getDimen(getContext(), "log_console_module_width");
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(module);
        textView.setTextColor(ResManager.getInstance().getColor(getContext(), "log_console_black"));
        textView.setTextSize(ResManager.getInstance().getDimen(getContext(), "log_console_text_size_log", false));
        textView.setOnClickListener(this);
        return textView;
    }

    private View genarateDivider() {
        View view = new View(getContext());
        int size = ResManager.getInstance().getDimen(getContext(), "log_console_divider");
        view.setLayoutParams(new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray_dark"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // The index is recovered by matching the label's text, which relies on the unique names
        // that addModule enforces.
        String text = ((TextView)v).getText().toString();
        int index = -1;
        for(int i = 0; i < mModuleList.size(); i++) {
            if(text.equals(mModuleList.get(i).getText().toString())) {
                index = i;
                break;
            }
        }

        int old = -1;
        // Tapping the label that is already selected leaves old at -1, so nothing is recoloured.
        // For example, with A, B and C and A selected, tapping C sets mSelect to 2 and turns A
        // gray and C white; tapping C again does nothing.
        if(index > -1 && index != mSelect) {
            old = mSelect;
            mSelect = index;
        }

        if(old > -1) {
            selectModule(old, mSelect);
        }
    }

    private void selectModule(int old, int select) {
        // Both indexes are range-checked, so -1 or an out-of-range index is skipped.
        if(old > -1 && old < mModuleList.size()) {
            mModuleList.get(old).setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_gray"));
        }

        if(select > -1 && select < mModuleList.size()) {
            mModuleList.get(select).setBackgroundColor(ResManager.getInstance().getColor(getContext(), "log_console_white"));
        }
    }
}
