// Stand-in for Huawei Account Kit (com.huawei.hms.support.account, part of HMS, refused by the registry): only the members the login module calls.
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Without HMS there is no Huawei ID to sign in with: every sign-in result reads as cancelled by
 * the user (status 2012).
 */
public final class AccountAuthManager {

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // A plain Exception, not the ApiException whose status code HMS sets to 2012.
        return Tasks.fromException(new Exception("2012: sign-in cancelled"));
    }
}
