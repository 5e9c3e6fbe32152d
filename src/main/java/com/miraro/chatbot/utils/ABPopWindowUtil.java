/*
 * Shows an FAQ or a web page inside a popup window that holds a WebView, and destroys that WebView
 * when the popup closes. A caller takes the shared instance and calls showURL. showURL stores the
 * request in static fields and runs init. init then inflates the layout, configures the WebView,
 * chooses what to load, adjusts margins for a display cutout and shows the popup, in that order.
 * Content comes from HTML passed in, from an FAQ body read from one of two local stores, or from a
 * URL that is loaded or posted. Closing the popup clears the WebView and resets the shared
 * instance, so the next request starts fresh.
 */
package com.miraro.chatbot.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.data.ElvaDbData;
import com.miraro.chatbot.data.ElvaYYDbData;
import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.view.ChatServiceActivity;

public class ABPopWindowUtil {
    /**
     * These match-parent params stretch a fullscreen view requested by the page over the whole
     * decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Set while a page-requested fullscreen view is showing. hideCustomView must call it back when
     * that view is removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    private View customView;

    private LinearLayout ab_bot_faq_webview;
    /**
     * Static, so the static margin helpers can reach it. It is the view whose margins change for
     * cutouts and rotation.
     */
    private static RelativeLayout rl_bot_faq_web_layout;
    private LinearLayout ll_bot_faq_web_close;
    private LinearLayout ll_bot_faq_web_net_err;
    private TextView tv_bot_faq_web_net_retry;
    private RelativeLayout rl_bot_faq_web;
    private RelativeLayout rl_bot_faq_webview;
    private WebView ab_bot_faq_web_main;
    private ProgressBar ab_bot_faq_progressbar;
    private ElvaDbData elvaDbData;
    private ElvaYYDbData elvaYYDbData;

    /**
     * Created lazily by getInstance and set back to null by clearData.
     */
    private static ABPopWindowUtil instance = null;
    /**
     * Static, so the dismiss handler, the close button and the public onConfigurationChanged all
     * act on the window currently shown.
     */
    private static PopupWindow popupWindow;
    private static View contentView;
    private Activity mActivity;
    /**
     * Set by notchAdapter: 1 to 4 for the brands it checks by name, and 0 for other devices on
     * Android P or later. It keeps its earlier value when no branch matches.
     */
    private static int type;

    /**
     * Request state written by showURL. initShowMainView reads it again on retry and after a
     * rotation.
     */
    private static String url = "";
    private static String args = "";
    private static int reqType;
    private static int sourceType;
    private static String faqId;
    /**
     * Source codes that choose which statistics call initView makes for faqId.
     */
    private static final int SHOW_SOURCE_TYPE_BOT = 1;
    private static final int SHOW_SOURCE_TYPE_FAQ = 2;
    private static final int SHOW_SOURCE_TYPE_OP = 3;
    private static final int SHOW_SOURCE_TYPE_SINGLE_FAQ = 4;
    private static boolean isNotch = false;

    /**
     * Returns one shared instance and creates it on first use.
     */
    public static ABPopWindowUtil getInstance() {
        if (null == instance) {
            instance = new ABPopWindowUtil();
        }
        return instance;
    }


    /**
     * Overwrites all the static request state before init, so each call replaces the previous
     * request. The type argument is stored as reqType, and only the value 1 switches loading to a
     * POST.
     */
    public void showURL(String url, String faqId, String args, int type, int sourceType, View contentView) {
        ABPopWindowUtil.contentView = contentView;
        ABPopWindowUtil.faqId = faqId;
        ABPopWindowUtil.args = args;
        ABPopWindowUtil.reqType = type;
        ABPopWindowUtil.sourceType = sourceType;
        ABPopWindowUtil.url = url;
        init();
    }

    private void init() {
        initView();
        initSetWebView();
        initSetWebViewSettings();
        initShowMainView();
        notchAdapter();
        showBotFaqDetailPopWindow();
    }

