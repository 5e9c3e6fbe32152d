/*
 * Groups the callback contracts that SDK operations use to report results to the caller. They
 * cover initialization, privacy consent, login and logout, payment, products, sharing, third-party
 * binding, share codes, activities, surveys, device tokens and expansion files. Types declared
 * inside an interface are implicitly public and static, so each one is implemented as
 * IGlobalSdkAPICallback.X without an enclosing instance. Many pair a success method with a failure
 * method that carries an int code and a message, but some report failure with no code or with only
 * a message.
 */
package com.wellevia.global.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

public interface IGlobalSdkAPICallback {


    interface IInitCallback {
        void finish();
    }

    /**
     * Neither outcome has a default body, so an implementer must handle both agree and disagree.
     */
    interface IPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    interface IErrorCallback {
        void onError(int errorCode, String errorMessage);
    }

    /**
     * GlobalSDKUIPlatform.openUserCenterBySdkView hands an instance of this to
     * UiPlatform.openUserCenter.
     */
    interface IOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    /**
     * The outcome comes as three separate lists rather than a map, so a permission's result is
     * found by which list contains it.
     */
    interface IPermissionCallback {
        void onPermissionResult(List<String> permissionGranted,
                                List<String> permissionDenied,
                                List<String> permissionNeverAsk);
    }

    /**
     * Besides success, failure and cancel, login has a fourth outcome for privacy refusal. Its
     * failure method also receives a userId alongside the code and message.
     */
    interface ILoginCallback {
        //Login success
        void onLoginSuccess(String userId, String token, String deviceId);

        /**
         * Login failure
         */
        void onLoginFail(int errorCode, String errorMessage, String userId);

        /**
         * Login cancel
         */
        void onLoginCancel();

        /**
         * user didn't accept privacy
         */
        void onDisagreePrivacy();
    }

    interface ILogoutCallback {
        /**
         * LogoutSuccess
         */
        void onLogoutSuccess(String userId);

        /**
         * Logout fail
         */
        void onLogoutFail(int errorCode, String errorMessage);
    }

    interface IGetActivityListCallback {
        void onSuccess(List<ActivityBean> activityBeans);

        void onFail(int errorCode, String errorMessage);
    }

    /**
     * Reports three things: the web page closing, a failure, and in-page actions. In-page actions
     * are forwarded as a raw JSON string, and parsing it is left to the implementer.
     */
    interface IGetActivityDetailCallback {
        void onWebClose();

        void onFail(int errorCode, String errorMessage);

        /**
         * Callback activity internal operations
         */
        void onJsAction(String jsonMessage);
    }

    interface IShareCallback {
        /**
         * Share failure
         */
        void onShareFail();

        /**
         * share success
         */
        void onShareSuccess();

        /**
         * Share cancel
         */
        void onShareCancel();
    }

    /**
     * THe purchase callback
     */
    interface IPayCallback {
        /**
         * The payment was canceled
         */
        void onPayCancel();

        /**
         * The payment failed
         */
        void onPayFail(int code, String message);

        /**
         *The payment succeeded
         */
        void onPaySuccess();

    }

    /**
     * onQueryFail takes no arguments, so a failed product query carries no code or reason.
     */
    interface IGetProductsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFail();
    }

    interface IOpenGarriMexCallback {
        void onOpenSuccess();

        void onOpenFail();
    }


    /**
     * The close callback receives a UserInfo, so the implementer gets the user object directly
     * rather than having to fetch it.
     */
    interface IBindClose {
        void onBindClose(UserInfo user);

        void onBindFail(int errorCode, String errorMessage);
    }


    /**
     * Unlike most callbacks here, failure carries only a message and no code.
     */
    interface ITranslateCallback {
        //failure
        void onFail(String errorMessage);

        //success
        void onSuccess(String messageContent);
    }

    /**
     * Results arrive as a String-to-String HashMap through a single onFinish method; there is no
     * separate failure method.
     */
    interface IGetUserLocationInfoCallback {
        void onFinish(HashMap<String, String> map);
    }

    interface ISurveyCallback {
        void onFinish(String surveyId, String answers);
        void onWebClose();
    }

    /**
     * Declares only a success method, so a failed guest login is not reported through this
     * interface.
     */
    interface INewGuestLoginCallback {
        /**
         * Guest login succeeded
         */
        void onNewGuestSuccess(String userId, String deviceId);
    }

    /**
     * Three distinct outcomes: a third-party user was found (type, id, name, icon), no such user
     * exists (onCheckIsNull), or the check itself failed.
     */
    interface ICheckThirdUserCallback {
        void onCheckSuccess(String type, String id, String name, String icon);

        void onCheckIsNull();

        void onCheckFail(int code, String msg);
    }

    interface IThirdBindCallback {
        void onBindSuccess(String type, String id);

        void onBindFail(int code, String msg);
    }

    interface IThirdUnBindCallback {
        void onUnBindSuccess(String type, String id);

        void onUnBindFail(int code, String msg);
    }


    /**
     * Like ILoginCallback, it has a separate outcome for when privacy was not accepted.
     */
    interface IGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> list);

        void onGetFail();

        void onDisagreePrivacy();
    }

    /**
     * Separates three cases: file status was found, the store reports no expansion file, or a
     * failure with only a code.
     */
    interface IGetExternalFilesCallback {
        void onObbInfo(List<ObbFileStatus> obbFiles);

        void noObbFileInGooglePlay();

        void onFailed(int errorCode);
    }

    /**
     * Only failure is declared; success is not reported through this interface.
     */
    public interface IDelAccountCallback {
        void onFail(int errorCode, String errorMsg);
    }

    public interface IGetShareCodeCallback {
        void onSuccess(ShareCode shareCode);

        void onFail(int errorCode, String errorMsg);
    }

    public interface IGenerateShareCodeCallback {
        void onSuccess(ShareCode shareCode);

        void onFail(int errorCode, String errorMsg);
    }

    public interface IDisableShareCodeCallback {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * onFail has an empty default body, so implementers need only finish and cancel, and failures
     * are silently dropped unless onFail is overridden.
     */
    public interface IActivateCodeCallback {
        void finish();

        void cancel();

        default void onFail(int errorCode, String errorMsg){

        }
    }

    public interface IQrScanResultCallback {
        void onSuccess(String qrValue);
        void cancel();
        void onFail(int errorCode, String errorMsg);
    }

    public interface IBindUserUidCallBack {
        void onSuccess();

        void onCancel();

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * 通用回调
     */
    public interface ICommonCallBack<T> {
        /**
         * A generic success and failure pair, where T is the result type chosen at each use site.
         */
        void onSuccess(T object);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * Three notifications: the SDK loaded, the SDK unloaded, and a string code passed from the
     * in-game menu.
     */
    public interface INaverGameCallBack {
        void onSdkDidLoaded();
        void onSdkDidUnloaded();
        void onCallInGameMenuCode(String code);
    }

}
