/*
 * Validates a share request by its type before sharing, with a static switch that turns checking
 * off.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.share.factory.ShareObj;

public class SharePreconditionCheck {

    /**
     * When false, every input passes, null included.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        SharePreconditionCheck.enabled = enabled;
    }

    public static boolean isShareParamsValid(ShareObj shareObj) {
        if (!enabled) {
            return true;
        }

        if (shareObj == null) {
            return false;
        }

        boolean isCorrect = true;

        // Type 0 needs a non-empty web link and type 2 an image URI; any other type is rejected.
        switch (shareObj.getShareType()) {
            case 0:
                if (TextUtils.isEmpty(shareObj.getWebLink())) {
                    isCorrect = false;
                }
                break;
            case 2:
                if (shareObj.getImgUri() == null) {
                    isCorrect = false;
                }
                break;
            default:
                isCorrect = false;
                LogUtils.error("PreconditionChecknot correct shareType");
        }

        // The result is logged at error level on every call, valid or not.
        LogUtils.error("PreconditionCheckis params correct : " + isCorrect);
        return isCorrect;
    }
}
