/*
 * Gson model of a role list: the JSON key roleList maps to roles, and each Role entry carries app,
 * role, server and user identifiers along with names. Role has only getters, so entries are
 * read-only, and the outer toString prints every Role through Role's own toString.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindUserGameRole {
    /**
     * The Java field name differs from the JSON key, so renaming the field is harmless, but
     * changing the SerializedName value breaks parsing.
     */
    @SerializedName("roleList")
    @Expose
    private List<Role> roles;

    public List<Role> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "BindUserGameRole{" +
                "roles=" + roles +
                '}';
    }

    /**
     * All six fields are strings, ids included, so leading zeros or very long ids survive parsing
     * unchanged.
     */
    public class Role {
        @SerializedName("appId")
        @Expose
        private String appId;

        @SerializedName("roleId")
        @Expose
        private String roleId;

        @SerializedName("roleName")
        @Expose
        private String roleName;

        @SerializedName("serverId")
        @Expose
        private String serverId;

        @SerializedName("serverName")
        @Expose
        private String serverName;

        @SerializedName("userId")
        @Expose
        private String userId;

        public String getAppId() {
            return appId;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return "Role{" +
                    "appId='" + appId + '\'' +
                    ", roleId='" + roleId + '\'' +
                    ", roleName='" + roleName + '\'' +
                    ", serverId='" + serverId + '\'' +
                    ", serverName='" + serverName + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }
}
