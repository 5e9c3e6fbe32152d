/*
 * Swaps the activity's stored intent for a newly delivered one that carries a data URI, so code
 * that reads getIntent() later sees the new link.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtils;

/**
 * Hands a link that arrives through onNewIntent to the running activity.
 */
public class DeepLinkRouter {

    /**
     * An activity keeps the intent it was started with, so getIntent() would still show the old
     * link. An intent carrying a link replaces it, and the game reads the new link from there.
     */
    public static void route(Activity activity, Intent intent) {
        // Nothing is changed when any piece is missing, so the old link stays in place.
        if (activity == null || intent == null || intent.getData() == null) {
            return;
        }
        LogUtils.debug("--DeepLink--route: " + intent.getData());
        activity.setIntent(intent);
    }
}
