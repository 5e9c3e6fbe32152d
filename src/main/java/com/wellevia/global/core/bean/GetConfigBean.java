/*
 * Gson fills every field from the JSON key named in its @SerializedName, including the nested
 * beans AppsflyerConfigBean, GarriMexConfigBean, ThirdAccountConfigBean and PushContract, in one
 * pass. The class has getters only and no setters, so a parsed instance is only read. Lists and
 * maps stay null when their key is absent, so readers must null-check them before iterating.
 * toString prints every field as plain text, googleTranslateKey and clientPublicKey included.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.util.List;
import java.util.Map;

/**
 * Server config returned by /c/api/config/getV2 and cached on disk as the fallback for a failed
 * fetch. The kg* fields are int switches where 1 means on; missing keys read as 0 or null.
 */
public class GetConfigBean {
    /**
     * Kept as the raw text of the adidFacebook key.
     */
    @SerializedName("adidFacebook")
    @Expose
    private String adidFacebook;
    /**
     * Parsed by Gson from the nested JSON object into AppsflyerConfigBean; when the response lacks
     * it this is null, so check it before reading its fields.
     */
    @SerializedName("appsFlyerConfig")
    @Expose
    private AppsflyerConfigBean appsFlyerConfig;
    /**
     * Server time in ms when the config was produced; used to store the server-minus-device clock
     * offset.
     */
    @SerializedName("timestamp")
    @Expose
    private long timestamp;
    /**
     * The getter returns the raw int, so deciding on versus off is left to the caller.
     */
    @SerializedName("kgRoleLoginLog")
    @Expose
    private int kgRoleLoginLog;
    /**
     * Delay in ms before the next automatic role login record; 0 turns the schedule off.
     */
    @SerializedName("roleLoginLogInterval")
    @Expose
    private long roleLoginLogInterval;
    /**
     * Read back through getThirdAccountConfigBean, whose name differs from the field's; null when
     * the key is absent.
     */
    @SerializedName("thirdAccountConfig")
    @Expose
    private ThirdAccountConfigBean thirdAccountConfig;
    /**
     * Same int switch form as kgRoleLoginLog.
     */
    @SerializedName("kgLog")
    @Expose
    private int kgLog;
    /**
     * A nested object parsed into GarriMexConfigBean; null when absent.
     */
    @SerializedName("garriMexConfig")
    @Expose
    private GarriMexConfigBean garriMexConfig;
    /**
     * Gson builds the list from the JSON array in server order. An empty array gives an empty list
     * but a missing key gives null, so iterate only after a null check.
     */
    @SerializedName("domains")
    @Expose
    private List<String> domains;
    /**
     * The same null-versus-empty rule as domains applies here.
     */
    @SerializedName("activityProHosts")
    @Expose
    private List<String> activityProHosts;
    @SerializedName("languages")
    @Expose
    private List<String> languages;
    /**
     * Kept apart from languages; nothing here checks that this value appears in that list.
     */
    @SerializedName("languageDefault")
    @Expose
    private String languageDefault;
    /**
     * This URL field and the ones below are plain strings with no format check.
     */
    @SerializedName("urlHelp")
    @Expose
    private String urlHelp;
    @SerializedName("urlProtocol")
    @Expose
    private String urlProtocol;
    /**
     * Server login type codes offered on the login screen; containing 22 marks the agreement as
     * accepted.
     */
    @SerializedName("loginTypes")
    @Expose
    private List<Integer> loginTypes;
    /**
     * Server login type codes offered on the account bind screen.
     */
    @SerializedName("bindTypes")
    @Expose
    private List<Integer> bindTypes;
    /**
     * A type code rather than a switch; this class gives its values no meaning.
     */
    @SerializedName("privacyType")
    @Expose
    private int privacyType;
    @SerializedName("urlPrivacy")
    @Expose
    private String urlPrivacy;
    /**
     * A single privacy text, held separately from the per-language map below.
     */
    @SerializedName("privacyContent")
    @Expose
    private String privacyContent;
    /**
     * Privacy text for languages that need their own version, keyed by language.
     */
    @SerializedName("specialLanguagePrivacyContents")
    @Expose
    private Map<String, String> specialLanguagePrivacyContents;
    /**
     * Parsed into the nested PushContract class; null when absent.
     */
    @SerializedName("pushContract")
    @Expose
    private PushContract pushContract;
    /**
     * Network timeout in seconds; 0 keeps the current one.
     */
    @SerializedName("networkTimeout")
    @Expose
    private int networkTimeout;
    /**
     * Held as plain text and printed in full by toString.
     */
    @SerializedName("googleTranslateKey")
    @Expose
    private String googleTranslateKey;
    /**
     * A string, unlike the int switches around it.
     */
    @SerializedName("translationType")
    @Expose
    private String translationType;
    /**
     * kgShareCode, kgSh and twpKg follow the same int switch form, and their getters return the
     * raw value.
     */
    @SerializedName("kgShareCode")
    @Expose
    private int kgShareCode;
    @SerializedName("kgSh")
    @Expose
    private int kgSh;
    @SerializedName("twpKg")
    @Expose
    private int twpKg;
    /**
     * Both pay URLs are plain strings, and nothing here chooses between them.
     */
    @SerializedName("thirdWebPayUrl")
    @Expose
    private String thirdWebPayUrl;
    @SerializedName("officialWebPayUrl")
    @Expose
    private String officialWebPayUrl;
    /**
     * Any non-zero value enables unbinding; the other kg* switches count only as 1.
     */
    @SerializedName("kgUnbind")
    @Expose
    private int kgUnbind;
    @SerializedName("kgQuickLogin")
    @Expose
    private int kgQuickLogin;
    /**
     * Both prompt fields are plain ints, and the class relates them to nothing else.
     */
    @SerializedName("guestBindPromptType")
    @Expose
    private int guestBindPromptType;
    @SerializedName("guestBindPromptDays")
    @Expose
    private int guestBindPromptDays;
    @SerializedName("webLoginCallbackUrl")
    @Expose
    private String webLoginCallbackUrl;
    @SerializedName("proHostImapi")
    @Expose
    private String proHostImapi;
    /**
     * Key text is held as received and printed in full by toString.
     */
    @SerializedName("clientPublicKey")
    @Expose
    private String clientPublicKey;
    /**
     * Held as a string, unlike the int guestBindPromptDays, so any arithmetic on it needs parsing
     * first and must cope with null or non-numeric text.
     */
    @SerializedName("maxUserRecoverDays")
    @Expose
    private String maxUserRecoverDays;
    /**
     * Pay types offered for order replenishment.
     */
    @SerializedName("reissuePayTypes")
    @Expose
    private List<Integer> reissuePayTypes;
    /**
     * customerServiceType is an int, while the URL next to it is only text.
     */
    @SerializedName("customerServiceType")
    @Expose
    private int customerServiceType;
    @SerializedName("customerServiceUrl")
    @Expose
    private String customerServiceUrl;
    /**
     * Country code text as the server sent it.
     */
    @SerializedName("defaultCountryCode")
    @Expose
    private String defaultCountryCode;
    @SerializedName("patchUrl")
    @Expose
    private String patchUrl;
    /**
     * reCAPTCHA API types (phone, email, guest, new guest) that require a captcha.
     */
    @SerializedName("kgGoogleCaptcha")
    @Expose
    private List<Integer> kgGoogleCaptcha;
    @SerializedName("gameRenderConfigUrl")
    @Expose
    private String gameRenderConfigUrl;
    /**
     * An int switch. The two upload URLs below are separate fields, so either may be null while
     * the switch is on.
     */
    @SerializedName("uploadLogSwitch")
    @Expose
    private int uploadLogSwitch;
    @SerializedName("uploadLogUrl")
    @Expose
    private String uploadLogUrl;
    @SerializedName("devUploadLogUrl")
    @Expose
    private String devUploadLogUrl;

