/*
 * Contract that every pay channel fulfils: initialize, pay, consume, product query, and hooks for
 * activity results and incoming intents, with default bodies for initialize, isInitialized and
 * handleIntent.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public interface PayHandler {
    /**
     * Interface fields are implicitly static and final, so this one flag is shared by every
     * implementation; once any handler's default initialize runs, all of them report initialized.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    default boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Ignores both arguments; an override that does not call this leaves the flag untouched.
     */
    default void initialize(Activity activity, InitParam initParam) {
        initialized.set(true);
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback);

    void setUid(Activity activity, String uid);

    void consume(Activity activity, String uid, String purchaseToken, IGWSdkAPICallback.ISdkConsumeCallback callback);

    void querySkuDetails(Activity activity, List<String> productIdList, boolean isNewRequest, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    default void handleIntent(Intent intent) {

    }
}
