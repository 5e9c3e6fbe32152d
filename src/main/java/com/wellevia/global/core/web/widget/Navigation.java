/*
 * Builds a navigation bar for a web page as a RelativeLayout holding a 2dp progress strip and five
 * 40dp icon buttons, each identified by an integer tag from 0 to 4 (back, forward, refresh, home,
 * close). The position string sets the orientation: top or bottom gives a horizontal row, and any
 * other value gives a vertical column. setPosition rebuilds every child when the position changes.
 * Clicks are routed by tag to a NavListener. The owner drives the strip through updateProgress and
 * setProgressStyle, and changes icons or visibility through the same tag numbers.
 */
package com.wellevia.global.core.web.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.util.ResourceUtil;
import com.wellevia.global.core.web.util.DisplayUtil;

/**
 * This view is the single click listener for all five buttons, so a button is identified only by
 * its view tag.
 */
class Navigation extends RelativeLayout implements View.OnClickListener {
    /**
     * 最底部就是progress的layout，用于更新progress位置
     */
    private ProgressBar progressBar;

    /**
     * Kept as a field because updateProgressLayout adds its edge-alignment rule to these params.
     * initProgressBar creates a fresh instance on every rebuild, so rules from an earlier position
     * never carry over.
     */
    private RelativeLayout.LayoutParams progressLayoutParams;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView homeButton;
    private ImageView closeButton;

    /**
     * Matched case-insensitively. It defaults to "top", which is why the constructors build a
     * horizontal layout without reading it.
     */
    private String position = "top";

    private NavListener navListener = null;

    /**
     * Only canGoBack returns a value, and onClick uses it to decide whether to show the first-page
     * toast.
     */
    interface NavListener {
        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        boolean canGoBack();
        void goForward();
        void reload();
        void goHome();
        void close();
    }

    public Navigation(Context context) {
        this(context, null);
    }

    public Navigation(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Navigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButtons(context, true);
    }

    private void initButtons(Context context, boolean isHorizontal) {
        // Clears the old strip and buttons so that a rebuild from setPosition does not stack a
        // second set of children.
        this.removeAllViews();
        initProgressBar(context, isHorizontal);

        // Tags must be set before layoutButton runs, because it reads them to choose rules, ids
        // and icons.
        backButton = new ImageView(context);
        backButton.setTag(0);
        forwardButton = new ImageView(context);
        forwardButton.setTag(1);
        // Order matters because RelativeLayout rules reference sibling ids. In a row, forward sits
        // RIGHT_OF back, so back gets its id first. In a column, back sits ABOVE forward, so
        // forward is laid out first.
        if (isHorizontal) {
            layoutButton(backButton, true);
            layoutButton(forwardButton, true);
        } else {
            layoutButton(forwardButton, false);
            layoutButton(backButton, false);
        }

        refreshButton = new ImageView(context);
        refreshButton.setTag(2);
        layoutButton(refreshButton, isHorizontal);

        // Close is laid out before home because home's rule anchors to closeButton's id.
        closeButton = new ImageView(context);
        closeButton.setTag(4);
        layoutButton(closeButton, isHorizontal);

        homeButton = new ImageView(context);
        homeButton.setTag(3);
        layoutButton(homeButton, isHorizontal);
    }

