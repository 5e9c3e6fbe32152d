/*
 * Creates and shows a LoadingDialog in one call, and dismisses dialogs behind guards. Several
 * alias names all lead to showLoading or dismiss.
 */
package com.wellevia.global.base.utils;

import android.app.Dialog;
import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;

/**
 * Shows and hides the SDK's LoadingDialog. The context must be an Activity, as LoadingDialog
 * requires.
 */
public class DialogUtil {

    public static LoadingDialog showLoading(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        // The dialog is shown before it is returned, and the caller keeps the instance to pass to
        // dismiss later.
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showLoadingDialog(Context context) {
        return showLoading(context);
    }

    /**
     * Dismisses the dialog if it is showing; a null dialog or one already gone is left alone.
     */
    public static void dismiss(Dialog dialog) {
        // Checking isShowing makes repeated calls harmless, so several completion paths can each
        // call dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissLoading(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
