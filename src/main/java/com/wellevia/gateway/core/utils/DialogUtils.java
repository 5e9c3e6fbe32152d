/*
 * Pairs the creation and removal of the gateway's LoadingView. showLoading builds one only when
 * progress is wanted and the context is a live Activity, and the caller keeps the returned view,
 * possibly null, to hand to dismissLoading later.
 */
package com.wellevia.gateway.core.utils;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.view.LoadingView;

/**
 * Shows and hides the gateway's loading view.
 */
public class DialogUtils {

    /**
     * Returns null, and shows nothing, when no progress is wanted or the context cannot host a
     * dialog (it is not a running Activity).
     */
    public static LoadingView showLoading(Context context, boolean hasProgress) {
        // isFinishing is checked because adding a dialog window to an Activity that is going away
        // can throw.
        if (!hasProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingView loadingView = new LoadingView(context);
        loadingView.show();
        return loadingView;
    }

    /**
     * Accepts the null that showLoading may return.
     */
    public static void dismissLoading(LoadingView loadingView) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }
}
