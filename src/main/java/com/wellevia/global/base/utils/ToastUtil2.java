/*
 * Shows short toasts from any thread through the application context held by AppContextHolder.
 * show does the work, and the other three entry points forward to it unchanged.
 */
package com.wellevia.global.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.global.base.AppContextHolder;

/**
 * Shows short toasts with the application context from AppContextHolder, so callers need no
 * context. Calls from other threads are posted to the main thread; empty texts are not shown.
 */
public class ToastUtil2 {

    /**
     * Bound to the main looper when the class loads, so posting works from threads that have no
     * looper of their own.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        // Checked before any thread switch, so null or empty text returns at once on the calling
        // thread.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is made at once. Elsewhere it is queued and appears after
        // this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            MAIN_HANDLER.post(showToast);
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showErrorToast(String text) {
        show(text);
    }
}
