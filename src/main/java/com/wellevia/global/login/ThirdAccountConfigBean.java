/*
 * Gson model of the third-party account configuration that LoginManager2 stores through
 * setThirdAccountConfig. Each top-level JSON key maps through @SerializedName to one nested config
 * object, or to a plain string for apjPublicKey, and each nested inner class holds the keys of one
 * service. No field has a setter or constructor argument, so values arrive only by reflective
 * deserialization, and a key missing from the JSON leaves its field null, so any getter may return
 * null. The only logic is in AdjustEvent, which decodes and parses its eventMap string into a map
 * on first request and caches it.
 */
package com.wellevia.global.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;

import java.util.HashMap;

public class ThirdAccountConfigBean {

    /**
     * "naver":"{"appSecret":"","clientId":"","canWriteFeedByScreenShot":"","loungeId":""}"
     * "infiplay":"{"loginUrl":""}"
     * "mailru":"{"appSecret":"","clientId":""}"
     * "crunchyroll":"{"clientId":"","redirectUri":"","loginUrl":""}"
     * "google":"{"androidClientId":"","captchaClientKeyV2":"","captchaClientKeyV3":"","redirectUrl":"","webClientId":""}"
     * "hw":"{"appId":"","appSecret":"","hwRedirectUrl":""}"
     * "line":"{"channelId":""}"
     */

    @SerializedName("line")
    @Expose
    private LineConfig lineConfig;

    /**
     * Filled from the JSON key "google", the same string as LoginType.Google.
     */
    @SerializedName("google")
    @Expose
    private GoogleConfig googleConfig;

    /**
     * Filled from the key "naver", matching LoginType.NAVER.
     */
    @SerializedName("naver")
    @Expose
    private NaverConfig naverConfig;

    /**
     * Read from the key "hw", which differs from LoginType.HW ("huawei"), so the config JSON and
     * the login type name this platform differently.
     */
    @SerializedName("hw")
    @Expose
    private HwConfig hwConfig;

    /**
     * Filled from the key "infiplay", matching LoginType.INFIPLAY.
     */
    @SerializedName("infiplay")
    @Expose
    private InfiPlayConfig infiplayConfig;

    /**
     * Filled from the key "mailru", matching LoginType.MAILRU.
     */
    @SerializedName("mailru")
    @Expose
    private MailruConfig mailruConfig;

    /**
     * Read from the key "crunchyroll", while LoginType.CR is "cr"; the two names must not be
     * swapped when editing either side.
     */
    @SerializedName("crunchyroll")
    @Expose
    private CrunchyrollConfig crConfig;

    /**
     * Filled from the key "twitter", matching LoginType.TWITTER.
     */
    @SerializedName("twitter")
    @Expose
    private TwitterConfig twitterConfig;

    /**
     * Filled from the key "apple", matching LoginType.APPLE.
     */
    @SerializedName("apple")
    @Expose
    private AppleConfig appleConfig;
    /**
     * Unlike the other entries, this key maps straight to a string rather than to a nested config
     * object.
     */
    @SerializedName("apjPublicKey")
    @Expose
    private String apjPublicKey;

    /**
     * The tiktok, adjust, rustore and taptap keys have no matching LoginType constant, yet they
     * are read the same way as the login platforms.
     */
    @SerializedName("tiktok")
    @Expose
    private TikTokConfig tiktokConfig;

    /**
     * The adjust object carries a single encoded string; AdjustEvent turns it into a map when
     * first asked.
     */
    @SerializedName("adjust")
    @Expose
    private AdjustEvent adjustEvent;

    /**
     * The getters getRustore and getTaptap take their names from these fields, not from a Config
     * suffix as the other getters do.
     */
    @SerializedName("rustore")
    @Expose
    private RuStoreConfig rustore;

    @SerializedName("taptap")
    @Expose
    private TapTapConfig taptap;

    /**
     * Filled from the key "steam", matching LoginType.STEAM.
     */
    @SerializedName("steam")
    @Expose
    private SteamConfig steamConfig;

    public AdjustEvent getAdjustEvent() {
        return adjustEvent;
    }

    public String getApjPublicKey() {
        return apjPublicKey;
    }

    public AppleConfig getAppleConfig() {
        return appleConfig;
    }

    public CrunchyrollConfig getCrConfig() {
        return crConfig;
    }

    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    public HwConfig getHwConfig() {
        return hwConfig;
    }

