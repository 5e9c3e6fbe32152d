/*
 * Adapts ActivateCodeActivity's callback interface to a CdkCallback by forwarding each cancel and
 * finish call to the same method on the wrapped callback.
 */
package com.wellevia.global.core.cdk;

import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

class CancelFinishCallback implements ActivateCodeActivity.ActivateCodeCallback {
    @Override
    public void cancel() {
        callback.cancel();
    }

    @Override
    public void finish() {
        callback.finish();
    }

    final CdkManager outer;
    final CdkCallback callback;

    CancelFinishCallback(CdkManager manager, CdkCallback cdkCallback) {
        this.outer = manager;
        this.callback = cdkCallback;
    }
}
