/*
 * Static entry points that open the SDK's login and user-center screens and switch accounts from
 * inside the UI. Each entry first passes debounce and event-filter checks. It then reads shared
 * state from the SdkSessionManager singleton to pick which screen to launch: GDPR popup status,
 * the login-view latch, quick-login and privacy settings, user info and feature switches. Opening
 * the user center may first ask the server whether a guest code or share code exists. The answers
 * go into a Bundle handed to the launched fragment, and a failed query still opens the screen.
 */
package com.wellevia.global.core.platform.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.UserCenterCheckObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.LoginNavigator;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.utils.EventFilter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UiPlatform {

    /**
     * Every early return below is silent and reports nothing to the caller; the guards run in
     * order: debounce, event filter, SDK block, GDPR popup, then the latch.
     */
    public static void openLogin(Context context) {
        if (ClickUtil.isFastClick("loginBySdkView")) return;
        if (!EventFilter.isEventAllowed(context, "loginBySdkView")) {
            return;
        }
        if (EventFilter.isSdkBlocked(context)) {
            return;
        }
        // While the GDPR popup is up, the request is only flagged on the GDPR status; the latch is
        // not set, so a later call can still proceed.
        if (SdkSessionManager.getInstance().getGdprStatus().isGdprPopUping()) {
            LogUtils.log("---UIPlatform---gdpr is popup return ");
            SdkSessionManager.getInstance().getGdprStatus().setLoginMethodCall(true);
            return;
        }
        // The action is prefixed with the app's package and sent through LocalBroadcastManager, so
        // only receivers in this process see it. It goes out before the latch check, so even a
        // duplicate call closes an open user center.
        Intent intent = new Intent(context.getPackageName() + ".CLOSE_USER_CENTER");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // isLoginViewShowing acts as a once-only latch: it is set true just below, so a second
        // call returns here without reaching navigation.
        if (SdkSessionManager.getInstance().isLoginViewShowing()) {
            return;
        }
        SdkSessionManager.getInstance().setLoginViewShowing(true);
        RecordManager.getInstance().recordLoginStart();
        RecordManager.getTracker().flush();
        RecordManager.getInstance().recordLoginEnd();
        // Quick login skips both the privacy-type check and the legal terms.
        if (SdkSessionManager.getInstance().isQuickLoginEnabled()) {
            LoginNavigator.navigateToLogin(context);
        } else {
            openLoginAfterTerms(context);
        }
    }

    /**
     * A privacy type of 0 or 1 goes straight to login, 2 shows the legal terms first and moves on
     * only after onAgreed; any other type opens nothing.
     */
    private static void openLoginAfterTerms(Context context) {
        if (SdkSessionManager.getInstance().getPrivacyType() == 0 || SdkSessionManager.getInstance().getPrivacyType() == 1) {
            LoginNavigator.navigateToLogin(context);
        } else if (SdkSessionManager.getInstance().getPrivacyType() == 2) {
            LoginNavigator.showLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
                @Override
                public void onAgreed() {
                    LoginNavigator.navigateToLogin(context);
                }
            });
        }
    }

    /**
     * Clears pending records, marks privacy accepted, cleans the session, then hands "ui_switch"
     * to the logout callback if one is registered. No login screen is opened here, and unlike the
     * open methods there is no fast-click check.
     */
    public static void switchAccount(Context context) {
        if (!EventFilter.isEventAllowed(context, "uiSwitchAccount")) return;
        RecordManager.getInstance().clearRecords();
        SdkSessionManager.getInstance().setPrivacyAccepted(true);
        SdkSessionManager.getInstance().cleanForLogout();
        if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
            SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
        }
    }

    /**
     * A click dropped by the debounce or event filter returns without calling callback. The other
     * paths in this file call onOpenSuccess after starting the activity, and callback is
     * dereferenced, so it must not be null.
     */
    public static void openUserCenter(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        if (ClickUtil.isFastClick("openUserCenterBySdkView")) return;
        if (!EventFilter.isEventAllowed(context, "openUserCenterBySdkView")) {
            return;
        }
        RecordManager.getInstance().recordUserCenterOpen();
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo == null) {
            Intent userIntent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
            context.startActivity(userIntent);
            callback.onOpenSuccess();
        } else {
            openUserCenterChecked(context, userInfo, callback);
        }
    }

    /**
     * Example: share code and unbind enabled, type "5": all three conditions hold and both queries
     * run merged. Type "0" with the same switches: isCheckRSC is true since 0 != 18, the guest
     * query is skipped, isExistGuestCode is set true, and only the share-code query runs.
     */
    private static void openUserCenterChecked(final Context context, UserInfo userInfo, final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        // getType() must hold a decimal integer, or parseInt throws NumberFormatException; type 18
        // never gets the share-code check.
        boolean isCheckRSC = SdkSessionManager.getInstance().isShareCodeEnabled() && (Integer.parseInt(userInfo.getType()) != 18);
        boolean isUnbindSupport = SdkSessionManager.getInstance().isUnbindEnabled();
        boolean isGuest = String.valueOf(0).equals(userInfo.getType());
        LogUtils.log("---UIPlatform---beforeEnterUserCenter " + " isCheckRSC=" + isCheckRSC + " isUnbindSupport=" + isUnbindSupport + " isGuest=" + isGuest);
        if (isCheckRSC && isUnbindSupport && !isGuest) {
            final Observable<StandardBaseResult<GuestCodeExist>> guestObserver = AccountApi.getGuestCodeExistObservable(context, userInfo.getUid(), userInfo.getToken());
            final Observable<StandardBaseResult<ShareCodeExit>> shareObsever = AccountApi.getShareCodeExitObservable(context, userInfo.getUid(), userInfo.getToken());
            // mergeDelayError lets both requests finish before passing on any error; each runs on
            // the io scheduler, is observed on the main thread, and UserCenterCheckObserver
            // decides what opens.
            Observable.mergeDelayError(guestObserver.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    , shareObsever.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())).subscribe(
                    new UserCenterCheckObserver(context, callback));
        } else {
            final Bundle bundle = new Bundle();
            if (isUnbindSupport) {
                if (!isGuest) {
                    // Reached only when isCheckRSC is false, so this branch returns after the
                    // guest-code query and never asks about share codes.
                    AccountApi.getGuestCodeExist(context, userInfo.getUid(), userInfo.getToken(), new GameObserver<GuestCodeExist>(context) {
                        @Override
                        protected void onSuccess(GuestCodeExist data) {
                            Intent intent;
                            // A null answer opens the center without a bundle, and that intent
                            // targets ActivityUserCenter itself rather than ActivityLogin.
                            if (data != null) {
                                // getExist() of 1 stores true; any other value stores false.
                                bundle.putBoolean("isExistGuestCode", data.getExist() == 1);
                                intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                            } else {
                                intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
                            }
                            context.startActivity(intent);
                            callback.onOpenSuccess();
                        }

                        @Override
                        protected void onError(int errorCode, String msg) {
                            Intent userIntent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class);
                            context.startActivity(userIntent);
                            callback.onOpenSuccess();
                        }

                        @Override
                        protected String setTag() {
                            return context.toString();
                        }
                    });
                    return;
                } else {
                    LogUtils.log("---UIPlatform---guest login type and isUnbindSupport");
                    bundle.putBoolean("isExistGuestCode", true);
                }
            }
            // The bundle may already hold isExistGuestCode from the guest branch; the share-code
            // flag is added beside it.
            if (isCheckRSC) {
                AccountApi.getShareCodeExit(context, userInfo.getUid(), userInfo.getToken(), new GameObserver<ShareCodeExit>(context) {
                    @Override
                    protected void onSuccess(ShareCodeExit data) {
                        if (data != null) {
                            bundle.putBoolean("isExitShareCode", data.getExist() == 1);
                        }
                        Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                        context.startActivity(intent);
                        callback.onOpenSuccess();
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        // On failure the bundle goes out as it stands, without isExitShareCode.
                        Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                        context.startActivity(intent);
                        callback.onOpenSuccess();
                    }

                    @Override
                    protected String setTag() {
                        return context.toString();
                    }
                });
            } else {
                Intent userIntent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, bundle);
                context.startActivity(userIntent);
                callback.onOpenSuccess();
            }
        }
    }
}
