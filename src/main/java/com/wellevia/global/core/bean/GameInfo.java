/*
 * A plain mutable holder of six text fields, each with a getter and setter and no parsing or
 * checks. Every value is a string, including vip, level and port, so any numeric meaning is left
 * to whoever reads them.
 */
package com.wellevia.global.core.bean;

/**
 * The game's current role state kept in the session (role, server, vip, level, ip, port), updated
 * from the game's role events and read for role login records and push settings.
 */
public class GameInfo {
    /**
     * Starts null until setRoleId runs. No field has a default, so readers must expect null for
     * anything not yet set.
     */
    private String roleId;
    private String serverId;
    private String vip;
    private String level;
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public String getLevel() {
        return level;
    }

    public String getPort() {
        return port;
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

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
