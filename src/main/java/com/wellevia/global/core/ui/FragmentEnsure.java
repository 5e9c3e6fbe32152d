/*
 * Shows a confirmation screen where the user must type a fixed word before one of two actions
 * runs: deleting the signed-in account or creating a new guest. The mode comes from the
 * FRAGMENT_FROM_DELETE argument read in onInitData. That one flag decides the texts set in
 * initResourcesView, the word the ensure button accepts, and which request onClickEnsureView
 * starts. Deletion goes through AccountApi and on success clears the session and the local record,
 * then closes the screen; guest creation goes through RecaptchaManager and then LoginFlowHelper.
 * Only guest mode records show, cancel and result events, each tied to the current user's uid.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

/**
 * @Description: 用户输入OK的页面Fragment。如删除账户、创建游客。
 */
public class FragmentEnsure extends BaseLanguageFragment {

    /**
     * Argument key for the mode: true puts the screen in delete mode, while an absent key or false
     * means guest mode.
     */
    public final static String FRAGMENT_FROM_DELETE = "fragment_from_delete";
    /**
     * The two words the user must type; they are compared ignoring case after trimming, so "
     * delete " also enables the delete button.
     */
    public final static String OK = "OK";
    public final static String DELETE = "DELETE";
    private static final String TAG = "---FragmentEnsure---";
    @ViewMapping(str_ID = "global_ensure_title", type = "id")
    private TextView mTitle;
    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;
    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;
    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private TextView mCancelView;

    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private TextView mEnsureView;
    /**
     * Fallback number of recovery days shown in the delete tip when the session holds no value.
     */
    public String maxUserRecoverDays = "7";
    private boolean isDelete = false;
    /**
     * Guards guest creation against repeated taps: cleared when a request starts, and set again
     * only on early return or on error, since success closes the screen.
     */
    private boolean isVerifyWithRecaptchaFinish = true;


    @Override
    protected String getLayoutId() {
        return "global_fragment_create_ensure_view";
    }

