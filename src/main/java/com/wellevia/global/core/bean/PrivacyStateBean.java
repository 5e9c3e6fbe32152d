/*
 * Holds a privacy consent state that Gson fills from JSON: an int agree flag, three text fields
 * and a list of text-and-url entries held in PrivacyContent. Nothing here checks the fields or
 * combines them. Getters and setters pass values straight through, and toString prints them all.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivacyStateBean {
    /**
     * Stays 0 when the JSON lacks agree, so a missing key and an explicit 0 look the same.
     */
    @Expose
    @SerializedName("agree")
    private int agree;
    @Expose
    @SerializedName("privacyContent")
    private String privacyContent;
    @Expose
    @SerializedName("privacyContentDisagree")
    private String privacyContentDisagree;
    /**
     * Null when the key is absent. Otherwise Gson builds one PrivacyContent per JSON array
     * element, keeping their order.
     */
    @Expose
    @SerializedName("privacyContractV3")
    private List<PrivacyContent> privacyContractV3;
    @Expose
    @SerializedName("privacyContractExplain")
    private String privacyContractExplain;

    public int getAgree() {
        return this.agree;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public String getPrivacyContentDisagree() {
        return privacyContentDisagree;
    }

    public String getPrivacyContractExplain() {
        return privacyContractExplain;
    }

    public List<PrivacyContent> getPrivacyContractV3() {
        return privacyContractV3;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public void setPrivacyContentDisagree(String privacyContentDisagree) {
        this.privacyContentDisagree = privacyContentDisagree;
    }

    public void setPrivacyContractExplain(String privacyContractExplain) {
        this.privacyContractExplain = privacyContractExplain;
    }

    public void setPrivacyContractV3(List<PrivacyContent> privacyContractV3) {
        this.privacyContractV3 = privacyContractV3;
    }

    /**
     * The list prints through each PrivacyContent.toString. privacyContractExplain is the only
     * string field printed without quotes.
     */
    @Override
    public String toString() {
        return "PrivacyStateBean{" +
                "agree=" + agree +
                ", privacyContent='" + privacyContent + '\'' +
                ", privacyContentDisagree='" + privacyContentDisagree + '\'' +
                ", privacyContractV3=" + privacyContractV3 +
                ", privacyContractExplain=" + privacyContractExplain +
                '}';
    }

    /**
     * Pairs a piece of text with a url for one entry of privacyContractV3. Either value is null if
     * that JSON element lacks the key.
     */
    public static class PrivacyContent {
        @Expose
        @SerializedName("content")
        private String content;
        @Expose
        @SerializedName("url")
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PrivacyContent{" +
                    "content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
