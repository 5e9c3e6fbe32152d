// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.oauth;

/**
 * Error of the last Naver ID call.
 */
public enum NidOAuthErrorCode {
    NONE("", ""),
    CLIENT_USER_CANCEL("user_cancel", "user cancelled the login");

    private final String code;
    private final String description;

    NidOAuthErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
