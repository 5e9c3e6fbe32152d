/*
 * Exposes the game-mode SDK calls through one lazily built singleton that extends
 * GlobalSDKPlatform. Each public method posts a Runnable to the activity's UI thread and lets
 * GameHelper run the login, binding, lookup, deletion or document screen. Results go back through
 * the callback passed in, or through the SDK's own callbacks when none is passed. The shared
 * static isUiPlatform flag is cleared on every getInstance call, so code that reads it after
 * fetching this instance sees game mode.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.platform.GameHelper;

/**
 * <p>describe : 用于游戏接口，包含登陆、游客登陆、绑定，也包括删除账号接口</p>
 * Game-mode entry: the game shows its own login UI and calls these methods; fetching the instance
 * switches the shared platform flag to game mode.
 */
public final class GlobalSDKGamePlatform extends GlobalSDKPlatform {

    /**
     * Private so that SingletonHolder is the only source of the instance.
     */
    private GlobalSDKGamePlatform() {
    }

    /**
     * Every call clears isUiPlatform, so fetching this instance switches the shared platform flag
     * to game mode even if another platform set it.
     */
    public static GlobalSDKGamePlatform getInstance() {
        // isUiPlatform is a static field inherited from GlobalSDKPlatform, so this write changes
        // what every reader of the platform class sees, not just this instance.
        isUiPlatform = false;
        return SingletonHolder.instance;
    }

    /**
     * Holder class gives lazy, thread-safe creation: the instance is built on first access to
     * SingletonHolder through class initialization.
     */
    private static class SingletonHolder {
        private static final GlobalSDKGamePlatform instance = new GlobalSDKGamePlatform();
    }

    /**
     * 游戏主动调用手机号登录
     *
     * @param context Activity
     */
    public void loginByMobilePhone(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            // Every entry point casts context to Activity and posts to its UI thread, so a
            // non-Activity context throws ClassCastException on the caller's thread and GameHelper
            // always runs on the main thread.
            @Override
            public void run() {
                // Activity.runOnUiThread runs the Runnable at once when called on the main thread
                // and otherwise posts it. From a background thread, every method here therefore
                // returns before GameHelper starts.
                GameHelper.loginByMobilePhone(context);
            }
        });
    }

    /**
     * 游戏主动调用第三方登录
     *
     * @param context   Activity
     * @param thirdName 三方别名
     * @param force     kept for the game's call; the SDK always runs the third-party sign-in
     */
    public void thirdLoginByGame(final Context context, final String thirdName, final boolean force) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: thirdLoginByGame(ctx, "facebook", true) and thirdLoginByGame(ctx,
                // "facebook", false) both end in the same GameHelper.thirdLogin(ctx, "facebook")
                // call.
                GameHelper.thirdLogin(context, thirdName);
            }
        });
    }

    /**
     * 查询第三方用户
     *
     * @param context  Activity
     * @param thirdId  三方别名 (e.g. "facebook"); the SDK signs in with it and looks up the linked user
     * @param appearUi kept for the game's call; the third-party sign-in shows its own UI
     */
    public void checkThirdUserByGame(final Context context, final String thirdId, final boolean appearUi, final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // appearUi is not forwarded. The callback is handed to GameHelper as is, so it is
                // invoked from there and not from this class.
                GameHelper.checkThirdUser(context, thirdId, callback);
            }
        });

    }

    /**
     * 游戏内删除账号
     *
     * @param context Activity
     */
    public void deleteAccountByGame(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing here checks the callback for null before handing it on.
                GameHelper.deleteAccount(context, callback);
            }
        });
    }

    /**
     * 主动绑定手机号
     *
     * @param context Activity
     */
    public void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback thirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bindMobilePhone and the deprecated guestBindMobilePhone both end in this same
                // call, so a change to phone binding reaches both entry points.
                GameHelper.bindMobilePhone(context, thirdBindCallback);
            }
        });
    }

    /**
     * 主动绑定第三方
     *
     * @param context   Activity
     * @param thirdName 三方别名; the SDK signs in with it itself, so thirdId, thirdToken and force
     *                  are kept for the game's call only
     */
    public void bindThirdByGame(final Context context, final String thirdId, final String thirdToken, final String thirdName, final boolean force, final IGlobalSdkAPICallback.IThirdBindCallback thirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: bindThirdByGame(ctx, "123", "tok", "facebook", true, cb) calls
                // GameHelper.bindThird(ctx, "facebook", cb), and "123", "tok" and true go no
                // further.
                GameHelper.bindThird(context, thirdName, thirdBindCallback);
            }
        });
    }

    /**
     * 游戏主动调用游客登录，无参回调
     *
     * @param context Activity
     */
    public void guestLoginByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results arrive through the login callback set at init rather than a callback
                // argument.
                GameHelper.guestLogin(context);
            }
        });
    }

    /**
     * 游戏主动调用新游客登录，回调游客uid、token
     *
     * @param context     Activity
     * @param deviceId    uid of the account the new guest replaces
     * @param deviceToken token of that account
     */
    public void newGuestLoginByGame(final Context context, final String deviceId, final String deviceToken, final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // deviceId and deviceToken are forwarded unchanged; the callback receives the new
                // guest's uid and the device id on success.
                GameHelper.newGuestLogin(context, deviceId, deviceToken, callback);
            }
        });
    }

    /**
     * 游戏内单独提供打开用户服务协议和隐私入口
     *
     * @param context              Activity
     * @param privacyCallback 同意或不同意用户协议和隐私的回调
     */
    public void openPPTipsByGame(final Context context, final IGlobalSdkAPICallback.IPrivacyCallback privacyCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike openTermsByGame, this entry takes a callback, so the game receives the
                // user's agree or disagree choice.
                GameHelper.openPrivacyTips(context, privacyCallback);
            }
        });
    }

    /**
     * 游戏内单独提供打开用户服务协议入口
     *
     * @param context Activity
     */
    public void openTermsByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the context is passed on, so this entry has no result path of its own.
                GameHelper.openTerms(context);
            }
        });
    }


    /**
     * Deprecated; it makes the same GameHelper.bindMobilePhone call as bindMobilePhone.
     */
    @Deprecated
    public void guestBindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.bindMobilePhone(context, callback);
            }
        });
    }

    /**
     * Deprecated; it makes the same GameHelper.bindThird call as bindThirdByGame.
     */
    @Deprecated
    public void guestBindThirdByGame(final Context context, final String thirdId, final String thirdToken,final String thirdName, final boolean force, final IGlobalSdkAPICallback.IThirdBindCallback thirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.bindThird(context, thirdName, thirdBindCallback);
            }
        });
    }

    /**
     * Lists the accounts this device has logged in with, newest first.
     */
    public void getDeviceTokens(final Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Runnable keeps the activity and callback reachable until it runs on the UI
                // thread.
                GameHelper.getDeviceTokens(context, callback);
            }
        });
    }
}
