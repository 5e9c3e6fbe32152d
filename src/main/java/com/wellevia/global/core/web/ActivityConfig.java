package com.wellevia.global.core.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings for the web view; built through Builder, and only mDebug survives parcelling.
 */
public class ActivityConfig implements Parcelable {
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public boolean mDebug;
    public int     mWidth, mHeight;
    public int     mX, mY;
    public int     mBgColor;
    public int     mBgImage;
    public int     mErrorImage;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public String[] mWebSecurityDomains;
    public Map<String, String> mSignatureInfo;
    public boolean mIsSupportZoom;
    public String mUrl;
    public Map<String, String> mHeaderInfo;
    public boolean mIsSupportDomStorage;
    public String mChannelId;
    public String mMediaId;
    /**
     * Preset nav bar style used when the URL has no barStyle parameter: 0 none, 1 with back and
     * forward, 2 without them.
     */
    public int barStyle;
    /**
     * Set by showSurveyUrl: the page gets the game user's uid, roleid and serverid appended.
     */
    public boolean isSurvey;
    /**
     * Loads the cached copy of a pre-downloaded page instead of the network URL.
     */
    public boolean offlineEnable;
    /**
     * Opened by a game engine, whose x and y are measured from the top-left corner.
     */
    public boolean useByEngine;
    /**
     * Lets touches outside the dialog reach the game.
     */
    public boolean canTouchOutside;
    /**
     * Lets the dialog use the display cutout area when the game does.
     */
    public boolean cutOutAdapt;
    /**
     * Window background as a colour string such as "#80000000"; wins over mBgColor.
     */
    public String mBgColorHex;
    /**
     * Told when a survey dialog closes; set by showSurveyUrl.
     */
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    /**
     * Told when the survey page reports that it was finished; set by showSurveyUrl.
     */
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;

    /**
     * Reads back only the debug flag; every other field is left at its default after unparcelling.
     */
    protected ActivityConfig(Parcel in) {
        this.mDebug = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads; currently a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mDebug ? 1 : 0));
    }

    private ActivityConfig(Builder builder) {
        mOnJsActionListener = builder.mOnJsActionListener;
        // mDebug is always false here; the Builder's setDebug value is never copied across.
        mDebug = false;
        mWidth = builder.width;
        mHeight = builder.height;
        mX = builder.x;
        mY = builder.y;
        mBgColor = builder.bgColor;
        mBgImage = builder.bgImage;
        mErrorImage = builder.errorImage;
        mOnWebCloseListener = builder.onWebCloseListener;
        mWebSecurityDomains = builder.webSecurityDomains;
        mSignatureInfo = builder.signatureInfo;
        mIsSupportZoom = builder.isSupportZoom;
        // Maps are taken by reference, so later changes through the builder show in already-built
        // configs.
        mHeaderInfo = builder.headerInfo;
        mIsSupportDomStorage = builder.isSupportDomStorage;
        mChannelId = builder.channelId;
        mMediaId = builder.mediaId;
    }

    public static class Builder {
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private boolean      mDebug = false;
        /**
         * -1 means unset for every numeric field; setters other than setBackgroundColor clamp
         * anything below -1 up to -1.
         */
        private int          width = -1, height = -1;
        private int          x = -1, y = -1;
        private int          bgColor = -1;
        private int          bgImage = -1;
        private int          errorImage = -1;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;
        //sdk add header info
        private Map<String, String> headerInfo;
        private boolean isSupportDomStorage;
        private String[] webSecurityDomains = null;
        /**
         * Created up front so addSignInfo never needs a null check.
         */
        private Map<String, String> signatureInfo = new HashMap<>();
        private boolean isSupportZoom;
        private String channelId;
        private String mediaId;


        public Builder(){
            headerInfo = new HashMap<>();
        }
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener onJsActionListener) {
            mOnJsActionListener = onJsActionListener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener onWebCloseListener) {
            this.onWebCloseListener = onWebCloseListener;
            return this;
        }

        /**
         * 打开跟关闭调测模式，请不要在release版本设置true
         * @param debug
         * @return
         */
        @Deprecated
        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * 设置webview的宽度高度(px)
         * @param width 宽度
         * @param height 高度
         * @return
         */
        public Builder setSize(int width, int height) {
            // Clamps only values below -1; e.g. -5 becomes -1, while 0 and -1 pass through
            // unchanged.
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        /**
         * 设置webview的位置左上角坐标(px)
         * @param x 左上角x坐标
         * @param y 左上角y坐标
         * @return
         */
        public Builder setPosition(int x, int y) {
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        /**
         * 设置背景颜色
         * @param backgroundColor
         * @return
         */
        public Builder setBackgroundColor(int backgroundColor) {
            // A colour int with the high bit set is negative, so the value is kept as given.
            bgColor = backgroundColor;
            return this;
        }

        /**
         * 设置背景图片
         * @param backgroundImage
         * @return
         */
        public Builder setBackgroundImage(int backgroundImage) {
            bgImage = backgroundImage < -1 ? -1 : backgroundImage;
            return this;
        }

        /**
         * 设置错误页面的背景图片
         * @param errorImage
         * @return
         */
        public Builder setErrorImage(int errorImage) {
            this.errorImage = errorImage < -1 ? -1 : errorImage;
            return this;
        }

        /**
         * 设置服务器安全域名（http开头）
         * @param webSecurityDomains 数组
         * @return
         */
        public Builder setWebSecurityDomains(String[] webSecurityDomains) {
            this.webSecurityDomains = webSecurityDomains;
            return this;
        }

        /**
         * 设置请求签名字段（http开头）
         * @param key
         * @param RsaPublicKey
         * @return
         */
        public Builder addSignInfo(String key, String RsaPublicKey) {
            // The first value for a key wins; empty keys and repeated keys are ignored.
            if (!TextUtils.isEmpty(key) && !signatureInfo.containsKey(key)) {
                signatureInfo.put(key, RsaPublicKey);
            }
            return this;
        }

        /**
         * 设置是否支持缩放
         * @param supportZoom
         * @return
         */
        public Builder setSupportZoom(boolean supportZoom) {
            isSupportZoom = supportZoom;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public ActivityConfig build() {
            return new ActivityConfig(this);
        }

        /**
         * http 请求header参数设置
         * @param key
         * @param value
         * @return
         */
        public Builder addHeadInfo(String key,String value){
            // Same rule as addSignInfo: first value wins and empty keys are dropped.
            if (!TextUtils.isEmpty(key) && !headerInfo.containsKey(key)) {
                headerInfo.put(key, value);
            }
            return this;
        }

        /**
         * dom storage值，是否支持，
         * @param isSupportDomStorage
         * @return
         */
        public Builder setSupportDomStorage(boolean isSupportDomStorage){
            this.isSupportDomStorage = isSupportDomStorage;
            return this;
        }

    }

    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel source) {
            return new ActivityConfig(source);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };
}
