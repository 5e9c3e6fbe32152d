/*
 * Collects the callback interfaces through which SDK calls hand results back to the caller. Each
 * nested interface, implicitly public and static, matches one operation and gives each outcome its
 * own method, such as success, failure with a code and message, user cancel, or a refused privacy
 * agreement.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.ObbFileStatus;

import java.util.HashMap;
import java.util.List;

public interface IPwrdSdkAPICallback {
    interface IPwrdTranslateCallback {
        void onSuccess(String translateText);

        void onFail(String errorMsg);
    }

    interface IPwrdGetExternalFilesCallback {

        void onObbInfo(List<ObbFileStatus> obbList);

        void onFailed(int errorCode);

        /**
         * Having no OBB file in Google Play reaches the caller through its own method rather than
         * as an error code from onFailed.
         */
        void noObbFileInGooglePlay();
    }

    /**
     * The interface has no separate failure method; every result comes through onFinish as a
     * string map.
     */
    interface IPwrdGetUserLocationInfoCallback {
        /**
         * 回调结果
         */
        void onFinish(HashMap<String, String> locationInfo);
    }

    interface IPwrdGetActivityDetailCallback {

        /**
         * 网页加载失败回调
         */
        void onFail(int errorCode, String errorMsg);

        /**
         * 网页表单js调用回调
         */
        void onJsAction(String action);

        /**
         * 网页关闭回调
         */
        void onWebClose();
    }

    interface IPwrdGetActivityListCallback {
        void onSuccess(List<ActivityBean> activityBeans);

        void onFail(int errorCode, String errorMsg);
    }

    interface IPwrdErrorCallback {
        void onError(int errorCode, String msg);
    }

    interface IPwrdPermissionCallback {
        /**
         * 回调结果
         *
         * @param authorized         已经权限组
         * @param unauthorized       未授权权限组
         * @param allPermissionGroup 库中所有权限组
         */
        void onPermissionResult(List<String> authorized, List<String> unauthorized, List<String> allPermissionGroup);
    }

    interface IPwrdDelAccountCallback {
        /**
         * Only failure has a method here; the interface declares no success callback.
         */
        void onFail(int errorcode, String errorMessage);
    }

    interface IPwrdPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    interface IPwrdCheckThirdUserCallback {
        void onCheckFail(int errorCode, String errorMessage);

        /**
         * A third outcome beside failure and success, carrying no data.
         */
        void onCheckIsNull();

        /**
         * On success the caller gets the third-party type, user id, user name and token together.
         */
        void onCheckSuccess(String thirdType, String userId, String userName, String thirdToken);
    }

    interface IPwrdThirdBindCallback {

        void onBindSuccess(String thirdComplexName, String bindStatusId);

        void onBindFail(int errorCode, String errorMessage);
    }

    interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String pwAccount, String guestToken);
    }

    interface IPwrdGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> deviceToken);

        void onGetFail();

        /**
         * Besides success and failure, a device token request can end through this separate method
         * when privacy is declined.
         */
        void onDisagreePrivacy();
    }

    /**
     * A failed product query carries no code or message, only the call to onQueryFail.
     */
    interface IPwrdGetProductsCallback {
        /**
         * 查询结果
         *
         * @param products 商品对象集合
         */
        void onQuerySuccess(List<Product> products);

        /**
         * 查询失败
         */
        void onQueryFail();
    }

    interface IOpenGarriMexCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdPayCallback {
        void onPaySuccess();

        /**
         * Payment has three outcomes: success, failure with code and message, and user cancel.
         */
        void onPayFail(int errorCode, String errorMessage);

        void onPayCancel();
    }

    interface IShareCallback {
        /**
         * 回调结果
         */
        void onShareSuccess();

        /**
         * 分享已取消
         */
        void onShareCancel();

        /**
         * 分享失败
         */
        void onShareFail();
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess(String message);

        void onLogoutFail(int errorCode, String errorMessage);
    }

    /**
     * Unlike the other failure callbacks, login failure also passes thirdId alongside the code and
     * message.
     */
    interface IPwrdLoginCallback {
        /**
         * 登录成功
         */
        void onLoginSuccess(String thirdId, String accessToken, String status);

        /**
         * 登陆失败
         */
        void onLoginFail(int code, String thirdId, String msg);

        /**
         * 用户取消登陆
         */
        void onLoginCancel();

        /**
         * 未同意隐私协议
         */
        void onDisagreePrivacy();
    }

    interface IPwrdInitCallback {
        /**
         * finish carries no result, so init completion is signalled without a success or failure
         * flag.
         */
        void finish();
    }
}
