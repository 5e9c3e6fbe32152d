// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.support.account.HonorIdSignInActivity;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.cloudservice.tasks.Tasks;

/**
 * The sign-in intent opens HonorIdSignInActivity, which answers cancelled; signing out always
 * succeeds.
 */
public class HonorIDSignInService {

    private final Context context;

    public HonorIDSignInService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, HonorIdSignInActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.fromResult(null);
    }
}
