// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

/**
 * Kotlin object of the Naver ID SDK. Without the Naver login screen every authentication ends as
 * cancelled by the user, and no access token is ever held.
 */
public final class NaverIdLoginSDK {

    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private boolean initialized;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        initialized = true;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL;
        callback.onFailure(-1, getLastErrorDescription());
    }

    public String getAccessToken() {
        return null;
    }

    /**
     * Name of the login state, as the caller logs it.
     */
    public String getState() {
        return initialized ? "NEED_LOGIN" : "NEED_INIT";
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorCode.getDescription();
    }

    public void logout() {
    }
}
