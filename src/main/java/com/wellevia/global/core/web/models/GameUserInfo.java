/*
 * Mutable record of a player's account and role details. GameUserInfoHolder stores it as JSON and
 * rebuilds it from JSON, and reads and assigns its package-private fields directly. It can be
 * filled either with setters on a no-arg instance or through the nested Builder, whose build
 * copies each value once. Every field is a string except extendMap, and nothing is checked or
 * defaulted, so anything not set stays null.
 */
package com.wellevia.global.core.web.models;

import java.util.HashMap;

public class GameUserInfo {

    /**
     * Package-private so GameUserInfoHolder can read and assign these without accessors; it writes
     * each field under a JSON key with the same name.
     */
    String appId;
    String uid;
    String token;
    String serviceId;
    String serviceName;
    String roleId;
    String roleName;
    String roleLevel;
    String roleVip;
    /**
     * Kept by reference by both the setter and the builder, so the caller's map and this one are
     * the same object.
     */
    HashMap<String, String> extendMap;

    /**
     * Stored alongside the core fields: the holder's save writes each of these and
     * buildGameUserInfo reads each one back.
     */
    String gender;
    String occupation;
    String userCharge;
    String offlineDuration;
    String sect;

    /**
     * Gives a record with every field null; the holder uses it as its empty result and as the
     * target it fills field by field from JSON.
     */
    public GameUserInfo() {
    }

    /**
     * Only Builder.build reaches this, so every built record is a one-time copy of the builder's
     * values at that moment.
     */
    private GameUserInfo(Builder builder) {
        this.appId = builder.appId;
        this.uid = builder.uid;
        this.token = builder.token;
        this.serviceId = builder.serviceId;
        this.serviceName = builder.serviceName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.roleVip = builder.roleVip;
        this.extendMap = builder.extendMap;

        this.gender = builder.gender;
        this.occupation = builder.occupation;
        this.userCharge = builder.userCharge;
        this.offlineDuration = builder.offlineDuration;
        this.sect = builder.sect;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }


    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setExtendMap(HashMap<String, String> extendMap) {
        this.extendMap = extendMap;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setUserCharge(String userCharge) {
        this.userCharge = userCharge;
    }

    public void setOfflineDuration(String offlineDuration) {
        this.offlineDuration = offlineDuration;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    /**
     * Puts each field on its own tab-indented line and includes token and the extendMap's own
     * text, so the output holds every stored value.
     */
    @Override
    public String toString() {
        return "GameUserInfo{" + "\n\tappId='" + appId + '\'' + "\n\tuid='" + uid + '\'' +
                ", \n\ttoken='" + token + '\'' +
                ", \n\tserviceId='" + serviceId + '\'' +
                ", \n\tserviceName='" + serviceName + '\'' +
                ", \n\troleId='" + roleId + '\'' +
                ", \n\troleName='" + roleName + '\'' +
                ", \n\troleLevel='" + roleLevel + '\'' +
                ", \n\troleVip='" + roleVip + '\'' +
                ", \n\tgender='" + gender + '\'' +
                ", \n\toccupation='" + occupation + '\'' +
                ", \n\tuserCharge='" + userCharge + '\'' +
                ", \n\tofflineDuration='" + offlineDuration + '\'' +
                ", \n\tsect='" + sect + '\'' +
                ", \n\textendMap='" + extendMap + '\'' +
                "\n}";
    }

    /**
     * Collects values through setters that each return this, so calls chain. For example, new
     * Builder().setUid("u1").setRoleLevel("30").build() gives uid "u1" and roleLevel "30", with
     * every other field null.
     */
    public static class Builder {

        private String appId;
        private String uid;
        private String token;
        private String serviceId;
        private String serviceName;
        private String roleId;
        private String roleName;
        String roleClass;
        private String roleLevel;
        private String roleVip;
        private HashMap<String, String> extendMap;
        String gender;
        String occupation;
        String userCharge;
        String offlineDuration;
        String sect;

        public Builder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        /**
         * The map is not copied, so changes the caller makes to it before or after build show in
         * the record.
         */
        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setOccupation(String occupation) {
            this.occupation = occupation;
            return this;
        }


        /**
         * Kept as given; the value is never parsed as a number here or in the holder.
         */
        public Builder setUserCharge(String userCharge) {
            this.userCharge = userCharge;
            return this;
        }

        /**
         * 离线时长
         */

        public Builder setOfflineDuration(String offlineDuration) {
            this.offlineDuration = offlineDuration;
            return this;
        }

        /**
         * 门派/帮会
         */
        public Builder setSect(String sect) {
            this.sect = sect;
            return this;
        }


        /**
         * Each call makes a new record, so one builder can be reused; values set afterwards do not
         * affect records built earlier.
         */
        public GameUserInfo build() {
            GameUserInfo info = new GameUserInfo(this);
            return info;
        }
    }
}
