/*
 * Gson-mapped list of saved login tokens, each entry carrying a uid, username, avatar, login type,
 * login count and last login time. sortByTimeDesc reorders the held list in place, newest login
 * first. toDeviceToken turns one entry into a DeviceToken: it converts the numeric uid to text,
 * replaces a missing name or avatar with an empty string, and picks the token type from loginType.
 * Fields take part in Gson mapping under the listed JSON names, and @Expose keeps them included
 * when Gson is built to require that annotation.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenList {
    @SerializedName("tokens")
    @Expose
    private List<Token> tokens;

    public List<Token> getTokens() {
        return this.tokens;
    }

    /**
     * Sorts the held list itself rather than a copy, so later getTokens calls see the sorted
     * order, and the returned list is that same object. A null or empty list instead yields a new
     * empty ArrayList and leaves the field untouched, so writes to that returned list never reach
     * the field.
     */
    public List<Token> sortByTimeDesc() {
        List<Token> current = this.tokens;
        if (current != null && !current.isEmpty()) {
            // Most recently used tokens first
            Collections.sort(this.tokens, (first, second) -> {
                // Arguments are swapped so larger times come first: with first=200 and second=100,
                // Integer.compare(100, 200) gives -1, placing 200 ahead. Integer.compare avoids
                // the overflow a subtraction could hit, and equal times keep their existing order
                // because Collections.sort is stable.
                return Integer.compare(second.getLastLoginTime(), first.getLastLoginTime());
            });
            return this.tokens;
        }
        return new ArrayList(0);
    }

    public String toString() {
        return "TokenList{tokens=" + this.tokens + "}";
    }

    public static class Token {
        @SerializedName("avatar")
        @Expose
        private String avatar;
        @SerializedName("lastLoginTime")
        @Expose
        private int lastLoginTime;
        @SerializedName("loginCount")
        @Expose
        private int loginCount;
        @SerializedName("loginType")
        @Expose
        private int loginType;
        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("uid")
        @Expose
        private int uid;
        @SerializedName("username")
        @Expose
        private String username;

        public String getAvatar() {
            return this.avatar;
        }

        public int getLastLoginTime() {
            return this.lastLoginTime;
        }

        public int getLoginCount() {
            return this.loginCount;
        }

        public int getLoginType() {
            return this.loginType;
        }

        public String getToken() {
            return this.token;
        }

        public int getUid() {
            return this.uid;
        }

        public String getUsername() {
            return this.username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setLastLoginTime(int lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Builds a fresh DeviceToken on every call. A uid of 42 becomes the string "42", and the
         * token string passes through unchanged, null included.
         */
        public DeviceToken toDeviceToken() {
            DeviceToken deviceToken = new DeviceToken();
            deviceToken.setUid(Integer.toString(getUid()));
            deviceToken.setToken(getToken());
            deviceToken.setLastLoginTime(getLastLoginTime());
            deviceToken.setLoginCount(getLoginCount());
            deviceToken.setUsername(getUsername() == null ? "" : getUsername());
            deviceToken.setAvatar(getAvatar() == null ? "" : getAvatar());
            // A loginType of 0 yields type "ge" with an empty thirdType. Any other value,
            // negatives included, yields "third", and ConvertUtil.serverToClient maps the number
            // to the thirdType text.
            if (getLoginType() == 0) {
                deviceToken.setType("ge");
                deviceToken.setThirdType("");
            } else {
                deviceToken.setType("third");
                deviceToken.setThirdType(ConvertUtil.serverToClient(getLoginType()));
            }
            return deviceToken;
        }

        /**
         * Prints fields in a different order from their declarations and quotes even the numeric
         * ones.
         */
        public String toString() {
            return "Token{token='" + this.token + "', loginType='" + this.loginType + "', username='" + this.username + "', uid='" + this.uid + "', avatar='" + this.avatar + "', lastLoginTime='" + this.lastLoginTime + "', loginCount='" + this.loginCount + "'}";
        }
    }
}
