/*
 * Builds a header bar by inflating a named layout into itself, with back and close icons, a title
 * text, an optional title image and a bottom line. Clicks on the back and close icons go to one
 * ClickHeadListener, and a click on the header itself goes to OnClickHeaderListener; each is
 * skipped while its listener is null. init looks up every view except the title image once, so
 * listeners and visibilities can be set any time after construction.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;

public class SdkHeadTitleView extends RelativeLayout {

    private static final String TAG = "SdkHeadTitleView---";
    /**
     * Filled by init from ids resolved by name; mTitleImv stays null until setTitleImageView first
     * runs.
     */
    ImageView mNavBackView;
    ImageView mNavCloseView;
    ImageView mTitleImv;
    TextView mHeadTitleView;
    View mBottomLine;

    ClickActivityRecordListener clickActivityRecordListener;
    ClickHeadListener clickHeadListener;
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
        // With attachToRoot true, inflate returns the root, which is this view, so the cast holds
        // and the header click listener covers the whole bar.
        final SdkHeadTitleView headerView = (SdkHeadTitleView) LayoutInflater.from(context).inflate(
                ResourceHelper.getLayout(context, "global_head_title_view"), this, true);

        mNavBackView = findViewById(ResourceHelper.getId(context, "global_head_nav_back"));
        mNavCloseView = findViewById(ResourceHelper.getId(context, "global_head_nav_close"));
        mHeadTitleView = findViewById(ResourceHelper.getId(context, "global_head_title"));
        mBottomLine = findViewById(ResourceHelper.getId(context, "global_head_nav_bottom_line"));


        // Each listener field is read at click time, so a listener set after init still takes
        // effect.
        mNavBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavBack();
                }
            }
        });

        mNavCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickHeadListener != null) {
                    clickHeadListener.clickNavClose();
                }
            }
        });

        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickHeaderListener != null) {
                    onClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    /**
     * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE, as do setLeftVisibility
     * and setRightVisibility.
     */
    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    public void setClickActivityRecordListener(ClickActivityRecordListener clickActivityRecordListener) {
        this.clickActivityRecordListener = clickActivityRecordListener;
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        this.clickHeadListener = clickHeadListener;
    }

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
     * 设置标题图片
     *
     * @param resName drawable 资源名
     */
    public void setTitleImageView(String resName) {
        // A result of 0 is treated as unresolved: only a warning is logged, and the current image
        // and its visibility stay as they were.
        int imvId = ResourceHelper.getDrawable(getContext(), resName);
        if (imvId == 0) {
            LogUtils.warn("can't set ImageView res " + resName + " as title icon");
            return;
        }
        // Looked up on first use and cached for later calls.
        if (mTitleImv == null) {
            mTitleImv = (ImageView) findViewById(ResourceHelper.getId(getContext(), "global_head_title_imv"));
        }

        mTitleImv.setVisibility(View.VISIBLE);
        mTitleImv.setImageResource(imvId);
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String title) {
        mHeadTitleView.setText(title);
        // The title is made visible even when the text is empty or null.
        mHeadTitleView.setVisibility(View.VISIBLE);
    }

    public interface ClickActivityRecordListener {
        void clickActivityRecord();
    }

    /**
     * Back and close share one listener, so an implementation must handle both.
     */
    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }

}
