/*
 * A process-wide singleton with one entry point, activate. It registers the caller's callback with
 * the key screen, then sends the key query. That query's observer decides what happens next.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.AccountApi;

/**
 * Entry of the CD-key gate: asks the server whether this account still needs a key and opens
 * ActivateCodeActivity when it does.
 */
public class CdkManager {

    public static CdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM loads the holder class on the first getInstance call. The instance is therefore
     * created lazily, and class initialization runs it only once even under concurrent calls.
     */
    private static class InstanceHolder {
        public static final CdkManager INSTANCE = new CdkManager();
    }

    private CdkManager() {
    }

    /**
     * The key screen reports through its static callback, so that is set before the query.
     * Errors are shown by ActivateCodeKgObserver itself (it opens the screen with a retry), so the
     * request shows no error dialog of its own.
     */
    public void activate(Activity activity, String uid, String token, String serverId, CdkCallback callback) {
        ActivateCodeActivity.setCallback(new CancelFinishCallback(this, callback));
        AccountApi.activateCodeKg(activity, uid, token, serverId, false,
                new ActivateCodeKgObserver(this, activity, activity, uid, token, serverId, callback));
    }
}
