/*
 * Runs one runtime-permission request as a transient activity: an explanation dialog, the system
 * prompt, then either a reported grant or a snackbar notice for a denial that may offer the app's
 * settings page. The request comes from the shared PermissionUtil.singlePermission bean, and
 * results go to its callback as 0 for granted, 1 for denied but askable again, and 2 for denied
 * without a rationale. The waitingForSettings flag links the snackbar dismiss listeners to
 * onActivityResult, so leaving for settings does not end the flow early.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.AlertDialogUtil;

public class SinglePermissionSupportActivity extends BaseLanguageActivity {
    SnackBarDialog retryDialog;
    SnackBarDialog deniedDialog;
    AlertDialog firstTipsDialog;


    /**
     * Index into tips of the text for the final denied notice; tips[0] is the first prompt and
     * tips[1] the retry notice, so the array needs at least three entries.
     */
    private final int tipIndex = 2;

    private SinglePermissionBean permissionBean;
    private Activity hostActivity;

    /**
     * True from the moment settings is opened until its result returns; while it is set, snackbar
     * dismissals neither finish the activity nor report a result.
     */
    private boolean waitingForSettings = false;

    // --------------------------------------------共性----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        // When the shared static is null, the copy saved in onSaveInstanceState is the only
        // source; without a saved state there is nothing to request, so the activity closes.
        permissionBean = PermissionUtil.singlePermission;

        if (permissionBean == null) {
            if (savedInstanceState != null) {
                // A restored bean has no callback, because the callback is not parcelled, and no
                // dialog is shown again from here.
                permissionBean = savedInstanceState.getParcelable("data_bean");
                LogUtils.debug("---SinglePermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
            } else {
                LogUtils.error("---SinglePermissionSupportActivity---mSinglePermissionBean=null, should not happen");
                finishSelf();
            }
        } else {
            showFirstTipsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug("---SinglePermissionSupportActivity---onSaveInstanceState call");
        outState.putString("flag_activity_recreated", "");
        // Saves the bean under the key that onCreate reads back after recreation.
        outState.putParcelable("data_bean", permissionBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialogs while the activity goes away keeps their windows from leaking;
        // the first dialog is dismissed only while it is showing.
        if (firstTipsDialog != null && firstTipsDialog.isShowing()) {
            LogUtils.debug("---SinglePermissionSupportActivity---dialog dismiss");
            firstTipsDialog.dismiss();
        }
        if (retryDialog != null) {
            LogUtils.debug("---SinglePermissionSupportActivity---retryDialog dismiss");
            retryDialog.dismiss();
        }
        if (deniedDialog != null) {
            LogUtils.debug("---SinglePermissionSupportActivity---deniedDialog dismiss");
            deniedDialog.dismiss();
        }
    }

    @Override
    protected void onInitData(Intent intent) {

    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    // --------------------------------------------UI----------------------------------------------
    private void showDeniedDialog() {
        // Final notice after a denial with no rationale. For example, tips[2] "Denied" and the
        // name "Camera" produce the message "Denied: <b>Camera</b> ".
        LogUtils.debug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");

        StringBuilder sb = new StringBuilder(permissionBean.getTips()[tipIndex] + ":")
                .append(" <b>")
                .append(permissionBean.getPermissionName())
                .append("</b> ");

        deniedDialog = new SnackBarDialog(hostActivity);

        deniedDialog.setMessageAndDuration(sb.toString(), 2)
                .setDismissListener(new SnackBarDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // If settings was opened, onActivityResult decides the outcome; otherwise
                        // any dismissal ends the flow as a denial and reports 2.
                        if (waitingForSettings) {
                            return;
                        }
                        finishActivity();
                        notifyCallback(2);
                    }
                });

        // The settings action is added only when the bean allows it; without it the notice can
        // only be dismissed, which reports 2.
        if (permissionBean.isShowSetting()) {
            deniedDialog.setAction(ResourceHelper.getString(hostActivity, "global_lib_perm_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });
        }

        deniedDialog.show();
    }

    /**
     * Shown when the user denied but the system would still allow asking again; it uses tips[1],
     * offers no settings action, and its dismissal reports 1.
     */
    private void showRetryDialog() {
        LogUtils.debug("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");

        StringBuilder s = new StringBuilder(permissionBean.getTips()[1] + ":")
                .append(" <b>")
                .append(permissionBean.getPermissionName())
                .append("</b> ");


        retryDialog = new SnackBarDialog(hostActivity);

        retryDialog.setMessageAndDuration(s.toString(), 2)
                .setDismissListener(new SnackBarDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (waitingForSettings) {
                            return;
                        }
                        finishActivity();
                        notifyCallback(1);
                    }
                })
                .show();
    }


    /**
     * Explanation dialog shown before the system prompt. It cannot be cancelled, so only the
     * confirm button closes it, and that button sends the request with code 3, the only code
     * onRequestPermissionsResult acts on.
     */
    private void showFirstTipsDialog() {
        LogUtils.debug("---SinglePermissionSupportActivity---showTipsDialog mSinglePermissionBean=" + permissionBean.toString());
        if (permissionBean == null || permissionBean.getTips() == null) {
            LogUtils.error("---SinglePermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
            return;
        }

        StringBuilder sb = new StringBuilder(permissionBean.getTips()[0] + ":");
        sb.append(" <b>");
        sb.append(permissionBean.getPermissionName());
        sb.append("</b> ");

        LogUtils.debug("---SinglePermissionSupportActivity---First Tips:\n" + sb);

        if (firstTipsDialog == null) {
            firstTipsDialog =
                    new AlertDialog
                            .Builder(hostActivity)
                            .setMessage(Html.fromHtml(sb.toString()))
                            .setCancelable(false)
                            .setPositiveButton(ResourceHelper.getString(hostActivity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{permissionBean.getPermissionManifest()}, 3);
                                    }
                                }
                            }).create();
        } else {
            LogUtils.warn("---SinglePermissionSupportActivity---dialog is not empty");
        }

        AlertDialogUtil.showDialog(firstTipsDialog);

    }


    // --------------------------------------------逻辑----------------------------------------------
    private void notifyCallback(int type) {
        // Reports the result code to the caller; after recreation the callback is null and only a
        // warning is logged.
        if (permissionBean.getCallback() != null) {
            permissionBean.getCallback().onSingleResult(type);
        } else {
            LogUtils.warn("---SinglePermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
        }
    }


    private void finishActivity() {
        LogUtils.debug("---SinglePermissionSupportActivity---SinglePermissionSupportActivity finish");
        finish();
        // Passing 0 for both animations removes the exit transition, so the transient activity
        // disappears without a visible close.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 3) {
            return;
        }
        // Each entry is handled on its own: a grant finishes the activity and reports 0, and a
        // denial shows the retry notice when a rationale is allowed and the denied notice when it
        // is not. After a denial, no rationale means the user chose not to be asked again or the
        // permission is blocked.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                finishActivity();
                notifyCallback(0);
            } else {
                if (shouldShowRationale(hostActivity, permissionBean.getPermissionManifest())) {
                    showRetryDialog();
                } else {
                    LogUtils.debug("---SinglePermissionSupportActivity---onRequestPermissionsResult showPermanentlyDeniedDialog");

                    showDeniedDialog();
                }
            }
        }

    }

    private boolean shouldShowRationale(Activity context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }


    private void openAppSettings() {
        waitingForSettings = true;
        // Opens this app's details page in system settings, where the permission can be switched
        // on by hand; request code 5 sends the return to onActivityResult.
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            waitingForSettings = false;
            // The settings screen returns no result for the permission, so the grant is checked
            // again for this process and uid. A permission that is still denied brings back the
            // denied notice, whose dismissal reports 2 unless settings is opened again.
            if (checkPermission(permissionBean.getPermissionManifest(), Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("---SinglePermissionSupportActivity---onActivityResult finishNoAnimation");
                finishActivity();
                notifyCallback(0);
            } else {
                LogUtils.debug("---SinglePermissionSupportActivity---onActivityResult showPermanentlyDeniedDialog");
                showDeniedDialog();
            }
        }
    }
}
