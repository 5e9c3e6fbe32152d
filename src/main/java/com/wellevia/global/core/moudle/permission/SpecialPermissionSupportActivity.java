/*
 * Guides the user to the system page for granting exact alarms, since that permission is granted
 * in settings rather than through a runtime prompt. Using the shared
 * PermissionUtil.singlePermission bean, it reports 0 at once if exact alarms are already allowed;
 * otherwise an explanation dialog opens the settings page, and the permission is checked again on
 * return. A grant reports 0; otherwise a snackbar offers settings again, and dismissing it without
 * tapping the action reports 2. Each outcome finishes the activity.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.AlertDialogUtil;

public class SpecialPermissionSupportActivity extends BaseLanguageActivity {

    /**
     * Because tips[2] is read, the array needs at least three entries even though tips[1] is not
     * used here.
     */
    private final int tipIndex = 2;

    private SinglePermissionBean permissionBean;
    private Activity hostActivity;
    /**
     * Set when the snackbar's settings action is tapped, so a dismissal that follows does not
     * report a denial.
     */
    private boolean settingsOpened;

    // --------------------------------------------共性----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        permissionBean = PermissionUtil.singlePermission;

        if (permissionBean == null) {
            if (savedInstanceState != null) {
                // As in the single-permission flow, the restored bean has no callback, so later
                // results are only logged.
                permissionBean = savedInstanceState.getParcelable("data_bean");
                LogUtils.debug("SpecialPermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
            } else {
                LogUtils.error("SpecialPermissionSupportActivity---mSinglePermissionBean=null, should not happen");
                finishSelf();
            }
        } else {
            // 已授权
            if (hasExactAlarmPermission()) {
                // Nothing needs to be asked: success is reported before the activity closes, and
                // no dialog is shown.
                LogUtils.debug("SpecialPermissionSupportActivity---hasPermission() = true");
                notifyCallback(0);
                finishSelf();
            } else {
                showFirstTipsDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug("SpecialPermissionSupportActivity---onSaveInstanceState call");
        outState.putString("flag_activity_recreated", "");
        outState.putParcelable("data_bean", permissionBean);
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
    private void showSettingsDialog() {
        StringBuilder sb = new StringBuilder(permissionBean.getTips()[tipIndex] + ":")
                .append(" <b>")
                .append(permissionBean.getPermissionName())
                .append("</b> ");

        // Reset for each new notice, so a tap on an earlier notice does not suppress this one's
        // denial report.
        settingsOpened = false;
        SnackBarDialog snackBar = new SnackBarDialog(hostActivity)
                .setMessageAndDuration(sb.toString(), 2)
                .setDismissListener(new SnackBarDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // This runs on any dismissal. Once the settings action has been tapped, the
                        // result is reported when settings return instead.
                        if (settingsOpened) {
                            return;
                        }
                        notifyCallback(2);
                        finish();
                    }
                });
        // Unlike the single-permission notice, this one always offers the settings action,
        // whatever the bean's isShowSetting flag says.
        snackBar.setAction(ResourceHelper.getString(hostActivity, "global_lib_perm_setting"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsOpened = true;
                openExactAlarmSettings();
            }
        });
        snackBar.show();
    }

    private void showFirstTipsDialog() {
        LogUtils.debug("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
        if (permissionBean == null || permissionBean.getTips() == null) {
            LogUtils.error("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
            return;
        }

        StringBuilder sb = new StringBuilder(permissionBean.getTips()[0] + ":");
        sb.append(" <b>");
        sb.append(permissionBean.getPermissionName());
        sb.append("</b> ");

        LogUtils.debug("SpecialPermissionSupportActivity---First Tips:\n" + sb);

        // A new dialog that cannot be cancelled is built on each call; its confirm button is the
        // only way forward and opens the settings page directly.
        AlertDialog messageDialog = new AlertDialog.Builder(hostActivity)
                .setMessage(Html.fromHtml(sb.toString()))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(hostActivity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openExactAlarmSettings();
                        }
                    }
                })
                .create();

        AlertDialogUtil.showDialog(messageDialog);
    }


    // --------------------------------------------逻辑----------------------------------------------
    private void notifyCallback(int type) {
        if (permissionBean.getCallback() != null) {
            permissionBean.getCallback().onSingleResult(type);
        } else {
            LogUtils.warn("SpecialPermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
        }
    }

    /**
     * The intent action is Android's request screen for the exact-alarm permission, scoped to this
     * package; request code 7 sends the return to onActivityResult.
     */
    protected void openExactAlarmSettings() {
        Uri uri = Uri.parse("package:" + hostActivity.getPackageName());
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", uri);
        startActivityForResult(intent, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            // The settings screen returns no grant result, so the state is read again from
            // AlarmManager; a refusal shows the notice again, so the user can go back to settings
            // until they grant or dismiss.
            if (hasExactAlarmPermission()) {
                notifyCallback(0);
                finish();
            } else {
                showSettingsDialog();
            }
        }
    }


    protected boolean hasExactAlarmPermission() {
        // Exact alarms need this grant only from API 31; on older versions they are always
        // allowed, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) hostActivity.getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        }
        LogUtils.debug("SpecialPermissionSupportActivity---Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + " should not happen");
        return true;
    }

}