    @Override
    protected void onInitData() {
        // isDelete must be set here before onInitView runs, because setViews reads it to pick the
        // texts, the accepted word and whether to record the show event.
        if (getArguments() != null) {
            isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        initResourcesView(mActivity);
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelView();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnsureView();
            }
        });

        // The predicate sees the input box as texts[0], the only view passed; in delete mode it
        // accepts only DELETE, otherwise only OK, so typing "ok" in guest mode matches.
        bindButtonEnable(mEnsureView, texts -> {
            String value = texts[0].getText().toString().trim();
            if (isDelete) {
                return DELETE.equalsIgnoreCase(value);
            } else {
                return OK.equalsIgnoreCase(value);
            }
        }, mInputView);
        // The show event is recorded once per view setup and only in guest mode.
        if (!isDelete) {
            recordEvent(0, null);
        }
    }

    private void initResourcesView(Context context) {
        if (isDelete) {
            String days = maxUserRecoverDays;
            // A non-empty value from the session overrides the default, so "30" would replace "7".
            if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getMaxUserRecoverDays())) {
                days = SdkSessionManager.getInstance().getMaxUserRecoverDays();
            }
            // Server-supplied tip text wins; the bundled string resource is used only when the
            // session text is null or empty.
            String tips = SdkSessionManager.getInstance().getDeleteTipText();
            if (TextUtils.isEmpty(tips)) {
                tips = ResourceHelper.getString(context,
                        "global_lib_delete_tip_text");
            }
            // The day count is passed twice so the template can show it in two places; with days
            // "7" both placeholders read 7, and extra arguments are ignored if the template has
            // fewer.
            tips = String.format(tips, days, days);
            mCreateTitle.setText(tips);
            mEnsureView.setText(ResourceHelper.getString(context,
                    "global_lib_delete"));
            mInputView.setHint(ResourceHelper.getString(context,
                    "global_lib_delete_input_hint"));
        } else {
            mCreateTitle.setText(ResourceHelper.getString(context,
                    "global_lib_create_title"));
            mEnsureView.setText(ResourceHelper.getString(context,
                    "global_lib_create_ensure"));
            mInputView.setHint(ResourceHelper.getString(context,
                    "global_lib_create_input_hint"));
        }
        // The cancel text is the same in both modes.
        mCancelView.setText(ResourceHelper.getString(context,
                "global_lib_create_cancel"));
    }

    private void onClickCancelView() {
        // Cancel is recorded only in guest mode, before going back.
        if (!isDelete) {
            recordEvent(2, null);
        }
        onBackPressed();
    }

    private void onClickEnsureView() {
        if (isDelete) {
            deleteAccount();
        } else {
            // A tap while a guest request is still pending is only logged and starts nothing.
            if (isVerifyWithRecaptchaFinish) {
                isVerifyWithRecaptchaFinish = false;
                goNewGuest();
            } else {
                LogUtils.error(TAG + " isVerifyWithRecaptchaFinish : " + isVerifyWithRecaptchaFinish);
            }
        }
    }

    private void deleteAccount() {
        // Nothing happens on tap when there is no current user.
        UserInfo userInfo = SdkSessionManager.getInstance()
                .getCurrentUser();
        if (userInfo != null) {
            AccountApi.deleteAccount((Context) mActivity, userInfo.getUid(),
                    userInfo.getToken(),
                    GlobalDeviceUtil.getDeviceId(mActivity), new UIObserver<Object>(mActivity) {
                @Override
                protected void onError(int code, String errorMsg) {
                    LogUtils.error("---UIObserver---    code : " + code + " errorMsg : " + errorMsg);
                    // This override shows a toast only for code -1; any other error is only logged
                    // here, and the screen stays open so the user can try again.
                    if (code == -1) {
                        ToastUtil2.showToast(
                                ResourceHelper.getString(FragmentEnsure.this.mActivity,
                                        "global_lib_warm_prompt_hint"));
                    }
                }

                @Override
                protected void onSuccess(Object o) {
                    LogUtils.debug("---UIObserver---   delete user success");
                    // Steps run in this order: the session is flagged deleted, the local record
                    // for this uid is removed, login info is cleared, then the logout listener
                    // gets the reason "delete_user" before the screen closes.
                    SdkSessionManager.getInstance().setUserDeleted(true);
                    // userInfo was captured before the request, so this uid still names the
                    // deleted account even though clearLoginInfo runs next.
                    AccountDbManager.getInstance().deleteAccountByUid(userInfo.getUid());
                    SdkSessionManager.getInstance().clearLoginInfo();
                    if (SdkSessionManager.getInstance().getLogoutListener() != null) {
                        SdkSessionManager.getInstance().getLogoutListener().onLogoutSuccess(
                                "delete_user");
                    }
                    finishSelf();
                }

                @Override
                protected String setTag() {
                    return FragmentEnsure.this.toString();
                }
            });
        }
    }

    private void goNewGuest() {
        // With no user or an empty token the flag is reset, so a later tap can try again instead
        // of guest creation staying blocked.
        if (SdkSessionManager.getInstance().getCurrentUser() == null || TextUtils.isEmpty(
                SdkSessionManager.getInstance().getCurrentUser().getToken())) {
            isVerifyWithRecaptchaFinish = true;
            return;
        }
        // The token and uid are read from the session's current user at the moment of the tap.
        RecaptchaManager.verifyForNewGuest(mActivity,
                (SdkSessionManager.getInstance().getCurrentUser()).getToken(),
                (SdkSessionManager.getInstance().getCurrentUser()).getUid(), true,
                new UIObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // The failure is recorded before the flag is reset, and only code -1 shows
                        // the network toast.
                        recordEvent(1, "failed");
                        LogUtils.error(TAG + "newGuest onError : " + errorMsg);
                        if (errorCode == -1) {
                            ToastUtil2.showToast(
                                    ResourceHelper.getString(FragmentEnsure.this.mActivity,
                                            "global_lib_net_error_hint"));
                        }
                        isVerifyWithRecaptchaFinish = true;
                    }

                    @Override
                    protected String setTag() {
                        return FragmentEnsure.this.toString();
                    }

                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        // The success result is recorded before switchToGuest runs with the
                        // returned LoginBean; the screen then closes without resetting the guard
                        // flag.
                        recordEvent(1, "success");
                        LogUtils.debug(TAG + "newGuest onSuccess : " + loginBean.toString());
                        LoginFlowHelper.switchToGuest(FragmentEnsure.this.mActivity,
                                loginBean);
                        finishSelf();
                    }
                });
    }

    /**
     * Maps the type code to a record call: 0 to the show event, 1 to the result event with result
     * as its outcome, and 2 to the cancel event. Any other code only logs a warning, and nothing
     * is recorded when there is no current user.
     */
    private void recordEvent(int type, String result) {
        if (SdkSessionManager.getInstance().getCurrentUser() == null) {
            return;
        }
        switch (type) {
            case 0:
                RecordManager.getInstance().recordCreateGuestShow("Guest",
                        SdkSessionManager.getInstance().getCurrentUser().getUid());
                break;
            case 1:
                RecordManager.getInstance().recordCreateGuestResult("Guest",
                        SdkSessionManager.getInstance().getCurrentUser().getUid(), result);
                break;
            case 2:
                RecordManager.getInstance().recordCreateGuestCancel("Guest",
                        SdkSessionManager.getInstance().getCurrentUser().getUid());
                break;
            default:
                LogUtils.warn(TAG + "recordEvent type is error");
                break;
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
