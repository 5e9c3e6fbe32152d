// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.oauth;

import android.content.Context;

import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

/**
 * Naver profile API calls with the held token; the stand-in holds none, so the call is refused as
 * unauthorised.
 */
public class NidOAuthLogin {

    /**
     * Renews the access token with the held refresh token; the stand-in holds none, so it is refused.
     */
    public void callRefreshAccessTokenApi(Context context, OAuthLoginCallback callback) {
        callback.onFailure(401, "no refresh token");
    }

    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        callback.onFailure(401, "no access token");
    }
}
