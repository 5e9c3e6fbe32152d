/*
 * Gson maps every field, the nested thirdUsers list included, from keys of the same name, and the
 * setters let the holder change any field after parsing. clone gives a copy whose thirdUsers list
 * and entries are separate objects. The string fields stay shared, which cannot leak edits because
 * strings are immutable. Code that must change a copy, such as rewriting type or each ThirdUser's
 * thirdType, has to clone first and edit only the copy. toString prints every field, nested users
 * included.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account as kept in the session. type holds the numeric server login type as text
 * (for example "0" for a guest) until a copy is rewritten for the game; thirdUsers lists the
 * linked third-party accounts.
 */
public class UserInfo implements Cloneable {
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Stored as a String even though it carries a number, so comparisons must be string
     * comparisons such as "0".equals(type), not int checks.
     */
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("thirdType")
    private String thirdType;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * An int flag rather than a boolean.
     */
    @Expose
    @SerializedName("passwordExist")
    private int passwordExist;
    /**
     * May be null when the key is absent; in that case clone keeps null instead of creating an
     * empty list.
     */
    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;

    public String getAvatar() {
        return avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public String getName() {
        return name;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getThirdType() {
        return thirdType;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * object.
     */
    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Copies the list and each ThirdUser too, so rewriting the copy's third-party entries leaves
     * the session object untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so at this point the copy still shares the
        // original's thirdUsers list.
        UserInfo copy = (UserInfo) super.clone();
        if (thirdUsers != null) {
            // A new list sized to the original keeps the same order and length; for example, three
            // entries give three cloned entries at the same positions.
            List<ThirdUser> users = new ArrayList<>(thirdUsers.size());
            for (ThirdUser user : thirdUsers) {
                // Null entries stay null instead of failing on user.clone(), so the copy keeps the
                // same length as the source.
                users.add(user == null ? null : (ThirdUser) user.clone());
            }
            // Assigned only after every entry is cloned, so the copy never holds a partly built
            // list.
            copy.thirdUsers = users;
        }
        // The declared CloneNotSupportedException cannot arise here, because both classes
        // implement Cloneable.
        return copy;
    }

    /**
     * Prints the token and phone number in full.
     */
    @Override
    public String toString() {
        // Also prints inheritCode, and prints thirdUsers through each ThirdUser.toString.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", passwordExist=" + passwordExist +
                ", thirdUsers=" + thirdUsers +
                '}';
    }

    /**
     * One linked third-party account. thirdType holds the numeric server type as text (for
     * example "24") until a copy is rewritten to the client name.
     */
    public static class ThirdUser implements Cloneable {
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("thirdId")
        private String thirdId;
        @Expose
        @SerializedName("thirdType")
        private String thirdType;
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("thirdEmail")
        private String thirdEmail;

        public String getAvatar() {
            return avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public String getThirdId() {
            return thirdId;
        }

        public String getThirdType() {
            return thirdType;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        /**
         * On an entry that was not cloned, this changes the object shared by every UserInfo that
         * holds it.
         */
        public void setThirdType(String thirdType) {
            this.thirdType = thirdType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * A shallow clone is enough here: every field is a String, so the copy's setters change
         * only the copy.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            // Called for each entry when UserInfo.toString prints the thirdUsers list.
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType='" + thirdType + '\'' +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }
    }
}
