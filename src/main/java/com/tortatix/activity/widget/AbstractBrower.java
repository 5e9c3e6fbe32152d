/*
 * Base browser view: a RelativeLayout holding a white inner container that stacks a navigation
 * bar, a BridgeWebView and a network-error layout. The constructor builds these children in init
 * and then calls the abstract initFinish, so subclass setup runs before the subclass's own field
 * initializers. setNavPos docks the bar on one edge and anchors the web view and error layout
 * beside it through one shared LayoutParams object. loadCorret and showErrorImage switch between
 * showing the page and showing the error screen. The view listens to both the bar and the error
 * layout; subclasses implement those callbacks.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.DisplayHelper;
import com.tortatix.activity.manager.ResourceHelper;
import com.tortatix.jsbridge.BridgeWebView;

import org.json.JSONObject;

public abstract class AbstractBrower extends RelativeLayout implements NavigationBar.NavigationListener, NetErrorLayout.NetErrorListener {
    /**
     * Thickness of the bar in dp, converted to pixels with dp2px; it is the height for top or
     * bottom bars and the width for left or right bars.
     */
    private static final int NAV_HEIGHT = 45;

    private RelativeLayout.LayoutParams mContentParams;
    private NavigationBar mNavigation;
    private RelativeLayout.LayoutParams mNavLayoutParams;
    private NetErrorLayout mNetErrorLayout;
    private RelativeLayout mWebLayout;
    private LayoutParams mWebLayoutParams;
    protected WebView mWebView;

    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inner container that setWebPosition and setWebSize move and resize; the outer view only
        // hosts it.
        mWebLayout = new RelativeLayout(context);
        mWebLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // 设置居中
        mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // 默认居于左上角
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mWebLayout.setLayoutParams(mWebLayoutParams);

        mWebLayout.setBackgroundColor(Color.WHITE);
        addView(mWebLayout);

        mNavigation = new NavigationBar(context);
        // The bar needs a view id because setNavPos anchors the content to it through
        // mNavigation.getId().
        ViewIdHelper.assignId(mNavigation, 10000);
        PLog.d("nav id = " + mNavigation.getId());
        int height = DisplayHelper.getInstance().dp2px(context, NAV_HEIGHT);
        // These params are not applied here; setNavPos builds and applies the bar's real params.
        mNavLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height);
        mNavigation.setListener(this);
        mWebLayout.addView(mNavigation);

        // Children are drawn in add order, so the web view draws over the bar's area and the error
        // layout added last draws over the web view.
        mWebView = new BridgeWebView(context);
        mContentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Shared by the web view and the error layout in setNavPos, so both always occupy the same
        // region.
        mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWebLayout.addView(mWebView);

        mNetErrorLayout = new NetErrorLayout(context);
        mNetErrorLayout.setListener(this);
        mWebLayout.addView(mNetErrorLayout);

        // Runs inside the constructor, so an override cannot rely on subclass field initializers
        // having run.
        initFinish();
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads an empty HTML document and clears history, so no previous page stays reachable through
     * back navigation.
     */
    public void close() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            removeView(mWebView);
        }
    }

    public void executeJs(String data) {
        if (mWebView != null) {
            String js = "nativeToJs(" + toJsStringLiteral(data) + ");";
            if (Build.VERSION.SDK_INT > 19) {
                mWebView.evaluateJavascript(js, null);
            } else {
                js = "javascript:" + js.replace("%", "\\u0025");
                mWebView.loadUrl(js);
            }
        }
    }

    /**
     * JSONObject.quote adds the quotes and escapes backslashes, quotes and control characters.
     * U+2028 and U+2029 are then escaped as well, because older JavaScript parsers treat them as
     * line breaks inside string literals.
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Returns the URL of the current history entry, or null when there is no history list or no
     * current item.
     */
    protected String getCurrentUrl() {
        String result = null;
        WebBackForwardList history = mWebView.copyBackForwardList();
        if (history == null) {
            return result;
        }
        PLog.d("size = " + history.getSize() + ", index = " + history.getCurrentIndex());
        WebHistoryItem item = history.getCurrentItem();
        if (item != null) {
            String title = item.getTitle();
            String originUrl = item.getOriginalUrl();
            result = item.getUrl();
            PLog.d("title = " + title + ", originUrl = " + originUrl + ", url = " + result);
        }
        PLog.d("result = " + result);
        return result;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns true only if a back step actually happened, which lets callers tell when the history
     * is exhausted.
     */
    protected boolean goBack() {
        boolean result = mWebView.canGoBack();
        if (result) {
            mWebView.goBack();
        }
        return result;
    }

    /**
     * At the newest history entry a short toast with the "pw_act_web_last_page" string is shown
     * instead.
     */
    protected void goForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        } else {
            showToast(ResourceHelper.getString(getContext(), "pw_act_web_last_page"));
        }
    }

    protected void goReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void initFinish();

    /**
     * Shows the page and hides the error layout; INVISIBLE keeps the error layout's space in the
     * layout.
     */
    protected void loadCorret() {
        mWebView.setVisibility(VISIBLE);
        mNetErrorLayout.setVisibility(INVISIBLE);
    }

    public void loadUrl(String url) {
        loadCorret();
        mWebView.loadUrl(url);
    }

    /**
     * A null or unparsable color throws inside parseColor; it is caught and logged, and the
     * background is left as it was.
     */
    protected void setNavBackground(String color) {
        try {
            mNavigation.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
    }

    protected void setNavDefault() {
        setNavPos("top");
    }

    /**
     * Tag -1 means the bar background; any other tag is passed to the bar as an item image. A
     * bitmap with a nine-patch chunk becomes a stretchable drawable; a plain bitmap is set only on
     * API 16 and above, and on older APIs nothing changes.
     */
    protected void setNavImage(int tag, Bitmap bitmap) {
        if (bitmap == null) {
            PLog.w("bitmap is null!!!");
            return;
        }
        // -1为背景图片
        if (tag == -1) {
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean isNinePath = NinePatch.isNinePatchChunk(chunk);
            PLog.d("isNinePatchChunk: " + isNinePath);
            if (isNinePath) {
                NinePatchDrawable ninePatchDrawable =
                        new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                mNavigation.setBackgroundDrawable(ninePatchDrawable);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    mNavigation.setBackground(new BitmapDrawable(bitmap));
                }
            }
        } else {
            mNavigation.setImage(tag, bitmap);
        }
    }

    /**
     * Matches case-insensitively; any other value, including null, gives a top bar. Example:
     * "bottom" makes the bar full width and NAV_HEIGHT dp tall, aligned to the parent bottom, and
     * places the content ABOVE the bar.
     */
    protected void setNavPos(String position) {
        int verb = RelativeLayout.ALIGN_PARENT_TOP;
        int anchor = RelativeLayout.BELOW;
        int height = 0;
        int width = 0;

        if ("bottom".equalsIgnoreCase(position)) {
            verb = RelativeLayout.ALIGN_PARENT_BOTTOM;
            anchor = RelativeLayout.ABOVE;
            height = DisplayHelper.getInstance().dp2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    height
            );
            mNavLayoutParams.addRule(verb, RelativeLayout.TRUE);
        } else if ("right".equalsIgnoreCase(position)) {
            verb = RelativeLayout.ALIGN_PARENT_RIGHT;
            anchor = RelativeLayout.LEFT_OF;
            width = DisplayHelper.getInstance().dp2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(
                    width,
                    LayoutParams.MATCH_PARENT
            );
            mNavLayoutParams.addRule(verb, RelativeLayout.TRUE);
        } else if ("left".equalsIgnoreCase(position)) {
            verb = RelativeLayout.ALIGN_PARENT_LEFT;
            anchor = RelativeLayout.RIGHT_OF;
            width = DisplayHelper.getInstance().dp2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(verb, RelativeLayout.TRUE);
        } else {
            height = DisplayHelper.getInstance().dp2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    height
            );
            mNavLayoutParams.addRule(verb, RelativeLayout.TRUE);
        }
        // 目前只考虑了top, bottom, 及left和right
        mContentParams.addRule(RelativeLayout.BELOW, 0);
        mContentParams.addRule(RelativeLayout.ABOVE, 0);
        mContentParams.addRule(RelativeLayout.LEFT_OF, 0);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, 0);
        mContentParams.addRule(anchor, mNavigation.getId());
        mWebView.setLayoutParams(mContentParams);
        mNetErrorLayout.setLayoutParams(mContentParams);
        mNavigation.setLayoutParams(mNavLayoutParams);
        // The bar receives the raw string, not the normalized value used for the layout.
        mNavigation.setPosition(position);
    }

    protected void setNavProgressColor(String color) {
        mNavigation.setProgressColor(color);
    }

    /**
     * Tag -1 targets the whole bar; GONE also frees its space. Other tags toggle a single item.
     */
    protected void setNavVisibility(boolean show, int tag) {
        if (tag == -1) {
            mNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mNavigation.setItemVisibility(tag, show);
        }
    }

    public void setProgress(int progress) {
        mNavigation.setProgress(progress);
    }

    /**
     * 设置webbackground
     */
    protected void setWebBackground(String color) {
        // An empty or null color leaves every background unchanged. A bad string throws on the
        // first parse, so no view changes then either.
        PLog.d("webBgColor: " + color);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            this.setBackgroundColor(Color.parseColor(color));
            if (mWebLayout != null) {
                mWebLayout.setBackgroundColor(Color.parseColor(color));
            }
            if (mWebView != null) {
                mWebView.setBackgroundColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
    }

    /**
     * Applies only when both values are positive, so 0 cannot be used to reset an offset. The
     * values are used as pixel margins without dp conversion.
     */
    public void setWebPosition(int left, int top) {
        if (left > 0 && top > 0) {
            mWebLayoutParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            mWebLayoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mWebLayoutParams.leftMargin = left;
            mWebLayoutParams.topMargin = top;
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    /**
     * The sizes are in dp and converted with dp2px; a non-positive value leaves the container's
     * size unchanged.
     */
    public void setWebSize(int width, int height) {
        if (width > 0 && height > 0) {
            mWebLayoutParams.width = DisplayHelper.getInstance().dp2px(getContext(), width);
            mWebLayoutParams.height = DisplayHelper.getInstance().dp2px(getContext(), height);
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    /**
     * The error layout is told whether the container spans the screen: true for MATCH_PARENT, the
     * default from init, or a pixel width equal to the screen width; a smaller width set by
     * setWebSize gives false.
     */
    public void showErrorImage(int errorType) {
        mWebView.setVisibility(INVISIBLE);
        boolean isFull = false;
        if (mWebLayoutParams.width == DisplayHelper.getInstance().getScreenWidth() || mWebLayoutParams.width ==
                LayoutParams.MATCH_PARENT) {
            isFull = true;
        }
        PLog.d("isFullScreen = " + isFull + ", width = " + DisplayHelper.getInstance().getScreenWidth() + ", "
                + mWebLayoutParams.width);
        mNetErrorLayout.showError(errorType, isFull);
    }
}
