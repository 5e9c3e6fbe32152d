/*
 * Carries a role's ids, VIP, level and offline time as strings, plus a free-form string map. It is
 * built only through the nested Builder, because the constructor is private. The Builder collects
 * optional values, leaving any unset value null, and build copies them into a new RoleInfo that
 * offers getters but no setters.
 */
package com.wellevia.global.core.bean;

import java.util.HashMap;

public class RoleInfo {

    /**
     * 游戏的角色ID
     */
    private String roleId;
    /**
     * 游戏的服务器ID
     */
    private String serverId;
    /**
     * VIP
     */
    private String vip;
    /**
     * 角色等级
     */
    private String level;
    /**
     * 下线时间
     */
    private String offlineTime;
    /**
     * Holds the same HashMap object that was passed to Builder.setParams, not a copy. Later
     * changes to that map, or to the one returned by getParams, show up in this RoleInfo.
     */
    private HashMap<String, String> params;

    public String getLevel() {
        return level;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVip() {
        return vip;
    }




    @Override
    public String toString() {
        return "RoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", vip='" + vip + '\'' +
                ", level='" + level + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * Copies every Builder field once, so later Builder setter calls do not change an already
     * built RoleInfo. The one exception is the contents of the shared params map.
     */
    private RoleInfo(Builder builder) {
        roleId = builder.roleId;
        serverId = builder.serverId;
        vip = builder.vip;
        level = builder.level;
        offlineTime = builder.offlineTime;
        params = builder.params;
    }




    public static final class Builder {
        private String roleId;
        private String serverId;
        private String vip;
        private String level;
        private String offlineTime;
        private HashMap<String, String> params;

        public Builder() {}

        /**
         * Can be called more than once. Each call returns a new RoleInfo, and all of them share
         * the builder's params map.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }

        /**
         * Each setter returns this for chaining, as in new
         * Builder().setRoleId("r1").setLevel("10").build(). None of them validates its input, so
         * null or empty values are stored as given.
         */
        public Builder setLevel(String level) {
            this.level = level;
            return this;
        }

        public Builder setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
            return this;
        }

        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setVip(String vip) {
            this.vip = vip;
            return this;
        }
    }
}
