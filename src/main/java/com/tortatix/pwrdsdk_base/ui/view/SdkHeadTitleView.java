/*
 * Builds a header bar by inflating its layout into itself and forwarding taps: the back and close
 * icons both report to one ClickHeadListener, and a tap elsewhere on the bar reports to
 * OnClickHeaderListener. Listeners live in fields set through setters and are null-checked at
 * click time, so they may be set or replaced after construction, and taps before that do nothing.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import sdk.base.internal.res.ResourceUtil;
import sdk.base.internal.util.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SdkHeadTitleView extends RelativeLayout {
    private static final String TAG = "SdkHeadTitleView---";
    TextView mHeadTitleView;
    ImageView mNavBackView;
    ImageView mNavCloseView;
    ClickHeadListener clickHeadListener;
    ClickActivityRecordListener clickActivityRecordListener;

    OnClickHeaderListener onClickHeaderListener;

    public SdkHeadTitleView(Context context) {
        super(context);
        init(context);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the cast succeeds and root
        // is the whole header.
        RelativeLayout root = (SdkHeadTitleView) inflater.inflate(ResourceUtil.getLayoutId(context, "global_head_title_view"), this, true);
        // Ids are resolved by name; if the layout lacks one, findViewById returns null and the
        // setOnClickListener call below throws.
        mNavBackView = findViewById(ResourceUtil.getId(context, "global_head_nav_back"));
        mNavCloseView = findViewById(ResourceUtil.getId(context, "global_head_nav_close"));
        mHeadTitleView = findViewById(ResourceUtil.getId(context, "global_head_title"));
        mNavBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavBack();
                }
            }
        });
        mNavCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavClose();
                }
            }
        });
        // The back and close icons consume their own clicks, so this listener fires only for taps
        // outside them.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeaderListener != null) {
                    onClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftVisibility(int visibility) {
        mNavBackView.setVisibility(visibility);
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public void setRightVisibility(int visibility) {
        mNavCloseView.setVisibility(visibility);
    }

    /**
     * Forces the title visible whenever text is set, so a title hidden earlier reappears; the log
     * records the visibility it had before.
     */
    public void setTitleText(String text) {
        Logger.log(mHeadTitleView.getVisibility() + "\n++++++" + text);
        mHeadTitleView.setText(text);
        mHeadTitleView.setVisibility(VISIBLE);
    }

    public interface ClickActivityRecordListener {
        void clickActivityRecord();
    }

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }
}
