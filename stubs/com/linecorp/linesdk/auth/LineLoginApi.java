// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

/**
 * The login intent opens LineAuthenticationActivity, which answers cancelled; every login result
 * reads as cancelled by the user.
 */
public final class LineLoginApi {

    private LineLoginApi() {
    }

    /**
     * Ignores channelId and params, which LINE's login intent carries.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        return LineLoginResult.canceled();
    }
}
