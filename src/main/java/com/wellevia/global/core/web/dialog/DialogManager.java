/*
 * Singleton pointing weakly at the most recently bound ActivityDialog. bindDialog replaces the
 * pointer, hasDialog checks that the dialog is still attached, and closeDialog forgets it and
 * closes it. All three hold the instance lock, so a bind cannot interleave with a close.
 */
package com.wellevia.global.core.web.dialog;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.fragment.ActivityDialog;

import java.lang.ref.WeakReference;

/**
 * Keeps the web dialog that is open now, so the SDK and the page's close action can close it.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Weak, so a dialog that was dismissed and dropped is not kept alive here.
     */
    private WeakReference<ActivityDialog> dialogRef;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the dialog the current one; the last bound dialog wins.
     */
    public synchronized void bindDialog(Context context, ActivityDialog dialog) {
        LogUtils.debug("DialogManager bindDialog " + dialog + " in " + context);
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Whether a bound dialog is still attached to its activity.
     */
    public synchronized boolean hasDialog() {
        ActivityDialog dialog = dialogRef == null ? null : dialogRef.get();
        return dialog != null && dialog.isAdded();
    }

    /**
     * Closes the current dialog the way its close button does (close listeners first), if one is
     * still attached. Returns whether there was one.
     */
    public synchronized boolean closeDialog() {
        ActivityDialog dialog = dialogRef == null ? null : dialogRef.get();
        // Cleared before the check, so every call forgets the dialog whatever it finds, and a
        // second call in a row returns false.
        dialogRef = null;
        if (dialog == null || !dialog.isAdded()) {
            return false;
        }
        // The dialog's own registerBackCallback carries out the closing steps.
        dialog.registerBackCallback();
        return true;
    }
}