    private void initProgressBar(Context context, boolean isHorizontal) {
        // The strip is 2dp thick and spans the full length of the bar along the axis the buttons
        // run.
        int progressHeight = DisplayUtil.getInstance().dp2px(context, 2f);
        // 创建ProgressBar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        if (isHorizontal) {
            progressLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, progressHeight);
        } else {
            progressLayoutParams = new RelativeLayout.LayoutParams(progressHeight, LayoutParams.MATCH_PARENT);
        }
        addView(progressBar);
        // This must follow creation of progressLayoutParams, since it adds the alignment rule to
        // those params and applies them.
        updateProgressLayout();
    }

    private void layoutButton(ImageView button, boolean isHorizontal) {
        int width = DisplayUtil.getInstance().dp2px(button.getContext(), 40f);
        int height = DisplayUtil.getInstance().dp2px(button.getContext(), 40f);
        int padding = DisplayUtil.getInstance().dp2px(button.getContext(), 10f);
        LayoutParams params = new LayoutParams(width, height);
        // Each button is 40dp square with 10dp padding, centered across the bar's thickness:
        // vertically in a row, horizontally in a column.
        params.addRule(isHorizontal ? CENTER_VERTICAL : CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Stays -1 for any tag outside 0..4, which leaves that button without an image.
        int imgResId = -1;
        int tag = (int) button.getTag();
        LogUtils.debug("tag = " + tag);
        switch (tag) {
            case 0:
                // Only back, forward and close receive fixed ids, since those are the three that
                // other buttons anchor to. Refresh and home are never referenced by a rule.
                ViewIdHelper.setId(button, 10100);
                if (isHorizontal) {
                    params.setMargins(DisplayUtil.getInstance().dp2px(getContext(), 10f), 0, 0, 0);
                } else {
                    // In a column, back stacks directly above forward, which already carries its
                    // id.
                    params.addRule(RelativeLayout.ABOVE, forwardButton.getId());
                }
                imgResId = ResourceUtil.getBackIconRes(getContext());
                break;
            case 1:
                ViewIdHelper.setId(button, 10102);
                if (isHorizontal) {
                    params.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
                } else {
                    // In a column, forward anchors the bottom end with a 10dp inset, and back then
                    // stacks above it.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.setMargins(0, 0, 0, DisplayUtil.getInstance().dp2px(getContext(), 10f));
                }
                imgResId = ResourceUtil.getForwardIconRes(getContext());
                break;
            case 2:
                // Refresh is centered in the bar in both orientations.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imgResId = ResourceUtil.getRefreshIconRes(getContext());
                break;
            case 3:
                // Home sits just inside close: to its left in a row, and below it in a column,
                // because close holds the top end there.
                params.addRule(isHorizontal ? RelativeLayout.LEFT_OF : RelativeLayout.BELOW, closeButton.getId());
                imgResId = ResourceUtil.getHomeIconRes(getContext());
                break;
            case 4:
                ViewIdHelper.setId(button, 10101);
                // Close anchors the far end, right in a row or top in a column, with a 10dp inset
                // from that edge.
                params.addRule(isHorizontal ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                if (isHorizontal) {
                    params.setMargins(0, 0, DisplayUtil.getInstance().dp2px(getContext(), 10f), 0);
                } else {
                    params.setMargins(0, DisplayUtil.getInstance().dp2px(getContext(), 10f), 0, 0);
                }
                imgResId = ResourceUtil.getCloseIconRes(getContext());
                break;
        }
        if (imgResId > -1) {
            button.setImageResource(imgResId);
        }
        button.setLayoutParams(params);
        button.setPadding(padding, padding, padding, padding);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // All buttons share this view's onClick, which dispatches on the tag.
        button.setOnClickListener(this);
        addView(button);
    }

    void setButtonBitmap(int button, Bitmap bitmap) {
        // A null bitmap is logged and ignored, so the current icon stays.
        if (bitmap == null) {
            LogUtils.error("bitmap is null!!!");
            return;
        }
        ImageView buttonView = null;
        // Uses the same tag numbers as layoutButton. An unknown number leaves buttonView null and
        // changes nothing.
        switch (button) {
            case 0:
                buttonView = backButton;
                break;
            case 1:
                buttonView = forwardButton;
                break;
            case 2:
                buttonView = refreshButton;
                break;
            case 3:
                buttonView = homeButton;
                break;
            case 4:
                buttonView = closeButton;
                break;
        }
        if (buttonView != null) {
            buttonView.setImageBitmap(bitmap);
        }
    }

    void setButtonVisible(int button, boolean visible) {
        switch (button) {
            case 0:
                // Back and forward become INVISIBLE rather than GONE, so they keep their slot in
                // the layout.
                backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
                break;
            case 1:
                forwardButton.setVisibility(visible ? VISIBLE : INVISIBLE);
                break;
            case 2:
            case 3:
            case 4:
                ImageView buttonView = null;
                switch (button) {
                    case 2:
                        buttonView = refreshButton;
                        break;
                    case 3:
                        buttonView = homeButton;
                        break;
                    case 4:
                        buttonView = closeButton;
                        break;
                }
                if (buttonView != null) {
                    // Refresh, home and close collapse with GONE when hidden.
                    buttonView.setVisibility(visible ? VISIBLE : GONE);
                }
                break;
        }
    }

    void setProgressStyle(String colorList) {

        // Null or empty input leaves the current progress drawable untouched.
        if (TextUtils.isEmpty(colorList)) {
            return;
        }
        // The exact string "#0" hides the strip instead of restyling it. The strip becomes visible
        // again if updateProgress later receives a value below 100.
        if (colorList.equals("#0")) {
            progressBar.setVisibility(INVISIBLE);
            return;
        }
        // If ProgressDrawableFactory throws, the error is logged and the previous drawable is
        // kept.
        try {
            Drawable drawable = ProgressDrawableFactory.create(colorList);
            progressBar.setProgressDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every click is only logged.
        if (navListener == null) {
            LogUtils.warn("onNavListener is null");
            return;
        }
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                // The back tag only queries canGoBack and shows the first-page toast when it
                // returns false. No other listener method is called for this tag.
                if (!navListener.canGoBack()) {
                    Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "global_lib_wp_act_web_first_page"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                navListener.goForward();
                break;
            case 2:
                navListener.reload();
                break;
            case 3:
                navListener.goHome();
                break;
            case 4:
                navListener.close();
                break;
        }
    }

    void updateProgressLayout() {
        // The strip aligns to the edge opposite the bar's position. For example, "top" places it
        // along the bar's bottom edge and "left" along its right edge. An unrecognized position
        // adds no rule.
        if ("top".equalsIgnoreCase(position)) {
            progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        } else if ("bottom".equalsIgnoreCase(position)) {
            progressLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        } else if ("left".equalsIgnoreCase(position)) {
            progressLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        } else if ("right".equalsIgnoreCase(position)) {
            progressLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        }
        progressBar.setLayoutParams(progressLayoutParams);
    }

    /**
     * 更新进度条进度状态
     * @param progress 进度
     */
    void updateProgress(int progress) {
        LogUtils.debug("progress: " + progress + ", current: " + progressBar.getProgress());
        // Values below 100 show the strip at that level; for example, 45 fills it to 45 of the
        // default maximum of 100. A value of 100 or more hides it.
        if (progress < 100) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    public void setPosition(String position) {
        // The comparison ignores case, so "TOP" after "top" skips the rebuild. Any real change
        // rebuilds all children, which discards bitmaps, visibility and progress styling set
        // earlier.
        if (this.position.equalsIgnoreCase(position)) {
            return;
        }
        this.position = position;
        initButtons(getContext(), isHorizontal());
    }

    private boolean isHorizontal() {
        // Only top and bottom count as horizontal. Left, right and any other value produce the
        // vertical column.
        return position.equalsIgnoreCase("top") || position.equalsIgnoreCase("bottom");
    }

    public void setNavListener(NavListener navListener) {
        this.navListener = navListener;
    }
}
