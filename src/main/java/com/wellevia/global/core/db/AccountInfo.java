/*
 * A plain Room entity: each column is a private field with a getter and setter, which Room uses to
 * read and fill rows. Nothing here checks the values.
 */
package com.wellevia.global.core.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved account in the local account database (table account_info): the uid, its token (kept
 * encrypted), name, avatar, login type, times and login count, and the app id it belongs to.
 */
@Entity(tableName = "account_info")
public class AccountInfo {

    /**
     * Room generates this on insert when it is left 0, so a new AccountInfo has id 0 until it is
     * stored. Update and delete locate rows by this id only.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String token;
    private String avatar;
    private String name;
    /**
     * An int here, while SdkSessionManager keeps the session user's type as text.
     */
    private int type;
    private long createTime;
    /**
     * The sort key of AccountDao's ordered reads: the row with the smallest value is the one
     * queryAccountToReplace returns.
     */
    private long lastLoginTime;
    private int loginCount;
    /**
     * NULL in rows that existed before database version 2, because the migration adds the column
     * without a default.
     */
    private String appId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
