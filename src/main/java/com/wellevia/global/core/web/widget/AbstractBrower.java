/*
 * Builds a white, full-size container that holds a navigation bar, a BridgeWebView and a
 * network-error layout, and offers methods that size, position and restyle them. The constructor
 * runs initView, which adds all three children to the container and then calls the subclass's
 * initContent. Because this happens inside the superclass constructor, subclass field initializers
 * have not run yet when initContent executes. setNavPos rebuilds the layout params so the web view
 * and error layout sit beside the bar on the chosen side. showError and showWebView switch which
 * of those two views is visible.
 */
package com.wellevia.global.core.web.widget;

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

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.util.ResourceUtil;
import com.wellevia.global.core.web.util.DisplayUtil;
import com.wellevia.global.core.web.innerbridge.BridgeWebView;

/**
 * Left abstract so that subclasses supply initContent, which runs at the end of construction.
 */
public abstract class AbstractBrower extends RelativeLayout implements Navigation.NavListener, NetErrorLayout.ErrorListener {

  private Navigation navigation;
  protected WebView webView;
  private NetErrorLayout netErrorLayout;

  private RelativeLayout container;

  /**
   * Kept as a field so that setWebSize and setWebPosition change the same params object and apply
   * it again.
   */
  private LayoutParams containerParams;
  /**
   * Replaced with a new object on each setNavPos call.
   */
  private LayoutParams navParams;
  private LayoutParams webParams;

  public AbstractBrower(Context context) {
    this(context, null);
  }

  public AbstractBrower(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public AbstractBrower(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    //初始化
    // 先定义一个容器，大小和父窗口一致，默认是全屏
    container = new RelativeLayout(context);
    containerParams = new LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);

    // The left and top rules anchor the container to the top-left corner, so the margins set by
    // setWebPosition are measured from there.
    containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    container.setLayoutParams(containerParams);
    container.setBackgroundColor(Color.WHITE);
    addView(container);

    //初始化web控件
    navigation = new Navigation(context);
    // The bar needs an id because the ABOVE, BELOW, LEFT_OF and RIGHT_OF rules in setNavPos refer
    // to it by id.
    ViewIdHelper.setId(navigation, 10000);
    LogUtils.info("nav id = " + navigation.getId());
    // 45 dp converted to pixels; setNavPos uses the same size for the bar's height or width.
    final int defNavHeight = DisplayUtil.getInstance().dp2px(context, 45);
    navParams = new LayoutParams(LayoutParams.MATCH_PARENT, defNavHeight);
    navigation.setNavListener(this);
    container.addView(navigation);

    // The container, not this view, is the web view's parent.
    webView = new BridgeWebView(context);
    webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    container.addView(webView);

    //初始化网络异常布局
    netErrorLayout = new NetErrorLayout(context);
    netErrorLayout.setErrorListener(this);
    // Added last, so it draws above the web view when both are visible.
    container.addView(netErrorLayout);

    initContent();
  }

  //宽高的单位都为dp
  public void setWebSize(int width, int height) {
    // If either dimension is zero or negative, the call is ignored. Otherwise both dp values pass
    // through dp2px before being stored as pixels.
    if (width > 0 && height > 0) {
      containerParams.width = DisplayUtil.getInstance().dp2px(getContext(), width);
      containerParams.height = DisplayUtil.getInstance().dp2px(getContext(), height);
      container.setLayoutParams(containerParams);
    }
  }

  public void setWebPosition(int x, int y) {
    // x and y are used as raw margins and are not converted from dp. A zero in either one makes
    // the whole call do nothing.
    if (x > 0 && y > 0) {
      containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      containerParams.leftMargin = x;
      containerParams.topMargin = y;
      container.setLayoutParams(containerParams);
    }
  }

  //显示网络异常错误
  public void showError(int errorCode) {
    // INVISIBLE rather than GONE, so the web view keeps its place in the layout.
    webView.setVisibility(View.INVISIBLE);
    boolean bFullScreen;
    // Counts as full screen when the width is still MATCH_PARENT or equals the screen width. For
    // example, after setWebSize(300, 200) the width is a pixel count below the screen width, so
    // bFullScreen is false.
    if (containerParams.width != DisplayUtil.getInstance().getScreenWidth()
        && containerParams.width != LayoutParams.MATCH_PARENT) {
      bFullScreen = false;
    } else {
      bFullScreen = true;
    }
    LogUtils.info("isFullScreen = "
        + bFullScreen
        + ", width = "
        + DisplayUtil.getInstance().getScreenWidth()
        + ", "
        + containerParams.width);
    netErrorLayout.showError(errorCode, bFullScreen);
  }

  //loadUrl
  public void loadUrl(String url) {
    // Calling this first means a load after showError hides the error layout again.
    showWebView();
    webView.loadUrl(url);
  }

  //显示WebView，隐藏错误布局
  protected void showWebView() {
    webView.setVisibility(View.VISIBLE);
    netErrorLayout.setVisibility(View.INVISIBLE);
  }

  //进度
  public void setProgress(int progress) {
    navigation.updateProgress(progress);
  }

