package com.wellevia.global.core;

import com.wellevia.global.core.utils.SharePreconditionCheck;

public class SDKCheck {

    /**
     * set SharePreconditionCheck
     * @param enabled true:enabled, false: not
     */
    public static void setPreconditionCheck(boolean enabled) {
        SharePreconditionCheck.setEnabled(enabled);
    }
}
