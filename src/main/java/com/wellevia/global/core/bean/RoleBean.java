/*
 * Four string fields are parsed by Gson from keys of the same name and exposed only through
 * getters. Role and server each come as an id plus a name.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One game role of the user on a server, as listed by the role query and passed on to the game.
 */
public class RoleBean {
    /**
     * No field is checked, so any of them may be null if the server leaves out its key.
     */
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
}