  protected void setNavPos(String pos) {
    // A new params object each time, so rules from an earlier position do not carry over.
    webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    if ("bottom".equalsIgnoreCase(pos)) {
      final int defNavHeight = DisplayUtil.getInstance().dp2px(getContext(), 45);
      navParams = new LayoutParams(LayoutParams.MATCH_PARENT, defNavHeight);
      navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      // Rules are added to a fresh webParams on every call, so no earlier call's anchor rule
      // stays in the params.
      webParams.addRule(RelativeLayout.ABOVE, navigation.getId());
    } else if ("right".equalsIgnoreCase(pos)) {
      final int defNavWidth = DisplayUtil.getInstance().dp2px(getContext(), 45);
      navParams = new LayoutParams(defNavWidth, LayoutParams.MATCH_PARENT);
      navParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      webParams.addRule(RelativeLayout.LEFT_OF, navigation.getId());
    } else if ("left".equalsIgnoreCase(pos)) {
      final int defNavWidth = DisplayUtil.getInstance().dp2px(getContext(), 45);
      navParams = new LayoutParams(defNavWidth, LayoutParams.MATCH_PARENT);
      navParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      webParams.addRule(RelativeLayout.RIGHT_OF, navigation.getId());
    } else {
      //如果新配置不对，默认用top
      final int defNavHeight = DisplayUtil.getInstance().dp2px(getContext(), 45);
      navParams = new LayoutParams(LayoutParams.MATCH_PARENT, defNavHeight);
      navParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      webParams.addRule(RelativeLayout.BELOW, navigation.getId());
    }
    // The error layout uses the same params, so it fills the same area beside the bar as the web
    // view.
    webView.setLayoutParams(webParams);
    netErrorLayout.setLayoutParams(webParams);
    navigation.setLayoutParams(navParams);
    // Receives the raw string, even when it matched none of the known sides and the top layout was
    // used.
    navigation.setPosition(pos);
  }

  protected void setNavBackground(String color) {
    try {
      // parseColor throws on a malformed string. The exception is caught and logged, and the
      // background stays unchanged.
      navigation.setBackgroundColor(Color.parseColor(color));
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.error(e.toString());
    }
  }

  protected void setNavBackgroundImage(int id, Bitmap bitmap) {
    if (bitmap == null) {
      LogUtils.warning("bitmap is null!!!");
      return;
    }
    // An id of -1 targets the bar itself; any other id is passed to the bar's per-button setter.
    if (id == -1) {
      byte[] chunk = bitmap.getNinePatchChunk();
      // Only a compiled nine-patch bitmap has a valid chunk. Otherwise a plain BitmapDrawable is
      // used, which is applied only on API 16 and above, where setBackground exists.
      boolean result = NinePatch.isNinePatchChunk(chunk);
      LogUtils.info("isNinePatchChunk: " + result);
      if (result) {
        NinePatchDrawable drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
        navigation.setBackgroundDrawable(drawable);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        navigation.setBackground(new BitmapDrawable(bitmap));
      }
    } else {
      navigation.setButtonBitmap(id, bitmap);
    }
  }

  protected void setNavVisible(boolean isVisible, int id) {
    // As in setNavBackgroundImage, -1 means the whole bar and any other id means a single button.
    if (id == -1) {
      navigation.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    } else {
      navigation.setButtonVisible(id, isVisible);
    }
  }

  protected void setNavProgressColor(String color) {
    navigation.setProgressStyle(color);
  }

  protected void setWebBackground(String color) {
    LogUtils.info("webBgColor: " + color);
    if (TextUtils.isEmpty(color)) {
      return;
    }
    // The first parseColor is the one that fails on bad input, so nothing is changed in that case.
    try {
      //主要是整个窗口背景色
      this.setBackgroundColor(Color.parseColor(color));

      //容器背景色
      if (container != null) {
        container.setBackgroundColor(Color.parseColor(color));
      }

      if (webView != null) {
        //WebView背景也设置一下
        webView.setBackgroundColor(Color.parseColor(color));
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.error(e.toString());
    }
  }

  /**
   * 设置web窗口背景色
   */
  public void setTransparent() {
    LogUtils.info("setTransparent:");
    // An ARGB string with alpha zero, so the window, container and web view all become fully
    // transparent.
    setWebBackground("#00000000");
  }

  /**
   * 获取当前Url
   */
  protected String getCurrentUrl() {
    // Reads a copy of the history, so its current item reflects the moment of the call.
    WebBackForwardList bfl = webView.copyBackForwardList();
    if (bfl == null) {
      return null;
    }
    LogUtils.info("size = " + bfl.getSize() + ", index = " + bfl.getCurrentIndex());
    String result = null;
    WebHistoryItem item = bfl.getCurrentItem();
    if (item != null) {
      String title = item.getTitle();
      String originUrl = item.getOriginalUrl();
      String url = item.getUrl();
      LogUtils.info("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
      // Returns getUrl, which is the URL after any redirects. The title and original URL are only
      // logged.
      result = url;
    }
    LogUtils.info("result = " + result);
    return result;
  }

  /**
   * 刷新web
   */
  protected void reloadWebView() {
    if (webView != null) {
      webView.reload();
    }
  }

  /**
   * 返回上一页
   */
  protected boolean goBack() {
    boolean result = false;
    // Returns false when there is no earlier page, so the caller can handle back itself.
    if (webView.canGoBack()) {
      webView.goBack();
      result = true;
    }
    return result;
  }

  /**
   * 返回下一页
   */
  protected void goForwardInWebView() {
    if (webView.canGoForward()) {
      webView.goForward();
    } else {
      // The message is looked up by resource name at run time.
      showToast(ResourceUtil.getString(getContext(), "global_lib_wp_act_web_last_page"));
    }
  }

  private void showToast(String msg) {
    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
  }

  public WebView getWebView() {
    return webView;
  }

  /**
   * 销毁WebView
   */
  public void destroyWebView() {
    if (webView != null) {
      // Loads an empty page first to clear the displayed content before the history is wiped.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      webView.clearHistory();
      // The WebView's parent is container, so it is removed from there.
      container.removeView(webView);
      webView.destroy();
    }
  }

  /**
   * 恢复默认位置
   */
  protected void resetNavPos() {
    // Goes through the "top" branch of setNavPos.
    setNavPos("top");   //设置为默认
  }

  /**
   * Package-private, so only subclasses in this package can implement it.
   */
  abstract void initContent();
}
