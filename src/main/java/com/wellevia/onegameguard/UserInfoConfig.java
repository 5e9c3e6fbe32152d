/*
 * Carries server, role and user ids built with a chained builder, and Gson maps the fields to the
 * JSON keys serverid, roleid and userid, with @Expose including them when a Gson instance is set
 * to use only exposed fields.
 */
package com.wellevia.onegameguard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.onegameguard.utils.IProguard;

public class UserInfoConfig implements IProguard {
    @Expose
    @SerializedName(value = "serverid")
    private String serverId;

    @Expose
    @SerializedName(value = "roleid")
    private String roldId;

    @Expose
    @SerializedName(value = "userid")
    private String userId;

    /**
     * Takes a snapshot of the builder, so a builder can be changed or reused after build without
     * touching objects already built, and ids never set stay null.
     */
    private UserInfoConfig(Builder builder) {
        this.serverId = builder.serverId;
        this.roldId = builder.roldId;
        this.userId = builder.userId;
    }

    public String getRoldId() {
        return roldId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder implements IProguard {
        private String serverId;
        private String roldId;
        private String userId;

        public Builder() {
        }

        public UserInfoConfig build() {
            UserInfoConfig config = new UserInfoConfig(this);
            return config;
        }

        public Builder setRoldId(String roleId) {
            this.roldId = roleId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