    public InfiPlayConfig getInfiplayConfig() {
        return infiplayConfig;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public MailruConfig getMailruConfig() {
        return mailruConfig;
    }

    public NaverConfig getNaverConfig() {
        return naverConfig;
    }

    public RuStoreConfig getRustore() {
        return rustore;
    }

    public SteamConfig getSteamConfig() {
        return steamConfig;
    }

    public TapTapConfig getTaptap() {
        return taptap;
    }

    public TikTokConfig getTiktokConfig() {
        return tiktokConfig;
    }

    public TwitterConfig getTwitterConfig() {
        return twitterConfig;
    }

    /**
     * Joins the listed nested configs' own toString output, so each appears as its class name and
     * fields, or as null when its key was absent.
     */
    @Override
    public String toString() {
        return "ThirdAccountConfigBean{" +
            "lineConfig=" + lineConfig +
            ", googleConfig=" + googleConfig +
            ", naverConfig=" + naverConfig +
            ", hwConfig=" + hwConfig +
            ", infiplayConfig=" + infiplayConfig +
            ", mailruConfig=" + mailruConfig +
            ", crConfig=" + crConfig +
            ", twitterConfig=" + twitterConfig +
            ", appleConfig=" + appleConfig +
            ", apjPublicKey='" + apjPublicKey + '\'' +
            ", tiktokConfig=" + tiktokConfig +
            ", AdjustEvent=" + adjustEvent +
            ", rustore=" + rustore +
            ", taptap=" + taptap +
            '}';
    }

    /**
     * Login URL of the steam object; like every nested config it is a non-static inner class, so
     * each instance belongs to an enclosing ThirdAccountConfigBean.
     */
    public class SteamConfig{
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "SteamConfig{" +
                "loginUrl='" + loginUrl + '\'' +
                '}';
        }
    }
    /**
     * Client id and client token read from the taptap object, both exposed read-only.
     */
    public class TapTapConfig {

        /**
         * "{"clientId":"","clientToken":""}"
         */
        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("clientToken")
        @Expose
        private String clientToken;

        public String getClientId() {
            return clientId;
        }

        public String getClientToken() {
            return clientToken;
        }

        @Override
        public String toString() {
            return "TapTapConfig{" +
                "clientId='" + clientId + '\'' +
                ", clientToken='" + clientToken + '\'' +
                '}';
        }
    }

    /**
     * Reads consoleApplicationId and deeplinkScheme from the rustore object; only the application
     * id has a getter.
     */
    public class RuStoreConfig {
        @SerializedName("consoleApplicationId")
        @Expose
        private String consoleApplicationId;

        @SerializedName("deeplinkScheme")
        @Expose
        private String deeplinkScheme;

        public String getConsoleApplicationId() {
            return consoleApplicationId;
        }

        @Override
        public String toString() {
            return "RuStoreConfig{" +
                "consoleApplicationId='" + consoleApplicationId + '\'' +
                ", deeplinkScheme='" + deeplinkScheme + '\'' +
                '}';
        }
    }

    /**
     * Holds the adjust object's eventMap as one encoded string and turns it into a key-to-value
     * map on demand.
     */
    public class AdjustEvent {
        @SerializedName("eventMap")
        @Expose
        private String eventMap;

        // lazily parsed from eventMap on first access
        private HashMap<String, String> parsedEvents;

        /**
         * Decodes eventMap with StringUtils.decode, logs the decoded text and parses it as a JSON
         * object of string values; decoded text {"login":"x1"} gives a one-entry map login→x1. The
         * map is cached in parsedEvents and the same instance is returned each time, so caller
         * edits show in later calls; a null parse result is not cached, so decoding and parsing
         * repeat on the next call.
         */
        public HashMap<String, String> getEventMap() {
            if (parsedEvents == null) {
                String json = StringUtils.decode(eventMap);
                LogUtils.log("ThirdAccountConfigBean AdjustEvent event json="+json);
                // The anonymous TypeToken subclass keeps the HashMap<String, String> type argument
                // at runtime, which erasure would otherwise drop, and the cast matches that
                // requested type.
                parsedEvents =  (HashMap<String, String>) JsonUtils.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
            }
            return parsedEvents;
        }

        @Override
        public String toString() {
            return "AdjustEvent{" +
                "eventMap='" + eventMap + '\'' +
                '}';
        }
    }

    /**
     * Client key read from the tiktok object.
     */
    public class TikTokConfig {
        @SerializedName("clientKey")
        @Expose
        private String clientKey;

        public String getClientKey() {
            return clientKey;
        }

        @Override
        public String toString() {
            return "TikTokConfig{" +
                "clientKey='" + clientKey + '\'' +
                '}';
        }
    }


    // region apple
    public class AppleConfig {

        /**
         * Fields of the apple object; clientId and appleLoginCallbackUrl have getters, while
         * loginUrl is reachable only through toString.
         */
        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        @SerializedName("appleLoginCallbackUrl")
        @Expose
        private String appleLoginCallbackUrl;

        public String getAppleLoginCallbackUrl() {
            return appleLoginCallbackUrl;
        }

        public String getClientId() {
            return clientId;
        }

        @Override
        public String toString() {
            return "AppleConfig{" +
                "clientId='" + clientId + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", appleLoginCallbackUrl='" + appleLoginCallbackUrl + '\'' +
                '}';
        }
    }
    // endregion apple

    // region twitter
    public class TwitterConfig {

