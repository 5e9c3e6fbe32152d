package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_lib.api.GameApi;
import com.tortatix.pwrdsdk_lib.core.game.GameHelper;

/**
 * <p>describe : 用于游戏接口，包含登陆、游客登陆、绑定，也包括删除账号接口</p>
 */
public final class PwrdSDKGamePlatform extends PwrdSDKPlatform implements GameApi {

    /**
     * Private so that SingletonHolder is the only source of the instance.
     */
    private PwrdSDKGamePlatform() {
    }

    /**
     * Every call clears isUiPlatform, so fetching this instance switches the shared platform flag
     * to game mode even if another platform set it.
     */
    public static PwrdSDKGamePlatform getInstance() {
        isUiPlatform = false;
        return SingletonHolder.instance;
    }

    /**
     * Holder class gives lazy, thread-safe creation: the instance is built on first access to
     * SingletonHolder through class initialization.
     */
    private static class SingletonHolder {
        private static final PwrdSDKGamePlatform instance = new PwrdSDKGamePlatform();
    }

    /**
     * 游戏主动调用手机号登录
     *
     * @param context Activity
     */
    @Override
    public void loginByMobilePhone(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            // Every entry point casts context to Activity and posts to its UI thread, so a
            // non-Activity context throws ClassCastException on the caller's thread and GameHelper
            // always runs on the main thread.
            @Override
            public void run() {
                GameHelper.loginByMobilePhone(context);
            }
        });
    }

    /**
     * 游戏主动调用注册登录
     *
     * @param context Activity
     */
    @Override
    public void loginByGame(final Context context, final String account, final String password, final String othersPassword) {
        ((Activity) context).runOnUiThread(new Runnable() {
            // Arguments are captured as finals and read later on the UI thread, so the call
            // returns before the login has started.
            @Override
            public void run() {
                // The trailing true is passed to GameHelper.login for every login started from
                // this entry point.
                GameHelper.login(context, account, password, othersPassword, true);
            }
        });
    }

    /**
     * 游戏主动调用第三方登录
     *
     * @param context   Activity
     * @param thirdName 三方别名
     */
    @Override
    public void thirdLoginByGame(final Context context, final String thirdName, final boolean force) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.thirdLogin(context, thirdName, force);
            }
        });
    }

    /**
     * 查询第三方用户
     *
     * @param context Activity
     */
    @Override
    public void checkThirdUserByGame(final Context context, final String thirdId, final boolean appearUi, final IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.checkThirdUser(context, thirdId, appearUi, callback);
            }
        });

    }

    /**
     * 游戏内删除账号
     *
     * @param context Activity
     */
    @Override
    public void deleteAccountByGame(final Context context, final IPwrdSdkAPICallback.IPwrdDelAccountCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.deleteAccount(context, callback);
            }
        });
    }

    /**
     * 主动绑定手机号
     *
     * @param context Activity
     */
    @Override
    public void bindMobilePhone(final Context context, final IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.bindMobilePhone(context, iPwrdThirdBindCallback);
            }
        });
    }

    /**
     * 主动绑定第三方
     *
     * @param context Activity
     */
    @Override
    public void bindThirdByGame(final Context context, final String thirdId, final String thirdToken, final String thirdName, final boolean force, final IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bindThird takes the token before the third party name, unlike this method's own
                // parameter order where the name comes last.
                GameHelper.bindThird(context, thirdId, thirdToken,thirdName, force, iPwrdThirdBindCallback);
            }
        });
    }

    /**
     * 游戏主动调用游客登录，无参回调
     *
     * @param context Activity
     */
    @Override
    public void guestLoginByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The trailing true is passed for every guest login started from here; results
                // arrive through GameHelper rather than a callback argument.
                GameHelper.guestLogin(context, true);
            }
        });
    }

    /**
     * 游戏主动调用新游客登录，回调游客uid、token
     *
     * @param context Activity
     */
    @Override
    public void newGuestLoginByGame(final Context context, final String deviceId, final String deviceToken, final IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // deviceId and deviceToken are forwarded unchanged; the callback receives the
                // guest account and token on success.
                GameHelper.newGuestLogin(context, deviceId,deviceToken, true, callback);
            }
        });
    }

    /**
     * 游戏内单独提供打开用户服务协议和隐私入口
     *
     * @param context              Activity
     * @param iPwrdPrivacyCallback 同意或不同意用户协议和隐私的回调
     */
    @Override
    public void openPPTipsByGame(final Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback iPwrdPrivacyCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.openPrivacyTips(context, iPwrdPrivacyCallback);
            }
        });
    }

    /**
     * 游戏内单独提供打开用户服务协议入口
     *
     * @param context Activity
     */
    @Override
    public void openTermsByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.openTerms(context);
            }
        });
    }


    /**
     * Deprecated; it makes the same GameHelper.bindMobilePhone call as bindMobilePhone.
     */
    @Override
    @Deprecated
    public void guestBindMobilePhone(final Context context, final IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.bindMobilePhone(context, callback);
            }
        });
    }

    /**
     * Deprecated; it makes the same GameHelper.bindThird call as bindThirdByGame, with the same
     * argument order.
     */
    @Override
    @Deprecated
    public void guestBindThirdByGame(final Context context, final String thirdId, final String thirdToken,final String thirdName, final boolean force, final IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.bindThird(context, thirdId,  thirdToken,thirdName, force, iPwrdThirdBindCallback);
            }
        });
    }

    @Override
    public void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.getDeviceTokens(context, callback);
            }
        });
    }
}
