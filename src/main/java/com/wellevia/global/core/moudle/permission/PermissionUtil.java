/*
 * Keeps a static FIFO queue of multi-permission requests so that one runs at a time, plus a
 * separate path for a single permission. enqueueRequest adds a request and starts processQueue
 * only when no chain is running. processQueue answers a head request at once when all its
 * permissions are granted; otherwise it opens PermissionSupportActivity for it and leaves it at
 * the head. PermissionFlow calls processQueue again when a flow ends, and an empty queue clears
 * the running state.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 权限请求工具类
 */
public class PermissionUtil {
    static Queue<PermissionBean> requestQueue = new LinkedList<>();
    /**
     * Overwritten by each enqueueRequest, so later screens open from the most recent caller.
     */
    static Activity currentActivity;
    /**
     * True from the first enqueue until processQueue finds the queue empty; it stops a second
     * enqueue from starting a parallel chain.
     */
    static boolean requesting = false;
    /**
     * Holds the single request while SinglePermissionSupportActivity is started; a new call
     * replaces it.
     */
    static SinglePermissionBean singlePermission;

    public static void requestSinglePermission(Context context, boolean showDialog, String[] tips, String message, String permission, SinglePermissionCallback resultCallback) {
        // On M and above, a permission that is already granted is answered with 0 at once and no
        // screen opens; below M the support screen is always started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = context.checkSelfPermission(permission);
            if (flag == PackageManager.PERMISSION_GRANTED) {
                resultCallback.onSingleResult(0);
                return;
            }
        }

        singlePermission = new SinglePermissionBean(showDialog, tips, message, permission, resultCallback);
        Intent intent = new Intent(context, SinglePermissionSupportActivity.class);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 将权限请求加入等待队列，无进行中的请求时立即处理
     *
     * @param activity          发起请求的界面
     * @param visibleLongUse    永久拒绝时是否提供前往设置页的按钮
     * @param tips              各种情况下提示语句
     * @param permissionMessage 需要获取的权限及其说明
     * @param resultCallback    回调接口（返回已授权、未授权和永久拒绝的权限列表）
     */
    public static void enqueueRequest(Activity activity, boolean visibleLongUse, String[] tips, LinkedHashMap<String, String> permissionMessage, PermissionResultCallback resultCallback) {
        PermissionBean permissionBean = new PermissionBean(visibleLongUse, tips, permissionMessage, resultCallback);
        requestQueue.add(permissionBean);
        currentActivity = activity;
        if (!requesting) {
            requesting = true;
            processQueue();
        }
    }

    /**
     * 处理等待队列
     */
    static void processQueue() {
        if (!requestQueue.isEmpty()) {
            // peek keeps the head queued while its screen is open; it is polled here only when its
            // permissions are already granted.
            PermissionBean innerPermission = requestQueue.peek();
            Set<String> perms = innerPermission.getPermissions().keySet();
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String req_permission : perms) {
                    if (currentActivity.checkSelfPermission(req_permission) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }
            }

            // Example: queue [A, B] with A fully granted: A's callback gets all its keys as
            // granted plus two empty lists, A is polled, and the recursive call opens the screen
            // for B.
            if (hasPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                innerPermission.getCallbacks().onPermissionResult(new ArrayList<>(innerPermission.getPermissions().keySet()), new ArrayList<>(), new ArrayList<String>());
                requestQueue.poll();
                processQueue();
                Log.d("---PermissionUtil---", "requestPermission: 已有权限，直接回调，不打开新页面检查");
            } else {
                currentActivity.startActivity(new Intent(currentActivity, PermissionSupportActivity.class));
                currentActivity.overridePendingTransition(0, 0);
            }
        } else {
            // Reset so that the next enqueueRequest starts processing again.
            currentActivity = null;
            requesting = false;
        }
    }

    public interface PermissionResultCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> permaDenied);
    }

    public interface SinglePermissionCallback {
        void onSingleResult(int result);
    }

}
