/*
 * Registers the device for server push and reports the push state to the server. A registration
 * passes through registerPush, which checks the push-terms and settings preferences, then
 * registerPushNoForce, requestPushPermission, sendPushToken and finally
 * AccountApi.reportPushToken. On Android 13 and later, turning push on first requests the
 * POST_NOTIFICATIONS permission, and a denial is stored in a preference that stops later
 * non-forced attempts. The push token is cached in a preference and is fetched from
 * FirebaseMessaging only when the cache is empty. The static pushEnabled flag keeps the last state
 * the server accepted through setServerPushEnabled.
 */
package com.wellevia.global.core.platform;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LocaleUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionUtil;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.RegisterGlobalPushObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentNotificationAgreeHint;
import com.wellevia.global.core.utils.LanguageUtil;

/**
 * Notification assist platform.
 */
public class PushNotificationHelper {

    /**
     * Register and report push (server push).
     *
     * @param mContext   context
     * @param uid        user uid
     * @param roleId     role id
     * @param serverId   server id
     * @param openPush   open state, 1 to open
     */
    public static void registerPush(final Context mContext, final String uid, final String roleId, final String serverId, final int openPush) {
        // When a push terms text is set, the push terms gate applies. Without one, only the
        // push-settings preference is checked.
        if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getPushContract())) {
            // While the show-terms preference is true (its default), the agreement hint opens in a
            // transparent activity. The listener is set statically before that activity starts.
            // Registration continues only from onAgreed; onDisagreed just logs, so nothing is
            // registered in that case.
            if (PreferenceUtil.getBoolean(mContext, "preference_param_show_push_terms", true)) {
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {
                    @Override
                    public void onAgreed() {
                        LogUtils.debug("NotificationAssistPlatformregisterSdkPushInternal onAgreed");
                        registerPushNoForce(mContext, uid, roleId, serverId, openPush);
                    }

                    @Override
                    public void onDisagreed() {
                        LogUtils.debug("NotificationAssistPlatformregisterSdkPushInternal onDisagreed");
                    }
                });
                mContext.startActivity(ActivityTransparent.getIntent(mContext, FragmentNotificationAgreeHint.class));
            } else {
                // Once the terms hint is no longer shown, both the stored terms preference and the
                // settings push state (default true) must be true before registering.
                if (!PreferenceUtil.getBoolean(mContext, "preference_param_push_terms") ||
                        !PreferenceUtil.getBoolean(mContext, "preference_param_settings_push_state", true)) {
                    return;
                }
                registerPushNoForce(mContext, uid, roleId, serverId, openPush);
            }
        } else {
            // With no push terms text configured, only the settings push state gates registration,
            // and it defaults to true.
            if (!PreferenceUtil.getBoolean(mContext, "preference_param_settings_push_state", true)) {
                return;
            }
            registerPushNoForce(mContext, uid, roleId, serverId, openPush);
        }
    }

    private static void sendPushToken(final Context context, final String uid, final String roleId, final String serverId, 
                                       final int openPush, final boolean forceUpdate, final GameObserver<Object> resultListener) {
        String token = PreferenceUtil.getString(context, "preference_param_push_token");
        
        // A forced update reports whatever is cached, even an empty or missing token. A non-forced
        // call with no cached token fetches one from Firebase first. TextUtils.isEmpty treats null
        // as empty.
        if (forceUpdate || !TextUtils.isEmpty(token)) {
            // Token available or forced update, report directly
            AccountApi.reportPushToken(context, token, uid, roleId, serverId, openPush, forceUpdate, resultListener);
        } else {
            // Token not retrieved, call FirebaseMessaging.getInstance().getToken() to get FCM token
            LogUtils.debug("NotificationAssistPlatformFirebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            // The fetch is asynchronous. If it fails or returns null, the error is only logged and
            // resultListener is never called.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                LogUtils.error("NotificationAssistPlatformgetInstanceId failed: " + task.getException());
                                return;
                            }

                            if (task.getResult() == null) {
                                LogUtils.error("NotificationAssistPlatformtask.getResult() == null");
                                return;
                            }

                            // Save token and report to server
                            String result = task.getResult();
                            // The token is cached so that later calls report it directly and skip
                            // the Firebase fetch.
                            PreferenceUtil.putString(context, "preference_param_push_token", result);
                            AccountApi.reportPushToken(context, result, uid, roleId, serverId, openPush, forceUpdate, resultListener);
                        }
                    });
        }
    }

    /**
     * Fetches push state from server.
     */
    public static void queryPushState(Context context, final IGlobalSdkAPICallback.ICommonCallBack<Boolean> callback) {
        AccountApi.getPushState(context, new GameObserver<PushStateResultBean>(context) {
            @Override
            protected void onSuccess(PushStateResultBean result) {
                // Only an openPush value of 1 maps to true; any other value is reported as false.
                callback.onSuccess(result.getOpenPush() == 1);
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * Starts as true and lives only in memory for the process. It changes only when the server
     * accepts setServerPushEnabled.
     */
    private static boolean pushEnabled = true;

    /**
     * Whether game server push is enabled.
     */
    public static boolean getPushEnabled() {
        return pushEnabled;
    }

    /**
     * Turns on or off server push.
     */
    public static void setServerPushEnabled(Context context, final boolean enabled, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // Without a logged-in user the method returns early, and the callback is never invoked.
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            LogUtils.error("NotificationAssistPlatformsetServerPushNotificationEnabled must call after login");
            return;
        }

        // Missing role or server ids are sent as empty strings rather than null.
        GameInfo gameInfo = SdkSessionManager.getInstance().getGameInfo();
        String roleId = gameInfo.getRoleId();
        if (roleId == null) {
            roleId = "";
        }
        String serverId = gameInfo.getServerId();
        if (serverId == null) {
            serverId = "";
        }

        // Reports the cached token as it is, with forceUpdate false and without requesting
        // permission or fetching a new token.
        String token = PreferenceUtil.getString(context, "preference_param_push_token");
        AccountApi.reportPushToken(context, token, userInfo.getUid(), roleId, serverId, 
                enabled ? 1 : 0, false, 
                new GameObserver<Object>(context) {

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        callback.onSuccess(result);
                        // The flag is updated only after callback.onSuccess runs, so a callback
                        // that reads getPushEnabled still sees the old value.
                        pushEnabled = enabled;
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    public static void registerPushNoForce(Context mContext, String uid, String roleId, String serverId, int openPush) {
        // Non-forced, so a stored notification-permission rejection makes this a no-op. The result
        // goes to RegisterGlobalPushObserver.
        requestPushPermission(mContext, uid, roleId, serverId, openPush, false, new RegisterGlobalPushObserver(mContext));
    }

    /**
     * Updates server push
     */
    public static void updateServerPush(Context context, int openPush, GameObserver<Object> resultListener) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        RoleInfo roleInfo = SdkSessionManager.getInstance().getRoleInfo();
        // Both user info and role info must be set; otherwise the update is skipped silently and
        // resultListener is not called.
        if (userInfo == null || roleInfo == null) {
            return;
        }

        // Passing forceUpdate as true skips the stored-rejection check, so the permission dialog
        // can appear again. The token is then reported even if none is cached.
        requestPushPermission(context,
                userInfo.getUid(),
                roleInfo.getRoleId(),
                roleInfo.getServerId(),
                openPush,
                true,
                resultListener);
    }

    private static void requestPushPermission(final Context context, final String uid, final String roleId, final String serverId, 
                                               final int openPush, final boolean forceUpdate, final GameObserver<Object> resultListener) {
        // The runtime permission is requested only on API 33+ and only when push is being turned
        // on. Turning it off, or any older Android version, goes straight to sendPushToken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && openPush == 1) {
            boolean permissionNotReject = false;
            if (!forceUpdate) {
                // This flag is set when an earlier permission request ended without a grant. It
                // blocks every later non-forced request.
                permissionNotReject = PreferenceUtil.getBoolean(context, "preference_permission_notification_reject", false);
                if (permissionNotReject) {
                    LogUtils.warn("NotificationAssistPlatformnotification permission has been rejected, will not call updateServer");
                    return;
                }
            }

            // Wrapping the context with the app locale makes the dialog strings follow the app
            // language rather than the system one.
            Context localContext = LocaleUtils.wrapContext(context, LanguageUtil.getAppLocale(context));
            // The three strings are passed in fixed order: the first request, the retry, and the
            // denied message, as their resource keys show.
            String[] strMessage = new String[3];
            strMessage[0] = ResourceHelper.getString(localContext, "global_lib_send_notification_permission");
            strMessage[1] = ResourceHelper.getString(localContext, "global_lib_send_notification_permission_retry");
            strMessage[2] = ResourceHelper.getString(localContext, "global_lib_send_notification_permission_denied");
            PermissionUtil.requestSinglePermission(
                    context,
                    true,
                    strMessage,
                    ResourceHelper.getString(localContext, "global_lib_notification"),
                    Manifest.permission.POST_NOTIFICATIONS,
                    new PermissionUtil.SinglePermissionCallback() {
                        @Override
                        public void onSingleResult(int resultType) {
                            // A result of 0 is treated as granted and continues with the token
                            // report. Any other result stores the rejection flag and reports
                            // nothing, so later non-forced calls stop at the check above.
                            if (resultType == 0) {
                                sendPushToken(context, uid, roleId, serverId, openPush, forceUpdate, resultListener);
                            } else {
                                PreferenceUtil.put(context, "preference_permission_notification_reject", Boolean.TRUE);
                                LogUtils.warn("NotificationAssistPlatformnotification permission reject: result=" + resultType);
                            }
                        }
                    }
            );
        } else {
            // Below API 33, or when openPush is not 1, no permission is needed and the token is
            // sent immediately.
            sendPushToken(context, uid, roleId, serverId, openPush, forceUpdate, resultListener);
        }
    }
}
