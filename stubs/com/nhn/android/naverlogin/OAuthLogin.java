// Stand-in for the Naver ID login SDK's deprecated OAuthLogin (same artifact, com.navercorp.nid:oauth, refused by the registry): only the members the NNG login adapter calls.
package com.nhn.android.naverlogin;

import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;

/**
 * The old entry point; it reads the same token store as NaverIdLoginSDK.
 */
public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Context is unused; the old SDK reads stored tokens through it.
     */
    public String getAccessToken(Context context) {
        return NaverIdLoginSDK.INSTANCE.getAccessToken();
    }
}