    private void initView() {
        //1:bot   2:faq   3:op web List    4:single
        if (ChatServiceActivity.getChatFragment() != null){
            mActivity = ChatServiceActivity.getChatFragment().getActivity();
        }else {
            mActivity = ChatServiceActivity.getChatActivity();
        }

        ResUtils.clearResources();

        // faqId must parse as an integer, or Integer.valueOf throws NumberFormatException. Each
        // source type sends its own pair of numbers, and the single-FAQ type uses a separate
        // statistics call.
        if (!CommonUtils.isEmpty(faqId)) {
            if (sourceType==SHOW_SOURCE_TYPE_FAQ) {
                SendLogUtil.statisticsFaqReadedNum(Integer.valueOf(faqId),1,2);
            }else if (sourceType==SHOW_SOURCE_TYPE_OP){
                SendLogUtil.statisticsFaqReadedNum(Integer.valueOf(faqId),2,0);
            }else if (sourceType==SHOW_SOURCE_TYPE_BOT){
                SendLogUtil.statisticsFaqReadedNum(Integer.valueOf(faqId),1,1);
            }else if(sourceType==SHOW_SOURCE_TYPE_SINGLE_FAQ){
                SendLogUtil.statisticsSingleFaqReadedNum(Integer.valueOf(faqId),1,2);
            }
        }

        elvaDbData = new ElvaDbData();
        elvaYYDbData = new ElvaYYDbData();

        // This turns on hardware acceleration for the whole activity window, not just the popup.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Views are looked up by resource name through ResUtils, so the layout and id names in the
        // resources must match these strings exactly.
        ab_bot_faq_webview = (LinearLayout) LayoutInflater.from(mActivity).inflate(ResUtils.getLayoutId(mActivity, "ab_bot_faq_webview"), null);
        rl_bot_faq_web_layout = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "rl_bot_faq_web_layout"));
        ll_bot_faq_web_close = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "ll_bot_faq_web_close"));
        ll_bot_faq_web_net_err = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "ll_bot_faq_web_net_err"));
        tv_bot_faq_web_net_retry = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "tv_bot_faq_web_net_retry"));
        rl_bot_faq_web = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "rl_bot_faq_web"));
        rl_bot_faq_webview = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "rl_bot_faq_webview"));
        ab_bot_faq_web_main = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "ab_bot_faq_web_main"));
        ab_bot_faq_progressbar = ab_bot_faq_webview.findViewById(ResUtils.getId(mActivity, "id", "ab_bot_faq_progressbar"));

        // The retry link on the network-error panel reruns the load only when a network is
        // available.
        tv_bot_faq_web_net_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNetRetryReq();
            }
        });

        setWebViewLayoutHeight();
    }

    private void setWebViewLayoutHeight() {
        //处理webview的高度
        int screenHeight = DensityUtil.getWindowsHeight(mActivity);
        // For example, a window 2000 px tall gives a panel 1200 px high in landscape or 1400 px in
        // portrait, pinned to the bottom of its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (DensityUtil.isLandscapeScreenChange(mActivity)) {
            layoutParams.height = (int) (screenHeight * 0.6);
        } else {
            layoutParams.height = (int) (screenHeight * 0.7);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_bot_faq_web.setLayoutParams(layoutParams);
    }

    private void initSetWebView() {
        //自定义WebChromeClient
        ab_bot_faq_web_main.setWebChromeClient(new MyWebChromeClient());
        ab_bot_faq_web_main.setDownloadListener(new MyWebDownLoader(mActivity));
        ab_bot_faq_web_main.requestFocus();
        ab_bot_faq_web_main.setBackgroundColor(Color.WHITE);
        // The progress bar starts hidden. onProgressChanged shows it again while a page is
        // loading.
        if (ab_bot_faq_progressbar.getVisibility() != View.GONE) {
            ab_bot_faq_progressbar.setVisibility(View.GONE);
        }
        // Returning true keeps every navigation inside this WebView. Each new URL is passed to
        // ABMqttUtil before it is loaded.
        ab_bot_faq_web_main.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ABMqttUtil.setUrlFormData(url);
                ab_bot_faq_web_main.loadUrl(url);
                return true;
            }
        });

    }

    private void initSetWebViewSettings() {
        WebSettings webViewSettings = ab_bot_faq_web_main.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loads skip the cache and go to the network.
        webViewSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webViewSettings.setJavaScriptEnabled(true);
        // support geolocation
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        String ua = webViewSettings.getUserAgentString();
        // Appends a fixed token directly to the end of the default user-agent string.
        webViewSettings.setUserAgentString(ua + "Rong/" + "2.0");

        webViewSettings.setLoadWithOverviewMode(true);

        webViewSettings.setBlockNetworkImage(false);

        /**缓存相关设置*/
        webViewSettings.setAppCacheEnabled(true);
        String cacheDirPath = mActivity.getDir("cache", Context.MODE_PRIVATE).getPath();
        webViewSettings.setAppCachePath(cacheDirPath);
        webViewSettings.setAllowFileAccess(false);
        webViewSettings.setDomStorageEnabled(true);

        webViewSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小，我设的是8M
        // This call replaces the path set just above, so the app cache lives under the activity's
        // cache directory.
        String appCachePath = mActivity.getCacheDir().getAbsolutePath();
        webViewSettings.setAppCachePath(appCachePath);
        webViewSettings.setAppCacheEnabled(true);

        //设置可以使用localStorage
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Before API 19 the database path is set explicitly to the app's databases folder.
        if (Build.VERSION.SDK_INT < 19) {
            String databasePath = "/data/data/" + mActivity.getPackageName() + "/databases/";
            webViewSettings.setDatabasePath(databasePath);
        }
    }

    /**
     * Chooses the source from the static request state. With url and faqId empty and args holding
     * HTML, the else branch renders args. With a faqId, an FAQ is looked up. With both url and
     * args set, displayWebViewDirect gets reqType. Otherwise url is loaded with a plain GET.
     */
    private void initShowMainView() {
        if (!CommonUtils.isEmpty(url) || CommonUtils.isEmpty(args)) {
            if (!CommonUtils.isEmpty(faqId)) {
                if (!CommonUtils.isEmpty(args)) {
                    disponseFaqView(faqId, args);
                } else {
                    // With no args, an empty string goes through, so the lookup falls back to the
                    // ElvaDbData store.
                    disponseFaqView(faqId, "");
                }
            } else if (!CommonUtils.isEmpty(url) && !CommonUtils.isEmpty(args)) {
                displayWebViewDirect(url, args, reqType);
            } else {
                displayWebViewDirect(url, "", 0);
            }
        } else {
            // Reached only when url is empty and args is not. args is treated as the HTML itself,
            // and the height:500px style is rewritten to height:0 before loading.
            String content = args.replace("height:500px", "height:0");
            ab_bot_faq_web_main.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }


    /**
     * The second parameter carries the args string. Only the exact value "FromOP" reads from
     * ElvaYYDbData; any other value reads from ElvaDbData.
     */
    private void disponseFaqView(String id, String type) {
        Faq faq = null;
        if (type.equals("FromOP")) {
            //在op界面点击
            faq = elvaYYDbData.getFaq(id);
        } else {
            faq = elvaDbData.getFaq(id);
        }
        showFaq(faq);
    }

    private void showFaq(Faq faq) {
        // A missing FAQ or an empty body falls back to loading a URL instead of rendering HTML.
        if (faq != null && !TextUtils.isEmpty(faq.getBody())) {
            String content = faq.getBody();

            String tempContent = content.replace("height:500px", "height:0");

            ab_bot_faq_web_main.loadDataWithBaseURL(null, tempContent, "text/html", "utf-8", null);
        } else {
            String faqUrl;
            if (!CommonUtils.isEmpty(url)) {
                faqUrl = url;
            } else {
                // With no url, the address comes from NetMQTT for the static faqId.
                faqUrl = NetMQTT.getSingleFAQUrl(ABPopWindowUtil.faqId);
            }
            displayWebViewDirect(faqUrl, "", 0);
        }
    }

    private void displayWebViewDirect(final String url, final String args, final int type) {
        // The work is posted to the UI thread, because WebView calls must run there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 posts args as the request body, encoded with the platform default
                // charset. This path skips the network check and does not switch panels. Any other
                // type checks the network first and shows either the error panel or the WebView.
                if (1 == type) {
                    ab_bot_faq_web_main.postUrl(url, args.getBytes());
                } else {
                    if (!ABMqttUtil.isNetworkAvailable(mActivity)) {
                        //显示网络错误
                        setShowErrView();
                    } else {
                        setShowWebview();
                        ab_bot_faq_web_main.loadUrl(url);
                    }
                }
            }
        });

    }

    private void sendNetRetryReq() {
        if (!ABMqttUtil.isNetworkAvailable(mActivity)) {
            // The message text is resolved by name through ResUtils, like the layout ids.
            Toast.makeText(mActivity, mActivity.getString(ResUtils.getId(mActivity,"string","ab_net_desc")), Toast.LENGTH_SHORT).show();
        } else {
            setShowWebview();
            // Reloads from the same static request state, so the retry repeats the original
            // request.
            initShowMainView();
        }
    }

    private void setShowErrView() {
        ll_bot_faq_web_net_err.setVisibility(View.VISIBLE);
        rl_bot_faq_webview.setVisibility(View.GONE);
    }

    private void setShowWebview() {
        ll_bot_faq_web_net_err.setVisibility(View.GONE);
        rl_bot_faq_webview.setVisibility(View.VISIBLE);
    }


    /**
     * Wraps the page's fullscreen view in a black holder over the whole decor view. It records the
     * view and callback so hideCustomView can undo the change.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mActivity.getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;

        customViewCallback = callback;
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides once progress reaches 60 and shows below that. For example, 45 shows
            // it and 60 hides it.
            if (60 <= newProgress) {
                if (View.GONE != ab_bot_faq_progressbar.getVisibility()) {
                    ab_bot_faq_progressbar.setVisibility(View.GONE);
                }
            } else {
                if (ab_bot_faq_progressbar.getVisibility() != View.VISIBLE) {
                    ab_bot_faq_progressbar.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Black full-screen container for page-requested fullscreen views.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Does nothing unless a fullscreen view is showing. Otherwise it removes the holder, clears
     * the saved state and tells the page the view is gone.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        ab_bot_faq_web_main.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the device brand string to a type code and asks ABNotchPhoneUtils whether the screen
     * has a cutout. It then applies margins for the current rotation.
     */
    private void notchAdapter() {
        String brand = ABNotchPhoneUtils.getDeviceBrand();
        if ("vivo".equals(brand)) {
            type = 1;
            isNotch = ABNotchPhoneUtils.HasNotchVivo(mActivity);
        } else if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
            type = 2;
            isNotch = ABNotchPhoneUtils.hasNotchAtHuawei(mActivity);
        } else if ("OPPO".equals(brand)) {
            type = 3;
            isNotch = ABNotchPhoneUtils.HasNotchOPPO(mActivity);
        } else if ("Xiaomi".equals(brand)) {
            type = 4;
            isNotch = ABNotchPhoneUtils.HasNotchXiaoMi(mActivity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            type = 0;
            isNotch = ABNotchPhoneUtils.hasNotchOther(mActivity);
        }
        onConfigurationChanged(mActivity, Boolean.valueOf(isNotch), type, rl_bot_faq_web_layout);
    }


    /**
     * 弹出智能回复详情的弹窗
     */
    private void showBotFaqDetailPopWindow() {

        // The window is as large as the default display, and its content is replaced by the
        // inflated layout a few lines below.
        popupWindow = new PopupWindow(contentView, mActivity.getWindowManager().getDefaultDisplay().getWidth(), mActivity.getWindowManager().getDefaultDisplay().getHeight());
        // 如果不设置，就是 AnchorView 的宽度
        // 设置弹框的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**设置外部可点击*/
        popupWindow.setOutsideTouchable(true);
        /**设置获取focus*/
        popupWindow.setFocusable(true);
        popupWindow.setContentView(ab_bot_faq_webview);
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        // The vertical offset is the negative of the anchor's on-screen y. For example, an anchor
        // at y=300 gives an offset of -300.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        // Closing by any route runs clearData, which destroys the WebView and resets the shared
        // instance.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    clearData();
                }
            }
        });

        // The close button goes through the same dismissal and cleanup as the dismiss listener.
        ll_bot_faq_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                    clearData();
                }
            }
        });
    }

    /**
     * Deletes the WebView database files and clears and destroys the WebView. It then drops the
     * shared instance so getInstance builds a new one.
     */
    private void clearData() {
        try{
            mActivity.deleteDatabase("webview.db");
            mActivity.deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (null != ab_bot_faq_web_main) {
            ab_bot_faq_web_main.clearSslPreferences();
            ab_bot_faq_web_main.clearDisappearingChildren();
            ab_bot_faq_web_main.clearAnimation();
            ab_bot_faq_web_main.clearView();
            ab_bot_faq_web_main.clearHistory();
            ab_bot_faq_web_main.clearCache(true);
            ab_bot_faq_web_main.clearFormData();
            ab_bot_faq_web_main.removeAllViews();
            ab_bot_faq_web_main.freeMemory();
            // Loads an empty document before destroy so the old page stops rendering.
            ab_bot_faq_web_main.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ab_bot_faq_web_main.destroy();
            ab_bot_faq_web_main = null;
            // Reset only when a WebView was present, so a second call leaves the instance as it
            // is.
            instance = null;
        }
    }

    /**
     * While the popup is showing, this dismisses it, which runs clearData through the dismiss
     * listener. It then rebuilds everything with init from the unchanged static request and
     * reapplies the margins for the new rotation.
     */
    public void onConfigurationChanged() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                if (contentView != null) {
                    init();
                    onConfigurationChanged(mActivity, Boolean.valueOf(isNotch), type, rl_bot_faq_web_layout);
                }
            }
        }
    }


    /**
     * Only rotations 0, 90 and 270 change margins. At 180 the layout keeps its current margins.
     */
    private static void onConfigurationChanged(Activity activity, Boolean isNotch, int type, ViewGroup relativeLayout) {
        if (getDisplayRotation(activity) == 0) {
            topChange(isNotch, type, relativeLayout);
        } else if (getDisplayRotation(activity) == 90) {
            leftAndRightChange(activity, isNotch, type, relativeLayout);
        } else if (getDisplayRotation(activity) == 270) {
            leftAndRightChange(activity, isNotch, type, relativeLayout);
        }
    }

    /**
     * In portrait with a cutout, clears the top, left and right margins for every known type code.
     * The bottom margin is left unchanged.
     */
    private static void topChange(Boolean isNotch, int type, ViewGroup relativeLayout) {
        if (isNotch) {
            switch (type) {
                case 1:
                    // The panel's parent must be a LinearLayout, or this cast throws
                    // ClassCastException.
                    LinearLayout.LayoutParams vivoLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    vivoLp.topMargin = 0;
                    vivoLp.leftMargin = 0;
                    vivoLp.rightMargin = 0;
                    relativeLayout.setLayoutParams(vivoLp);
                    break;
                case 2:
                    LinearLayout.LayoutParams huaweiLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    huaweiLp.topMargin = 0;
                    huaweiLp.leftMargin = 0;
                    huaweiLp.rightMargin = 0;
                    relativeLayout.setLayoutParams(huaweiLp);
                    break;
                case 3:
                    LinearLayout.LayoutParams oppoLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    oppoLp.topMargin = 0;
                    oppoLp.leftMargin = 0;
                    oppoLp.rightMargin = 0;
                    relativeLayout.setLayoutParams(oppoLp);
                    break;
                case 4:
                    LinearLayout.LayoutParams xiaoMiLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    xiaoMiLp.topMargin = 0;
                    xiaoMiLp.leftMargin = 0;
                    xiaoMiLp.rightMargin = 0;
                    relativeLayout.setLayoutParams(xiaoMiLp);
                    break;
                case 0:
                    LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    otherLp.topMargin = 0;
                    otherLp.leftMargin = 0;
                    otherLp.rightMargin = 0;
                    relativeLayout.setLayoutParams(otherLp);
                    break;
            }
        }
    }

    /**
     * In landscape with a cutout, sets equal or type-specific side margins and zeroes the top and
     * bottom margins. Without a cutout nothing changes.
     */
    private static void leftAndRightChange(Activity activity, Boolean isNotch, int type, ViewGroup relativeLayout) {
        if (isNotch) {
            switch (type) {
                case 1:
                    LinearLayout.LayoutParams vivoLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // The left margin is 32 dp converted to pixels, while the right margin is 120
                    // raw pixels.
                    vivoLp.leftMargin = DensityUtil.dp2px(activity, 32);
                    vivoLp.rightMargin = 120;
                    vivoLp.topMargin = 0;
                    vivoLp.bottomMargin = 0;
                    relativeLayout.setLayoutParams(vivoLp);
                    break;
                case 2:
                    // Both side margins take the second element of the size array that
                    // ABNotchPhoneUtils returns.
                    int[] leftHuawei = ABNotchPhoneUtils.getNotchSizeAtHuawei(activity);
                    LinearLayout.LayoutParams huaweiLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    huaweiLp.leftMargin = leftHuawei[1];
                    huaweiLp.rightMargin = leftHuawei[1];
                    huaweiLp.topMargin = 0;
                    huaweiLp.bottomMargin = 0;
                    relativeLayout.setLayoutParams(huaweiLp);
                    break;
                case 3:
                    LinearLayout.LayoutParams oppoLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // Fixed 80-pixel margins on both sides, with no dp conversion.
                    oppoLp.leftMargin = 80;
                    oppoLp.rightMargin = 80;
                    oppoLp.topMargin = 0;
                    oppoLp.bottomMargin = 0;
                    relativeLayout.setLayoutParams(oppoLp);
                    break;
                case 4:
                    // Both side margins equal the status bar height.
                    int statusBarHeight = ABNotchPhoneUtils.getStatusBarHeight(activity);
                    LinearLayout.LayoutParams xiaoMiLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    xiaoMiLp.leftMargin = statusBarHeight;
                    xiaoMiLp.rightMargin = statusBarHeight;
                    xiaoMiLp.topMargin = 0;
                    xiaoMiLp.bottomMargin = 0;
                    relativeLayout.setLayoutParams(xiaoMiLp);
                    break;
                case 0:
                    int[] other = ABNotchPhoneUtils.getNotchSizeAtOther(activity);
                    LinearLayout.LayoutParams fullScreenLp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    // As in the type 2 case, both sides use the second element of the returned
                    // array.
                    fullScreenLp.leftMargin = other[1];
                    fullScreenLp.rightMargin = other[1];
                    fullScreenLp.topMargin = 0;
                    fullScreenLp.bottomMargin = 0;
                    relativeLayout.setLayoutParams(fullScreenLp);
                    break;
            }
        }
    }

    /**
     * Converts the display's rotation constant to degrees. A null activity or an unrecognized
     * constant gives 0.
     */
    private static int getDisplayRotation(Activity activity) {
        if (activity == null) {
            return 0;
        }

        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: {
                return 0;
            }
            case Surface.ROTATION_90: {
                return 90;
            }
            case Surface.ROTATION_180: {
                return 180;
            }
            case Surface.ROTATION_270: {
                return 270;
            }
        }

        return 0;
    }

}
