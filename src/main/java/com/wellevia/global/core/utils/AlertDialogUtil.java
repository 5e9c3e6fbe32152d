/*
 * Shows dialogs with debug hooks around the show call, and builds retry, error and set-password
 * prompts on GlobalAlertDialog. showDialog and showFrameworkDialog run
 * DebugUtils.beforeDialogShow, show(), afterDialogShow and finishDialogShow against the dialog's
 * window, in that order. Any exception is logged, not rethrown. The three prompt builders look up
 * string resources by name through ResourceHelper, attach one positive button, build the dialog
 * and show it at once.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.DebugUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;

/**
 * AlertDialog设置拦截处理弹窗<br>
 */
public class AlertDialogUtil {

    /**
     * Callback that showErrorDialog runs when its confirm button is clicked.
     */
    public interface AlertCallback {

        void onConfirm();
    }

    /**
     * The window is read before show() so the same window reaches all three hooks. An exception at
     * any step is caught and logged, and the hooks after it are skipped; a null dialog also ends
     * up here.
     */
    public static void showDialog(AlertDialog alertDialog) {
        try {
            Window window = alertDialog.getWindow();
            DebugUtils.beforeDialogShow(window);
            alertDialog.show();
            DebugUtils.afterDialogShow(window);
            DebugUtils.finishDialogShow(window);
        } catch (Exception e) {
            LogUtils.logException("--AlertDialogUtil--alertDialog show error!", e);
        }
    }

    /**
     * Same hook sequence as showDialog, but for the platform android.app.AlertDialog rather than
     * the AppCompat one.
     */
    public static void showFrameworkDialog(android.app.AlertDialog alertDialog) {
        try {
            Window window = alertDialog.getWindow();
            DebugUtils.beforeDialogShow(window);
            alertDialog.show();
            DebugUtils.afterDialogShow(window);
            DebugUtils.finishDialogShow(window);
        } catch (Exception e) {
            LogUtils.logException("--AlertDialogUtil--alertDialog show error!", e);
        }
    }

    /**
     * 显示重试弹窗，错误码为 -1 时显示默认提示文案
     */
    public static void showRetryDialog(Context context, int errorCode, String errorMsg, View.OnClickListener positiveClickListener) {

        // Example: errorCode -1 shows the warm-prompt resource text and ignores errorMsg;
        // errorCode 500 shows errorMsg unchanged.
        String msg = errorCode == -1 ?
                ResourceHelper.getString(context, "global_lib_warm_prompt_hint") : errorMsg;
        GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_retry"), positiveClickListener)
                .build();
        dialog.show();
    }

    /**
     * 显示错误弹窗
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param callback  回调 点击确定回调
     */
    public static void showErrorDialog(Context context, int errorCode, String errorMsg, AlertCallback callback) {
        // The code is appended after a space, so errorMsg "Timeout" with code 408 reads "Timeout
        // 408".
        GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(context)
                .setMessage(errorMsg + " " + errorCode)
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_alert_ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only on click, using the callback captured from the method
                        // parameter.
                        callback.onConfirm();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 显示设置密码弹窗
     */
    public static void showSetPwdDialog(Context activity, View.OnClickListener postiveListener) {
        // The message is a fixed hint resource; the caller supplies only the OK button's listener.
        GlobalAlertDialog dialog = new GlobalAlertDialog.Builder(activity)
                .setMessage(String.valueOf(ResourceHelper.getString(activity, "global_lib_set_pwd_hint")))
                .setPositiveButton(ResourceHelper.getString(activity, "global_lib_alert_ok"), postiveListener)
                .build();
        dialog.show();
    }

}
