// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account.result;

/**
 * A signed-in Honor ID; the stand-in never produces one.
 */
public class SignInAccountInfo {

    private String openId;
    private String avatarUriString;
    private String authorizationCode;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getOpenId() {
        return openId;
    }
}
