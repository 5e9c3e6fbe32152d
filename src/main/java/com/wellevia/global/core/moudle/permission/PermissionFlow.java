/*
 * Runs one permission request from start to finish on a host Activity. It sorts the requested
 * permissions into granted, denied and permanently denied lists, explains the missing ones in a
 * dialog, asks the system, and loops through retry or settings dialogs until the user accepts or
 * gives up. request must be called first, because it sets the tips, descriptions, callback and
 * fresh lists that every later step reads. The host must pass its onRequestPermissionsResult and
 * onActivityResult calls in here. Each ending reports the three lists to the callback, lets
 * PermissionUtil.processQueue continue with the queue, and finishes the host Activity.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: Permission</p>
 * <p>Description: APP权限申请，处理申请过程</p>
 */
public class PermissionFlow {
    /**
     * Host screen: it shows every dialog, receives the system results that must be passed back in,
     * and is finished when the flow ends.
     */
    private Activity activity;

    /**
     * Code passed to the system request; results that carry any other code are ignored.
     */
    private int requestCode;
    /**
     * Stays false unless requestWithSettings sets it; request alone does not reset it, so a value
     * from an earlier call on this instance carries over.
     */
    private boolean showSettingsDialog;
    /**
     * Index 0 is the first prompt, 1 the retry prompt and 2 the permanent-denial prompt.
     */
    private String[] tips;
    /**
     * Maps each permission name to the text shown in the dialogs; its keys are the requested
     * permissions, in insertion order.
     */
    private LinkedHashMap<String, String> permissionDescriptions;
    /**
     * The three lists split the requested permissions between them: a permission moves out of
     * denied into granted or permanently denied as results arrive, and these same list objects are
     * handed to the callback.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> permanentlyDeniedPermissions;
    private PermissionUtil.PermissionResultCallback callback;

    public PermissionFlow(Activity activity) {
        this.activity = activity;
    }

    /**
     * showDialog 为 true 时，永久拒绝提示界面提供前往设置页的按钮
     */
    public void requestWithSettings(int requestCode, boolean showDialog, String[] tips, LinkedHashMap<String, String> permissionDescriptions,
                             PermissionUtil.PermissionResultCallback callback) {
        // Stored before request runs because the permanent-denial dialog reads it much later in
        // the flow.
        this.showSettingsDialog = showDialog;
        request(requestCode, tips, permissionDescriptions, callback);
    }

    /**
     * @param requestCode 请求权限标志(区分各个获取请求)
     * @param tips        各种情况下提示语句
     * @param perms       需要获取的权限及其说明
     * @param callback    回调接口（返回已授权、未授权和永久拒绝的权限列表）
     */
    public void request(int requestCode, String[] tips, LinkedHashMap<String, String> perms, PermissionUtil.PermissionResultCallback callback) {

        // The length is checked before anything else is stored, so a bad call leaves the earlier
        // request's lists and callback as they were.
        if (tips.length != 3) {
            throw new IllegalArgumentException("参数错误：传入的解释语句字符串数组长度应为3，分别对应第一次提示、重试提示和永久拒绝提示");
        }

        this.requestCode = requestCode;
        this.tips = tips;
        this.callback = callback;
        permissionDescriptions = perms;

        // New lists for each request, so results from an earlier call on this instance do not leak
        // into this one.
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        permanentlyDeniedPermissions = new ArrayList<>();

        if (checkPermissions(activity, permissionDescriptions)) {
            // The callback runs first, then processQueue may open the next queued request, and the
            // host finishes last; denied and permanently denied are empty here.
            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionUtil.processQueue();
            finishActivity();
        } else {
            showFirstDialog(activity);
        }
    }

    /**
     * 检测方法的权限，并对结果进行分类
     */
    private boolean checkPermissions(final Context context, LinkedHashMap<String, String> permissionDescriptions) {
        // Keys are copied in map order, which sets the order of the dialog entries and of the
        // system request.
        List<String> perms = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissionDescriptions.entrySet()) {
            perms.add(entry.getKey());
        }

