/*
 * Shows a network-error panel: an icon, a one-line message, a retry button beneath them and an
 * underlined close link pinned to the bottom, all centered horizontally in a RelativeLayout. The
 * panel starts invisible. showError reveals it and adapts the margins and icon placement to
 * full-screen or embedded use. Retry hides the icon, message and retry button before notifying the
 * ErrorListener, while the panel and close link stay on screen; close only notifies the listener.
 * Neither click does anything until setErrorListener has supplied a listener.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.util.ResourceUtil;
import com.wellevia.global.core.web.util.DisplayUtil;

class NetErrorLayout extends RelativeLayout {

    TextView messageView;
    ImageView icon;
    TextView retryButton;

    /**
     * Read on each click, so a null value makes both buttons inert.
     */
    ErrorListener errorListener;
    TextView closeButton;


    interface ErrorListener {
        void onRetry();
        void onClose();
    }

    public NetErrorLayout(Context context) {
        this(context, null);
    }

    public NetErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        icon = new ImageView(context);
        // Icon and message get fixed ids because the next view in the column anchors BELOW them.
        // Retry and close are never referenced and get no id.
        ViewIdHelper.setId(icon, 10200);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Uses dipToPx, so in landscape this 20dp margin shrinks with the screen height.
        iconParams.topMargin = dipToPx(20);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(ResourceUtil.getNetErrorIconRes(getContext()));
        addView(icon);

        messageView = new TextView(context);
        ViewIdHelper.setId(messageView, 10201);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        messageParams.addRule(RelativeLayout.BELOW, icon.getId());
        messageParams.topMargin = DisplayUtil.getInstance().dp2px(context, 15f);
        messageView.setLayoutParams(messageParams);
        messageView.setTextSize(14f);
        messageView.setTextColor(ResourceUtil.getTipTextColor(context));
        messageView.setText(ResourceUtil.getString(context, "global_lib_wp_act_net_error_tip"));
        messageView.setSingleLine();
        addView(messageView);

        retryButton = new TextView(context);
        LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        retryParams.topMargin = DisplayUtil.getInstance().dp2px(context, 15f);
        LogUtils.debug("retry id = " + icon.getId());
        retryParams.addRule(RelativeLayout.BELOW, messageView.getId());
        retryButton.setLayoutParams(retryParams);
        int padding = DisplayUtil.getInstance().dp2px(context, 15f);
        int paddingV = DisplayUtil.getInstance().dp2px(context, 5f);
        retryButton.setPadding(padding, paddingV, padding, paddingV);
        // A positive resource id takes precedence; otherwise the drawable from getRetryBackground
        // is used.
        int background = ResourceUtil.getRetryBackgroundRes(context);
        if (background > 0) {
            retryButton.setBackgroundResource(background);
        } else {
            retryButton.setBackground(ResourceUtil.getRetryBackground(context));
        }
        retryButton.setText(ResourceUtil.getString(context, "global_lib_wp_act_net_error_retry"));
        retryButton.setTextSize(16f);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setSingleLine();
        addView(retryButton);

        closeButton = new TextView(context);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Close is pinned to the bottom edge rather than chained under retry.
        closeParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        closeParams.bottomMargin = DisplayUtil.getInstance().dp2px(context, 15f);
        closeButton.setLayoutParams(closeParams);
        closeButton.setText(ResourceUtil.getString(context, "global_lib_wp_act_net_error_close"));
        closeButton.setTextSize(14f);
        closeButton.setTextColor(ResourceUtil.getCloseTextColor(context));
        closeButton.setPaintFlags(closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        closeButton.setSingleLine();
        addView(closeButton);

        // Hidden until showError is called.
        setVisibility(INVISIBLE);

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorListener != null) {
                    // Hides only the icon, message and retry button before calling onRetry. The
                    // panel and close link stay visible until the owner acts.
                    setContentVisible(false);
                    errorListener.onRetry();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorListener != null) {
                    errorListener.onClose();
                }
            }
        });
    }

    void showError(int iconId, boolean isFullScreen) {
        setVisibility(VISIBLE);
        setContentVisible(true);
        // Close is forced visible on every call, in addition to the content restored by
        // setContentVisible.
        closeButton.setVisibility(VISIBLE);

        int w = DisplayUtil.getInstance().getScreenWidth();
        int h = DisplayUtil.getInstance().getScreenHeight();

        // Embedded mode tightens the spacing: 5 (scaled by dipToPx) above the icon, 5dp below
        // close, and 4dp above message and retry. These edits are made on the existing params, so
        // they persist into later calls.
        if (!isFullScreen) {
            LayoutParams iconParams = (LayoutParams) icon.getLayoutParams();
            iconParams.topMargin = dipToPx(5);
            icon.setLayoutParams(iconParams);

            LayoutParams closeParams = (LayoutParams) closeButton.getLayoutParams();
            closeParams.bottomMargin = DisplayUtil.getInstance().dp2px(getContext(), 5f);
            closeButton.setLayoutParams(closeParams);

            LayoutParams messageParams = (LayoutParams) messageView.getLayoutParams();
            messageParams.topMargin = DisplayUtil.getInstance().dp2px(getContext(), 4f);
            messageView.setLayoutParams(messageParams);

            LayoutParams retryParams = (LayoutParams) retryButton.getLayoutParams();
            retryParams.topMargin = DisplayUtil.getInstance().dp2px(getContext(), 4f);
            retryButton.setLayoutParams(retryParams);
        } else if (h > w) {
            LayoutParams iconParams = (LayoutParams) icon.getLayoutParams();
            iconParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            icon.setLayoutParams(iconParams);
        }
        // Passing -1 keeps the current icon.
        if (iconId != -1) {
            icon.setImageResource(iconId);
        }
    }

    // In landscape, scales the dp value relative to a 1080px screen height before converting.
    private int dipToPx(float dp) {
        // For example, a 720x1280 landscape screen gives scale 0.667, so 20dp becomes about
        // 13.3dp. A 1440x2560 screen gives 1.333, which is inverted to 0.75, so 20dp becomes 15dp.
        // The factor never exceeds 1, and portrait or square screens leave dp unchanged.
        int w = DisplayUtil.getInstance().getScreenWidth();
        int h = DisplayUtil.getInstance().getScreenHeight();
        if (h < w) {
            float scale = h / 1080f;
            dp *= scale > 1 ? 1 / scale : scale;
        }
        return DisplayUtil.getInstance().dp2px(getContext(), dp);
    }

    /**
     * Toggles the three content views with INVISIBLE so they keep their space. The close link is
     * not touched here.
     */
    private void setContentVisible(boolean isShow) {
        LogUtils.debug("isShow = " + isShow);
        icon.setVisibility(isShow ? VISIBLE : INVISIBLE);
        messageView.setVisibility(isShow ? VISIBLE : INVISIBLE);
        retryButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
