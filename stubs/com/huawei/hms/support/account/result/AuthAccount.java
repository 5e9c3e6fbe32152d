// Stand-in for Huawei Account Kit (com.huawei.hms.support.account, part of HMS, refused by the registry): only the members the login module calls.
package com.huawei.hms.support.account.result;

/**
 * A signed-in Huawei ID; the stand-in never produces one.
 */
public class AuthAccount {

    private String unionId;
    private String avatarUriString;
    private String email;
    private String displayName;
    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getUnionId() {
        return unionId;
    }
}