        /**
         * App key, app secret and login URL of the twitter object, each with its own getter.
         */
        @SerializedName("appKey")
        @Expose
        private String appKey;
        @SerializedName("appSecret")
        @Expose
        private String appSecret;
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "TwitterConfig{" +
                "appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                '}';
        }
    }
    // endregion twitter

    // region crunchyroll
    public class CrunchyrollConfig {

        /**
         * Client id, redirect URI and login URL read from the crunchyroll object; its toString
         * labels it Crunchyroll.
         */
        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("redirectUri")
        @Expose
        private String redirectUri;

        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getClientId() {
            return clientId;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        @Override
        public String toString() {
            return "Crunchyroll{" +
                "clientId='" + clientId + '\'' +
                ", redirectUri='" + redirectUri + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                '}';
        }
    }

    // endregion crunchyroll

    // region mailru
    public class MailruConfig {

        /**
         * Client id and app secret read from the mailru object.
         */
        @SerializedName("clientId")
        @Expose
        private String clientId;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        public String getAppSecret() {
            return appSecret;
        }

        public String getClientId() {
            return clientId;
        }

        @Override
        public String toString() {
            return "MailruConfig{" +
                "clientId='" + clientId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                '}';
        }
    }

    // endregion mailru

    // region infiplay
    public class InfiPlayConfig {

        /**
         * Login URL read from the infiplay object.
         */
        @SerializedName("loginUrl")
        @Expose
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "InfiPlayConfig{" +
                "loginUrl='" + loginUrl + '\'' +
                '}';
        }
    }

    // endregion infiplay

    // region hw
    public class HwConfig {

        /**
         * App id, app secret and redirect URL read from the object under the hw key.
         */
        @SerializedName("appId")
        @Expose
        private String appId;

        @SerializedName("appSecret")
        @Expose
        private String appSecret;

        @SerializedName("hwRedirectUrl")
        @Expose
        private String hwRedirectUrl;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getHwRedirectUrl() {
            return hwRedirectUrl;
        }

        @Override
        public String toString() {
            return "HwConfig{" +
                "appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", hwRedirectUrl='" + hwRedirectUrl + '\'' +
                '}';
        }
    }

    // endregion hw

    // region naver
    public class NaverConfig {

        /**
         * Every naver value is kept as a String, canWriteFeedByScreenShot included; nothing here
         * converts it to another type.
         */
        @SerializedName("clientId")
        @Expose
        private String clientId;
        @SerializedName("appSecret")
        @Expose
        private String appSecret;
        @SerializedName("canWriteFeedByScreenShot")
        @Expose
        private String canWriteFeedByScreenShot;
        @SerializedName("loungeId")
        @Expose
        private String loungeId;

        public String getAppSecret() {
            return appSecret;
        }

        public String getCanWriteFeedByScreenShot() {
            return canWriteFeedByScreenShot;
        }

        public String getClientId() {
            return clientId;
        }

        public String getLoungeId() {
            return loungeId;
        }

        @Override
        public String toString() {
            return "NaverConfig{" +
                "clientId='" + clientId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", canWriteFeedByScreenShot='" + canWriteFeedByScreenShot + '\'' +
                ", loungeId='" + loungeId + '\'' +
                '}';
        }
    }

    // endregion naver

    // region google
    public class GoogleConfig {

        /**
         * Web and Android client ids, redirect URL and the two captcha keys, all plain strings
         * from the google object.
         */
        @SerializedName("webClientId")
        @Expose
        private String webClientId;

        @SerializedName("redirectUrl")
        @Expose
        private String redirectUrl;

        @SerializedName("androidClientId")
        @Expose
        private String androidClientId;

        @SerializedName("captchaClientKeyV2")
        @Expose
        private String captchaClientKeyV2;

        @SerializedName("captchaClientKeyV3")
        @Expose
        private String captchaClientKeyV3;

        public String getAndroidClientId() {
            return androidClientId;
        }

        public String getCaptchaClientKeyV2() {
            return captchaClientKeyV2;
        }

        public String getCaptchaClientKeyV3() {
            return captchaClientKeyV3;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getWebClientId() {
            return webClientId;
        }

        @Override
        public String toString() {
            return "GoogleConfig{" +
                "webClientId='" + webClientId + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", androidClientId='" + androidClientId + '\'' +
                ", captchaClientKeyV2='" + captchaClientKeyV2 + '\'' +
                ", captchaClientKeyV3='" + captchaClientKeyV3 + '\'' +
                '}';
        }
    }

    // endregion google

    // region line channel id
    public class LineConfig {

        /**
         * Channel id of the line object, the only value read for that key.
         */
        @SerializedName("channelId")
        @Expose
        private String channelId;

        public String getChannelId() {
            return channelId;
        }

        @Override
        public String toString() {
            return "LineConfig{" +
                "channelId='" + channelId + '\'' +
                '}';
        }
    }

    // endregion line channel id
}
