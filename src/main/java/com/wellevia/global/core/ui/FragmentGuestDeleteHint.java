/*
 * Asks the user to confirm deleting a guest account, using the confirm layout of
 * BaseConfirmFragment with texts set in setUpView. The delete type comes from the fragment
 * arguments. With the default type, confirming unbinds the current user through AccountApi. On
 * success it logs the user out when the current user's type is "0"; otherwise it returns to the
 * previous screen with flags asking for a refresh. The other type only logs an error and goes
 * back. Cancel behaves like the back key.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

public class FragmentGuestDeleteHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentGuestDeleteHint---";

    /**
     * Stays at DELETE_TYPE_BY_NDID unless the arguments say otherwise.
     */
    private int deleteType = DELETE_TYPE_BY_NDID;

    public static final String DELETE_TYPE = "delete_type";

    public static final int DELETE_TYPE_BY_USER = 1;
    public static final int DELETE_TYPE_BY_NDID = 0;

    private void goDeleteGuest() {
        final UserInfo currentUserInfo = SdkSessionManager.getInstance()
                .getCurrentUser();
        // With no current user or an empty token the tap does nothing and shows no message.
        if (currentUserInfo == null || TextUtils.isEmpty(
                currentUserInfo.getToken())) {
            return;
        }
        // A delete type other than the two constants falls through both branches and does nothing.
        if (deleteType == DELETE_TYPE_BY_NDID) {
            AccountApi.unbindAccount(mActivity,
                    currentUserInfo.getUid(), currentUserInfo.getToken(),
                    new UIObserver<Object>(mActivity) {
                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            LogUtils.warn("---UIObserver---   deleteGuest onError : " + errorMsg);
                            // Only code -1 shows the network toast; the dialog stays open after
                            // any error.
                            if (errorCode == -1) {
                                ToastUtil2.showToast(
                                        ResourceHelper.getString(FragmentGuestDeleteHint.this.mActivity,
                                                "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(Object o) {
                            LogUtils.debug("---UIObserver---   deleteGuest success : " + o.toString());
                            ToastUtil2.showToast(ResourceHelper.getString(FragmentGuestDeleteHint.this.mActivity,
                                    "global_lib_guest_delete_success_hint"));
                            // The literal is on the left, so a null type goes to the else branch
                            // instead of throwing; type "0" logs out, while type "1" goes back.
                            if (String.valueOf(0)
                                    .equals(currentUserInfo
                                            .getType())) {
                                // 当前登录的游客自己删除自己, 登出并且关闭两个弹窗
                                LogUtils.debug("---UIObserver---   logout cause guest delete itself");
                                AccountDbManager.getInstance()
                                        .deleteAccountByUid(currentUserInfo.getUid());
                                // Here the logout listener is called while login info is still
                                // present, and clearing happens right after.
                                if (SdkSessionManager.getInstance().getLogoutListener() != null) {
                                    SdkSessionManager.getInstance().getLogoutListener()
                                            .onLogoutSuccess("delete_user");
                                }
                                SdkSessionManager.getInstance().clearLoginInfo();
                                finishSelf();
                            } else {
                                // The previous screen receives isExistGuestCode false and
                                // user_center_need_refresh true in its bundle.
                                Bundle bundle = getPreviousBundle();
                                bundle.putBoolean("isExistGuestCode",
                                        false);
                                bundle.putBoolean("user_center_need_refresh", true);
                                goBack(bundle);
                            }
                        }

                        @Override
                        protected String setTag() {
                            return FragmentGuestDeleteHint.this.toString();
                        }
                    });
        } else if (deleteType == DELETE_TYPE_BY_USER) {
            LogUtils.error(TAG + "deleteGuest DELETE_TYPE_BY_USER : .... ");
            goBack();
        }
    }


    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so arguments without DELETE_TYPE
            // still select DELETE_TYPE_BY_NDID.
            deleteType = getArguments().getInt(DELETE_TYPE);
        }
    }

    @Override
    protected void setUpView() {
        String deleteTips = ResourceHelper.getString(getActivity(),
                "global_lib_guest_delete_hint_content");
        String ensure = ResourceHelper.getString(getActivity(),
                "global_lib_guest_delete_ensure");

        // The title, content and confirm button text all come from string resources.
        setConfirm(ResourceHelper.getString(getActivity(),
                "global_lib_delete_guest_title"), deleteTips, ensure);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDeleteGuest();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
