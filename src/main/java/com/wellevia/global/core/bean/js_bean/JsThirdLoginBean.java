/*
 * Carries the third-party login settings that arrive from JavaScript as JSON and are deserialized
 * by Gson. Each field maps to the key named in its @SerializedName, which matches the field name
 * exactly, case included. Plain strings sit at the top level, while the Firebase settings arrive
 * as a nested object read into the static JsFirebaseConfig class. Getters and setters are plain
 * field access with no checks, so any value, null included, passes straight through.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @des js call back third login bean
 */
public class JsThirdLoginBean {

    /**
     * Reads the top-level appId key; the nested Firebase object has its own appId key, so the two
     * values are read independently and may differ.
     */
    @SerializedName("appId")
    @Expose
    private String appId;

    @SerializedName("appleClientId")
    @Expose
    private String appleClientId;

    /**
     * directURL, fbsdkjsurl and firebasejsURL are plain strings, and nothing here checks that they
     * are well-formed URLs.
     */
    @SerializedName("directURL")
    @Expose
    private String directURL;

    @SerializedName("facebookAppId")
    @Expose
    private String facebookAppId;

    @SerializedName("fbsdkjsurl")
    @Expose
    private String fbsdkjsurl;

    /**
     * Stays null when the JSON has no firebaseConfig key or gives null for it, so callers of
     * getFirebaseConfig must check for null before reading its fields.
     */
    @SerializedName("firebaseConfig")
    @Expose
    private JsFirebaseConfig firebaseConfig;

    @SerializedName("firebasejsURL")
    @Expose
    private String firebasejsURL;

    /**
     * funType is a primitive int, so a missing or null funType key leaves it at 0, and a caller
     * cannot tell an absent key from an explicit 0.
     */
    @SerializedName("funType")
    @Expose
    private int funType;

    /**
     * hl and packageName are stored exactly as received, and nothing here checks their format.
     */
    @SerializedName("hl")
    @Expose
    private String hl;

    @SerializedName("naverClientId")
    @Expose
    private String naverClientId;

    @SerializedName("packageName")
    @Expose
    private String packageName;

    @SerializedName("webdomain")
    @Expose
    private String webdomain;

    /**
     * The key xClientData starts with a lowercase letter followed by an uppercase one, and the
     * accessors below are spelled getxClientData and setxClientData to match.
     */
    @SerializedName("xClientData")
    @Expose
    private String xClientData;

    public String getAppId() {
        return appId;
    }

    public String getAppleClientId() {
        return appleClientId;
    }

    public String getDirectURL() {
        return directURL;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFbsdkjsurl() {
        return fbsdkjsurl;
    }

    public JsFirebaseConfig getFirebaseConfig() {
        return firebaseConfig;
    }

    public String getFirebasejsURL() {
        return firebasejsURL;
    }

    public int getFunType() {
        return funType;
    }

    public String getHl() {
        return hl;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWebdomain() {
        return webdomain;
    }

    /**
     * Callers must use this exact spelling, with a lowercase x after get.
     */
    public String getxClientData() {
        return xClientData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppleClientId(String appleClientId) {
        this.appleClientId = appleClientId;
    }

    public void setDirectURL(String directURL) {
        this.directURL = directURL;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setFbsdkjsurl(String fbsdkjsurl) {
        this.fbsdkjsurl = fbsdkjsurl;
    }

    public void setFirebaseConfig(JsFirebaseConfig firebaseConfig) {
        this.firebaseConfig = firebaseConfig;
    }

    public void setFirebasejsURL(String firebasejsURL) {
        this.firebasejsURL = firebasejsURL;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    public void setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWebdomain(String webdomain) {
        this.webdomain = webdomain;
    }

    public void setxClientData(String xClientData) {
        this.xClientData = xClientData;
    }

    /**
     * Builds the text from every field in declaration order. The nested config prints through
     * JsFirebaseConfig.toString, and null fields appear as the word null.
     */
    @Override
    public String toString() {
        return "JsUserInfo{" +
                "appId='" + appId + '\'' +
                ", appleClientId='" + appleClientId + '\'' +
                ", directURL='" + directURL + '\'' +
                ", facebookAppId='" + facebookAppId + '\'' +
                ", fbsdkjsurl='" + fbsdkjsurl + '\'' +
                ", firebaseConfig=" + firebaseConfig +
                ", firebasejsURL='" + firebasejsURL + '\'' +
                ", funType=" + funType +
                ", hl='" + hl + '\'' +
                ", naverClientId='" + naverClientId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", webdomain='" + webdomain + '\'' +
                ", xClientData='" + xClientData + '\'' +
                '}';
    }

    /**
     * This class is static nested, so Gson can create it without an enclosing JsThirdLoginBean
     * instance; it is filled from the firebaseConfig object inside the login JSON.
     */
    public static class JsFirebaseConfig {

        /**
         * All eight fields are strings stored as received, and any key missing from the nested
         * object leaves its field null.
         */
        @SerializedName("apiKey")
        @Expose
        private String apiKey;

        @SerializedName("appId")
        @Expose
        private String appId;

        @SerializedName("authDomain")
        @Expose
        private String authDomain;

        @SerializedName("databaseURL")
        @Expose
        private String databaseURL;

        @SerializedName("measurementId")
        @Expose
        private String measurementId;

        @SerializedName("messagingSenderId")
        @Expose
        private String messagingSenderId;

        @SerializedName("projectId")
        @Expose
        private String projectId;

        @SerializedName("storageBucket")
        @Expose
        private String storageBucket;

        public String getApiKey() {
            return apiKey;
        }

        public String getAppId() {
            return appId;
        }

        public String getAuthDomain() {
            return authDomain;
        }

        public String getDatabaseURL() {
            return databaseURL;
        }

        public String getMeasurementId() {
            return measurementId;
        }

        public String getMessagingSenderId() {
            return messagingSenderId;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getStorageBucket() {
            return storageBucket;
        }

        /**
         * The setters let the config be built or changed in code, and they perform no checks.
         */
        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAuthDomain(String authDomain) {
            this.authDomain = authDomain;
        }

        public void setDatabaseURL(String databaseURL) {
            this.databaseURL = databaseURL;
        }

        public void setMeasurementId(String measurementId) {
            this.measurementId = measurementId;
        }

        public void setMessagingSenderId(String messagingSenderId) {
            this.messagingSenderId = messagingSenderId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
        }

        /**
         * Quotes every string field and lists the fields in declaration order.
         */
        @Override
        public String toString() {
            return "JsFirebaseConfig{" +
                    "apiKey='" + apiKey + '\'' +
                    ", appId='" + appId + '\'' +
                    ", authDomain='" + authDomain + '\'' +
                    ", databaseURL='" + databaseURL + '\'' +
                    ", measurementId='" + measurementId + '\'' +
                    ", messagingSenderId='" + messagingSenderId + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", storageBucket='" + storageBucket + '\'' +
                    '}';
        }
    }
}
