/*
 * Handles the reply to an activation-code check. On success it reads kg and openType to choose
 * between showing a toast, opening ActivateCodeActivity or finishing through the CdkCallback. On
 * error it always opens ActivateCodeActivity with the error code and message. The host activity
 * and the three extra strings are fixed at construction and reused for every launch.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.observer.base.GameObserver;

class ActivateCodeKgObserver extends GameObserver<ActivateCodeKg> {
    @Override
    protected void onSuccess(ActivateCodeKg activateCodeKg) {
        // Only kg == 1 leads to a toast or a launch. For example, kg 1 with openType 2 shows
        // alertMessage and neither launches the activity nor calls the callback, while any other
        // kg calls callback.finish().
        if (activateCodeKg.getKg() == 1) {
            if (activateCodeKg.getOpenType() == 2) {
                ToastUtil2.show(activateCodeKg.getAlertMessage());
            } else {
                // The success launch passes code -1 and an empty message.
                activity.startActivity(ActivateCodeActivity.createIntent(activity, firstExtra, secondExtra, thirdExtra, -1, ""));
            }
        } else {
            callback.finish();
        }
    }

    @Override
    protected void onError(int code, String errMsg) {
        // A -1 code replaces errMsg with the localized global_cdk_timeout text, so the activity
        // receives that text instead of the original message.
        if (code == -1) {
            errMsg = ResourceHelper.getString(mContext, "global_cdk_timeout");
            ToastUtil2.show(ResourceHelper.getString(mContext, "global_cdk_timeout"));
        }
        activity.startActivity(ActivateCodeActivity.createIntent(activity, firstExtra, secondExtra, thirdExtra, code, errMsg));
    }

    final CdkManager outer;
    final Activity activity;
    final String firstExtra;
    final String secondExtra;
    final String thirdExtra;
    final CdkCallback callback;

    ActivateCodeKgObserver(CdkManager manager, Context context, Activity hostActivity, String first, String second, String third, CdkCallback cdkCallback) {
        super(context);
        this.outer = manager;
        this.activity = hostActivity;
        this.firstExtra = first;
        this.secondExtra = second;
        this.thirdExtra = third;
        this.callback = cdkCallback;
    }

    /**
     * Uses the string form of the inherited mContext, so observers built with the same context
     * share one tag.
     */
    @Override
    protected String setTag() {
        return mContext.toString();
    }


}
