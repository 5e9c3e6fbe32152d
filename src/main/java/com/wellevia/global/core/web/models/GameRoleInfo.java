/*
 * Record of a player's game role: app and account identifiers, server, role name, class, sex,
 * level and VIP, plus a free-form string map. Values are gathered on the nested
 * GameRoleInfoBuilder through chained setters and copied field by field into the record by the
 * constructor; the record has getters and no setters. Nothing is checked or defaulted, so unset
 * strings stay null and roleSex is 0.
 */
package com.wellevia.global.core.web.models;

import java.util.HashMap;

public class GameRoleInfo {

    private String appId;
    private String token;
    private String uid;
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleClass;
    /**
     * Primitive, so a role whose sex was never set reads as 0, the same as an explicit 0.
     */
    private int roleSex;
    private String roleLevel;
    private String roleVip;
    /**
     * Holds the builder's map itself, not a copy, and getExtendMap returns that same map, so later
     * changes to it through either reference show here.
     */
    private HashMap<String, String> extendMap;

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public String getRoleClass() {
        return roleClass;
    }

    public int getRoleSex() {
        return roleSex;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Snapshots the builder's current values; setters called on the builder afterwards do not
     * touch this record, except through the shared extendMap.
     */
    public GameRoleInfo(GameRoleInfoBuilder builder) {

        this.serverId = builder.serverId;
        this.roleId = builder.roleId;
        this.serverName = builder.serverName;
        this.roleName = builder.roleName;
        this.roleClass = builder.roleClass;
        this.roleSex = builder.roleSex;
        this.roleLevel = builder.roleLevel;
        this.appId = builder.appId;
        this.token = builder.token;
        this.uid = builder.uid;
        this.extendMap = builder.extendMap;
        this.roleVip = builder.roleVip;
    }

    /**
     * Lists only server and role fields; appId, token, uid, roleVip and extendMap do not appear in
     * the text.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }

    /**
     * Mutable and reusable: each setter returns this for chaining. For example, new
     * GameRoleInfoBuilder().setServerId("s1").setRoleLevel("10").build() yields serverId "s1" and
     * roleLevel "10", with the other strings null and roleSex 0.
     */
    public static class GameRoleInfoBuilder {

        private String appId;
        private String token;
        private String uid;
        private String serverId;
        private String roleId;
        private String serverName;
        private String roleName;
        private String roleClass;
        private int roleSex;
        private String roleLevel;
        private String roleVip;
        private HashMap<String, String> extendMap;

        public GameRoleInfoBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public GameRoleInfoBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public GameRoleInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GameRoleInfoBuilder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public GameRoleInfoBuilder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public GameRoleInfoBuilder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public GameRoleInfoBuilder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public GameRoleInfoBuilder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public GameRoleInfoBuilder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public GameRoleInfoBuilder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public GameRoleInfoBuilder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }

        /**
         * The map is kept by reference and passed on as is to every record built afterwards.
         */
        public GameRoleInfoBuilder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }


        /**
         * Each call makes a new record from the values set so far, so one builder can produce
         * several records that differ only in the fields changed between calls.
         */
        public GameRoleInfo build() {
            GameRoleInfo info = new GameRoleInfo(this);
            return info;
        }
    }


}
