// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.cloudservice.tasks.Tasks;

/**
 * Without the Honor ID service there is no account to sign in with: every sign-in result reads as
 * cancelled by the user (status 2012, the cancel code of the HMS account kit it derives from).
 */
public final class HonorIdSignInManager {

    private HonorIdSignInManager() {
    }

    public static HonorIDSignInService getService(Context context, SignInOptions options) {
        return new HonorIDSignInService(context);
    }

    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        return Tasks.fromException(new ApiException(2012, "sign-in cancelled"));
    }
}
