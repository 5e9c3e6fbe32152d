/*
 * Generic callback interface: onSuccess and onCancel must be implemented, while onLoginFail has a
 * logging default that an implementer may override, as ApjLoginPlatform does.
 */
package com.wellevia.global.core.ui.base;

import com.wellevia.global.base.utils.LogUtils;

/**
 * Result of a login or bind done on the SDK's own screens (phone, email, APJ). The listener is
 * kept by the session while the screen is open; T is the result the screen hands back.
 */
public interface NativeLoginResultListener<T> {

    void onSuccess(T result);

    void onCancel();

    /**
     * A failed request on the screen; the screen stays open, so by default it is only logged.
     */
    default void onLoginFail(Throwable e) {
        // A null throwable logs "null" as the message instead of throwing.
        LogUtils.error("---NativeLoginResultListener---onLoginFail : " + (e == null ? null : e.getMessage()));
    }
}
