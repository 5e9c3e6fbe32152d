// Stand-in for Huawei Account Kit (com.huawei.hms.support.account, part of HMS, refused by the registry): only the members the login module calls.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.activity.BridgeActivity;

/**
 * The sign-in intent opens BridgeActivity, which answers cancelled; signing out always succeeds.
 */
public class AccountAuthService {

    private final Context context;

    public AccountAuthService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, BridgeActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.fromResult(null);
    }
}