        // 6.0以下的直接表示拥有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.d("PermissionInternalhasPermissions: API version < M, returning true by default");
            // Every key counts as granted on these versions, so request reports at once and
            // requestSystemPermissions is never reached.
            grantedPermissions.addAll(perms);
            return true;
        }

        // 针对每项权限进行检查，并对结果进行分类
        for (String req_permission : perms) {
            boolean req_perm_result = checkPermission(context, req_permission) == PackageManager.PERMISSION_GRANTED;
            LogUtils.d("PermissionInternal权限 " + req_permission + (req_perm_result ? "已授权" : "无权限"));
            if (req_perm_result) {
                // 已经拥有权限
                if (!grantedPermissions.contains(req_permission)) {
                    grantedPermissions.add(req_permission);
                }
            } else {
                // 还没有拥有权限
                if (!deniedPermissions.contains(req_permission)) {
                    deniedPermissions.add(req_permission);
                }
            }
        }

        // 检测没有通过权限的deniedPermissions为零则;表示拥有全部权限
        return deniedPermissions.size() == 0;
    }

    /**
     * 检测某权限是否授权过
     */
    private int checkPermission(Context context, String permission) {
        // Checks this process's own pid and uid, which answers whether the app itself holds the
        // permission.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * 系统权限申请接口
     */
    private void requestSystemPermissions(Activity activity, String[] permissions, int requestCode) {
        // Does nothing below M; the flow does not get here on those versions because
        // checkPermissions reports every permission as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 第一次请求权限界面
     */
    private void showFirstDialog(Context context) {
        // Example: tips[0] "Please allow" with descriptions "Camera" and "Storage" builds "Please
        // allow: <b>Camera</b>  <b>Storage</b> ", which Html.fromHtml renders with bold names.
        StringBuilder message = new StringBuilder(tips[0] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            message.append(" <b>");
            message.append(permissionDescriptions.get(deniedPermissions.get(i)));
            message.append("</b> ");
        }
        LogUtils.d("PermissionInternalFirst Tips:\n" + message);
        // Not cancelable and with only a confirm button, so the user can only go on to the system
        // request.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // deniedPermissions is read when the button is pressed, so the system is
                        // asked for exactly the permissions still missing.
                        startRequest(activity, deniedPermissions);
                    }
                })
                .create();
        AlertDialogUtil.showDialog(alertDialog);
    }

    /**
     * 重试提示界面
     */
    private void showRetryDialog(Context context) {
        // Askable permissions appear as -name- and permanently denied ones without dashes; only
        // the dashed ones are requested again on retry. Example: denied [Camera], permanent
        // [Storage] gives "tips[1]: <b>-Camera-</b>  <b>Storage</b> ".
        StringBuilder message = new StringBuilder(tips[1] + ":");
        for (int i = 0; i < deniedPermissions.size(); i++) {
            message.append(" <b>-");
            message.append(permissionDescriptions.get(deniedPermissions.get(i)));
            message.append("-</b> ");
        }
        for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
            message.append(" <b>");
            message.append(permissionDescriptions.get(permanentlyDeniedPermissions.get(i)));
            message.append("</b> ");
        }
        LogUtils.d("PermissionInternalRetry Tips:\n" + message);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message.toString()))
                .setCancelable(false)
                .setPositiveButton(getStringByName("global_lib_perm_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startRequest(activity, deniedPermissions);
                    }
                })
                .setNegativeButton(getStringByName("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel ends the flow with the lists as they are now, denied permissions
                        // included.
                        callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                        PermissionUtil.processQueue();
                        finishActivity();
                    }
                })
                .create();
        AlertDialogUtil.showDialog(alertDialog);
    }

    /**
     * 永久拒绝提示界面，永久拒绝状态下此app无法再获得权限，只能去设置页重新开启
     */
    private void showPermanentlyDeniedDialog(Context context, final List<String> permissionsDeniedForever) {
        // Called only once deniedPermissions is empty, so the message lists just the permissions
        // that need the settings screen.
        StringBuilder message = new StringBuilder(tips[2] + ":");
        for (int i = 0; i < permissionsDeniedForever.size(); i++) {
            message.append(" <b>");
            message.append(permissionDescriptions.get(permissionsDeniedForever.get(i)));
            message.append("</b> ");
        }
        LogUtils.d("PermissionInternalPermanentlyDenied Tips:\n" + message);
        // With the settings option the dialog leads to the app details screen, whose return is
        // handled in onActivityResult; without it the single button reports the result and ends
        // the flow.
        if (showSettingsDialog) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(getStringByName("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(message.toString()))
                    .setPositiveButton(getStringByName("global_lib_perm_setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog closes without reporting; the callback waits until the
                            // user comes back from settings.
                            openAppSettings();
                        }
                    })
                    .setNegativeButton(getStringByName("global_lib_perm_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                            PermissionUtil.processQueue();
                            finishActivity();
                        }
                    })
                    .create();
            AlertDialogUtil.showDialog(alertDialog);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(getStringByName("global_lib_perm_warn"))
                    .setCancelable(false)
                    .setMessage(Html.fromHtml(message.toString()))
                    .setPositiveButton(getStringByName("global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onPermissionResult(grantedPermissions, deniedPermissions, permissionsDeniedForever);
                            PermissionUtil.processQueue();
                            finishActivity();
                        }
                    })
                    .create();
            AlertDialogUtil.showDialog(alertDialog);
        }
    }


    private void startRequest(Activity activity, List<String> permsList) {
        // The list is copied into an array for the system API; the block below only logs
        // diagnostics when that array is empty, and the request is still made.
        String[] perms = permsList.toArray(new String[permsList.size()]);
        if (perms == null || perms.length == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("---CrsObLog---=================collect perms info========start==========\n");
            sb.append("Activity Name:" + activity.getClass().getCanonicalName());
            sb.append("\npermsList.size()=" + permsList.size() + "\n");
            for (int i = 0; i < permsList.size(); i++) {
                sb.append("perms[" + i + "]:" + permsList.get(i) + "\n");
            }
            sb.append("---CrsObLog---=================collect perms info========end==========\n");
            LogUtils.d(sb.toString());
        }
        requestSystemPermissions(activity, perms, requestCode);
    }

    /**
     * 是否应向用户解释需要该权限的原因
     */
    private boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    /**
     * 拒绝了提示并选择了不再提示
     */
    private boolean isPermanentlyDenied(Activity activity, String permission) {
        // A denied permission for which the system no longer offers a rationale is treated as
        // permanently denied; only the denied branch of onRequestPermissionsResult calls this.
        return !shouldShowRationale(activity, permission);
    }

    /**
     * 打开app的详情设置
     */
    private void openAppSettings() {
        // Request code 5 is the value onActivityResult waits for before it re-checks permissions
        // after the user returns.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivityForResult(intent, 5);
    }


    /**
     * 当请求结果接受到返回时,也就是在妥善处理相应权限
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults is read at the same index as permissions. Example: asking for CAMERA and
        // LOCATION with results granted and denied moves CAMERA to granted; LOCATION goes to
        // permanently denied if no rationale is offered, otherwise it stays denied.
        if (requestCode != this.requestCode) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // 赋予了权限
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 成功添加至授权组，并移除未授权组的权限
                if (!grantedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    grantedPermissions.add(permission);
                    deniedPermissions.remove(permission);
                } else {
                    // 同一请求响应中出现同一权限，应不可能出现
                    LogUtils.e("PermissionInternalonRequestPermissionsResult:::ERROR");
                }
                // 未赋予此权限并且勾选了不再提示
            } else if (isPermanentlyDenied(activity, permission)) {
                // 添加至永久拒绝组，并移除未授权组的权限
                if (!permanentlyDeniedPermissions.contains(permission) && deniedPermissions.contains(permission)) {
                    LogUtils.d("PermissionInternal永久拒绝：" + permission);
                    permanentlyDeniedPermissions.add(permission);
                    deniedPermissions.remove(permission);
                }
            }
        }

        // Denied wins over permanently denied, so any permission that can still be asked for
        // brings the retry dialog back first. If the system returns empty arrays, nothing moves
        // and the retry dialog is shown again.
        if (deniedPermissions.size() != 0) {
            StringBuilder deniedPermissionsStr = new StringBuilder("");
            for (int _index = 0; _index < deniedPermissions.size(); ++_index) {
                deniedPermissionsStr.append(permissionDescriptions.get(deniedPermissions.get(_index)));
                deniedPermissionsStr.append(":").append(deniedPermissions.get(_index));
            }
            LogUtils.d("---CrsObLog---before showRetryDialog mDeniedPermissions=" + deniedPermissionsStr.toString());
            showRetryDialog(activity);
        } else if (permanentlyDeniedPermissions.size() != 0) {
            showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
        } else if (grantedPermissions.size() != 0) {
            callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
            PermissionUtil.processQueue();
            finishActivity();
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5 matches the code used by openAppSettings.
        if (requestCode == 5) {
            boolean needShowListDialog = false;
            // The iterator's remove lets permissions granted in settings move to
            // grantedPermissions while the list is walked. Example: permanent [CAMERA, LOCATION]
            // with only CAMERA now granted leaves [LOCATION] and shows the dialog again.
            Iterator<String> iterator = permanentlyDeniedPermissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (PackageManager.PERMISSION_GRANTED == checkPermission(activity, permission)) {
                    grantedPermissions.add(permission);
                    iterator.remove();
                } else {
                    needShowListDialog = true;
                }
            }

            if (needShowListDialog) {
                showPermanentlyDeniedDialog(activity, permanentlyDeniedPermissions);
            } else {
                callback.onPermissionResult(grantedPermissions, deniedPermissions, permanentlyDeniedPermissions);
                PermissionUtil.processQueue();
                finishActivity();
            }
        }
    }

    /**
     * Passing 0 for both animations right after finish closes the host without a transition.
     */
    private void finishActivity() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private int getResourceId(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Strings are looked up by resource name at runtime; getIdentifier returns 0 for an unknown
     * name, and getString then throws Resources.NotFoundException.
     */
    private String getStringByName(String name) {
        return activity.getResources().getString(getResourceId(name, "string"));
    }
}
