/*
 * Wraps account-linking requests in AccountApi for the signed-in session user. bindUserAccount
 * chains three steps: it fetches a bind configuration for a token, opens the transparent email
 * login with that configuration held in the session, then binds the newly logged-in account to the
 * current one. The query and unbind methods check SDK readiness and the session user, then send
 * one request and pass its result to the callback. Every observer tags itself with
 * context.toString(), the same string LifecyclePlatform.initPlatform hands to
 * RequestManager.cancelByTag.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;

import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.BindRole;
import com.wellevia.global.core.bean.BindUserConfig;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.EventFilter;

import java.util.List;

public class BindUserUIDPlatform {

    /**
     * 登录另一个账号，并将其绑定到当前账号
     */
    public static void bindUserAccount(final Activity context, final String token, final IGlobalSdkAPICallback.IBindUserUidCallBack callBack) {
        // If this first request fails, callBack.onFail receives the error and no login screen
        // opens.
        AccountApi.getBindUserConfig(context, token, new GameObserver<BindUserConfig>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                callBack.onFail(code, msg);
            }

            // A LoginInfo built from the token and the config's package name and app key stays in
            // the session while the login screen is open. Both listener paths below reset it to
            // null.
            @Override
            protected void onSuccess(BindUserConfig data) {
                // 登录数据传递到 native login 中
                SdkSessionManager.getInstance().setLoginInfo(new SdkSessionManager.LoginInfo(token,
                        data.getPackageName(), data.getAppKey()));

                // 唤起登录，进行 绑定 逻辑
                NativeLoginResultListener loginListener = new NativeLoginResultListener<LoginBean>() {
                    // LoginInfo is cleared before bindTokenAccount is sent. The request carries
                    // the session user's uid and token first, then the token passed to
                    // bindUserAccount, then the uid and token from loginBean.
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtils.debug("---GameObserver---bindMobilePhone onSuccess");
                        SdkSessionManager.getInstance().setLoginInfo(null);
                        AccountApi.bindTokenAccount(context, SdkSessionManager.getInstance().getUserInfo().getUid(),
                                SdkSessionManager.getInstance().getUserInfo().getToken(), token, loginBean.getUid(), loginBean.getToken(), new GameObserver<Object>(context) {
                                    @Override
                                    protected void onError(int code, String msg) {
                                        callBack.onFail(code, msg);
                                    }

                                    @Override
                                    protected void onSuccess(Object data) {
                                        // callBack.onSuccess takes no data, so the response body
                                        // is dropped.
                                        callBack.onSuccess();
                                    }

                                    @Override
                                    protected String setTag() {
                                        return context.toString();
                                    }
                                });
                    }

                    // Cancelling the login also clears LoginInfo, and reports onCancel rather than
                    // onFail.
                    @Override
                    public void onCancel() {
                        LogUtils.debug("---GameObserver---bindMobilePhone onCancel");
                        SdkSessionManager.getInstance().setLoginInfo(null);
                        callBack.onCancel();
                    }
                };

                // This flow always uses the transparent email screen, which registers
                // loginListener with the session.
                LoginPlatform.showEmailLoginTransparent(context, loginListener);
            }
        });
    }

    /**
     * 查询账号下的 UID 列表
     */
    public static void queryAssociatedUsers(final Activity context, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserUID.User>> callBack) {
        // If the SDK is not ready or no user is in session, the method returns without calling
        // callBack, so the caller gets neither onSuccess nor onFail.
        if (!EventFilter.checkSdkReady(context, "queryAccountAssociatedInformation")) {
            return;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.error("---BindUserUIDPlatform---queryAccountAssociatedInformation : userInfo is null !!");
            return;
        }
        AccountApi.bindUserUid(context,userInfo.getUid(), userInfo.getToken(), new GameObserver<BindUserUID>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(BindUserUID data) {
                // Only the user list from the response is forwarded.
                callBack.onSuccess(data.getUsers());
            }

            @Override
            protected void onError(int code, String msg) {
                callBack.onFail(code,msg);
            }
        });

    }

    /**
     * 解绑 UID
     */
    public static void unbindUid(final Activity context, String token, String type, final IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        if (!EventFilter.checkSdkReady(context, "unbindUID")) {
            return;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.error("---BindUserUIDPlatform---unbindUID : userInfo is null !!");
            return;
        }
        // Sends the session uid and token, together with the token and type arguments, through
        // AccountApi.bindThirdAccount. The response object goes to onSuccess unchanged.
        AccountApi.bindThirdAccount(context,userInfo.getUid(), userInfo.getToken(), token, type, new GameObserver<Object>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(Object data) {
                callBack.onSuccess(data);
            }

            @Override
            protected void onError(int code, String msg) {
                callBack.onFail(code,msg);
            }
        });
    }

    /**
     * 查询账号下的角色信息
     */
    public static void queryBindUserRoles(final Activity context, List<BindRole> rolesList, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserGameRole.Role>> callBack) {
        if (!EventFilter.checkSdkReady(context, "queryBindUserRole")) {
            return;
        }
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.error("---BindUserUIDPlatform---queryBindUserRole : userInfo is null !!");
            return;
        }
        // rolesList is serialized to a JSON string with JsonUtils before sending, and the callback
        // receives only the roles list from the response.
        AccountApi.bindUserGameRole(context,userInfo.getUid(), userInfo.getToken(), JsonUtils.toJson(rolesList), new GameObserver<BindUserGameRole>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(BindUserGameRole data) {
                callBack.onSuccess(data.getRoles());
            }

            @Override
            protected void onError(int code, String msg) {
                callBack.onFail(code,msg);
            }
        });

    }
}