    /**
     * Every getter returns its field directly. The list and map getters hand out the live
     * collection, so edits made by a caller show up in this bean.
     */
    public List<String> getActivityProHosts() {
        return activityProHosts;
    }

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public AppsflyerConfigBean getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public String getDevUploadLogUrl() {
        return devUploadLogUrl;
    }

    public List<String> getDomains() {
        return domains;
    }

    public String getGameRenderConfigUrl() {
        return gameRenderConfigUrl;
    }

    public GarriMexConfigBean getGarriMexConfig() {
        return garriMexConfig;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public int getGuestBindPromptDays() {
        return guestBindPromptDays;
    }

    public int getGuestBindPromptType() {
        return guestBindPromptType;
    }

    /**
     * A missing key gives null rather than an empty list, so a contains check needs a null guard
     * first.
     */
    public List<Integer> getKgGoogleCaptcha() {
        return kgGoogleCaptcha;
    }

    public int getKgLog() {
        return kgLog;
    }

    public int getKgQuickLogin() {
        return kgQuickLogin;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public int getKgSh() {
        return kgSh;
    }

    public int getKgShareCode() {
        return kgShareCode;
    }

    /**
     * Example: a server value of 2 returns 2, which the field comment counts as enabled.
     */
    public int getKgUnbind() {
        return kgUnbind;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public List<String> getLanguages() {
        return languages;
    }

    /**
     * The list holds Integer objects, so contains(22) matches by value through autoboxing; null
     * when the key is absent.
     */
    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    /**
     * Example: 15 means fifteen seconds; a missing key returns 0, the keep-current case.
     */
    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public String getProHostImapi() {
        return proHostImapi;
    }

    public PushContract getPushContract() {
        return pushContract;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
    }

    /**
     * Example: 300000 is five minutes under the millisecond unit documented on the field; a
     * missing key also returns 0.
     */
    public long getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    /**
     * Returns null when the key is absent, so a lookup must check the map before calling get.
     */
    public Map<String, String> getSpecialLanguagePrivacyContents() {
        return specialLanguagePrivacyContents;
    }

    /**
     * The method name ends in Bean, though the field it returns, thirdAccountConfig, does not.
     */
    public ThirdAccountConfigBean getThirdAccountConfigBean() {
        return thirdAccountConfig;
    }

    public String getThirdWebPayUrl() {
        return thirdWebPayUrl;
    }

    /**
     * Returns 0 when the key was missing, which cannot be told apart from a real zero time.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getTranslationType() {
        return translationType;
    }

    public int getTwpKg() {
        return twpKg;
    }

    public int getUploadLogSwitch() {
        return uploadLogSwitch;
    }

    public String getUploadLogUrl() {
        return uploadLogUrl;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public String getWebLoginCallbackUrl() {
        return webLoginCallbackUrl;
    }

    /**
     * Concatenates every field in declaration order. Nested beans print through their own
     * toString, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "GetConfigBean{" +
                "adidFacebook='" + adidFacebook + '\'' +
                ", appsFlyerConfig=" + appsFlyerConfig +
                ", timestamp=" + timestamp +
                ", kgRoleLoginLog=" + kgRoleLoginLog +
                ", roleLoginLogInterval=" + roleLoginLogInterval +
                ", thirdAccountConfig=" + thirdAccountConfig +
                ", kgLog=" + kgLog +
                ", garriMexConfig=" + garriMexConfig +
                ", domains=" + domains +
                ", activityProHosts=" + activityProHosts +
                ", languages=" + languages +
                ", languageDefault='" + languageDefault + '\'' +
                ", urlHelp='" + urlHelp + '\'' +
                ", urlProtocol='" + urlProtocol + '\'' +
                ", loginTypes=" + loginTypes +
                ", bindTypes=" + bindTypes +
                ", privacyType=" + privacyType +
                ", urlPrivacy='" + urlPrivacy + '\'' +
                ", privacyContent='" + privacyContent + '\'' +
                ", specialLanguagePrivacyContents=" + specialLanguagePrivacyContents +
                ", pushContract=" + pushContract +
                ", networkTimeout=" + networkTimeout +
                ", googleTranslateKey='" + googleTranslateKey + '\'' +
                ", translationType='" + translationType + '\'' +
                ", kgShareCode=" + kgShareCode +
                ", kgSh=" + kgSh +
                ", twpKg=" + twpKg +
                ", thirdWebPayUrl='" + thirdWebPayUrl + '\'' +
                ", officialWebPayUrl='" + officialWebPayUrl + '\'' +
                ", kgUnbind=" + kgUnbind +
                ", kgQuickLogin=" + kgQuickLogin +
                ", guestBindPromptType=" + guestBindPromptType +
                ", guestBindPromptDays=" + guestBindPromptDays +
                ", webLoginCallbackUrl='" + webLoginCallbackUrl + '\'' +
                ", proHostImapi='" + proHostImapi + '\'' +
                ", clientPublicKey='" + clientPublicKey + '\'' +
                ", maxUserRecoverDays='" + maxUserRecoverDays + '\'' +
                ", reissuePayTypes=" + reissuePayTypes +
                ", customerServiceType=" + customerServiceType +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", defaultCountryCode='" + defaultCountryCode + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", kgGoogleCaptcha=" + kgGoogleCaptcha +
                ", gameRenderConfigUrl='" + gameRenderConfigUrl + '\'' +
                ", uploadLogSwitch=" + uploadLogSwitch +
                ", uploadLogUrl='" + uploadLogUrl + '\'' +
                ", devUploadLogUrl='" + devUploadLogUrl + '\'' +
                '}';
    }

    /**
     * Push notification agreement; content is the text shown when asking the user to allow push.
     */
    public static class PushContract {
        /**
         * The sole field; null when the JSON object has no content key.
         */
        @SerializedName("content")
        @Expose
        private String content;

        public String getContent() {
            return content;
        }

        /**
         * Called by GetConfigBean.toString when it prints pushContract.
         */
        @Override
        public String toString() {
            return "PushContract{" +
                    "content='" + content + '\'' +
                    '}';
        }
    }
}
