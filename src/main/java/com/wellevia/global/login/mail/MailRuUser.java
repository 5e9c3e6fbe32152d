/*
 * Holds the user fields that Gson reads from each users.getInfo JSON entry: uid, nick and pic map
 * to the id, nickname and picture address used in the login result.
 */
package com.wellevia.global.login.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MailRuUser {

    @SerializedName("uid")
    @Expose
    private String userId;

    @SerializedName("nick")
    @Expose
    private String nickname;

    /**
     * Any field absent from the JSON stays null.
     */
    @SerializedName("pic")
    @Expose
    private String picUrl;

    public String getNickname() {
        return nickname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "MailRuUser{" +
                "pic='" + picUrl + '\'' +
                ", nick='" + nickname + '\'' +
                ", uid='" + userId + '\'' +
                '}';
    }
}
