/*
 * Shows the push-terms consent prompt and turns the user's choice into stored preferences, a
 * server update, analytics records and a callback. When the view is built, it fills the text from
 * SdkManager's push terms and wires the two buttons. The fromOpen argument decides how agreeing
 * works: if the prompt was opened from the settings switch, it first asks the server to enable
 * push and writes preferences only on success; otherwise it writes preferences at once and tells
 * the static listener. Declining turns the stored push state off and goes back with a rollback
 * flag for the previous screen.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.shared.core.resource.ResourceUtil;
import sdk.shared.core.util.DateUtil;
import sdk.shared.core.util.PreferenceUtil;
import sdk.shared.core.util.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.callback.ActivityRequestCallback;
import com.tortatix.pwrdsdk_lib.push.PushSettingApi;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentNotificationAgreeHint extends BaseLanguageFragment {
    public static final String TAG = "FragmentNotificationAgreeHint";
    public static final String NOTIFICATION_SHOW_FROM_OPEN = "notification_show_from_open";
    public static final String NOTIFICATION_STATE_ROLL = "notification_state_roll";
    /**
     * Static, so one listener is shared by every instance; it has to be set before a button is
     * pressed, and onDestroy clears it, so it is registered again for each showing.
     */
    public static AgreeStateListener mAgreeListener;
    @ViewMapping(str_ID = "global_notification_agree_hint_text", type = "id")
    TextView mHintContent;
    @ViewMapping(str_ID = "global_notification_disagreed", type = "id")
    Button mCancel;
    @ViewMapping(str_ID = "global_notification_agreed", type = "id")
    Button mSure;

    private boolean fromOpen;  // 是否从设置页的推送开关打开




    public static void setAgreeStateListener(AgreeStateListener listener) {
        mAgreeListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference here means the listener is not kept past this fragment's
        // life.
        mAgreeListener = null;
    }

    @Override
    protected void onInitData() {
        Bundle arguments = getArguments();
        // Without arguments fromOpen stays false, which selects the local agree path that sends no
        // request.
        if (arguments != null) {
            fromOpen = arguments.getBoolean(NOTIFICATION_SHOW_FROM_OPEN, false);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        setViews();
    }

    private void setViews() {
        String str = SdkManager.getInstance().getPushTermsText();
        mHintContent.setText(str);
        // Writes false under the show-terms key as soon as the view is built, before the user
        // answers either button.
        PreferenceUtil.putValue("preference_param_show_push_terms", Boolean.valueOf(false));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSure();
            }
        });
    }

    private void onClickCancel() {
        // The listener hears of the decline before navigation, and the disagree record is made
        // last, after goBackByCancel has already stored the push state as off.
        if (mAgreeListener != null) {
            mAgreeListener.onDisagreed();
        }
        goBackByCancel();
        recordDisagreePushTerms();
    }

    private void onClickSure() {
        // Opened from the settings switch, which is only done when that switch was turned on, so
        // agreement is confirmed by a push-state request with value 1 before anything is stored.
        if (fromOpen) {
            PushSettingApi.updatePushState(mActivity, 1, new ActivityRequestCallback(mActivity) {

                @Override
                protected void onError(final int code, final String msg) {
                    // On failure this override stores nothing and does not navigate, so both
                    // buttons stay available.
                    super.onError(code, msg);
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                @Override
                protected void onSuccess(Object data) {
                    super.onSuccess(data);
                    PreferenceUtil.putValue("preference_param_push_terms", Boolean.valueOf(true));  // 点击同意后 直接同意推送条款
                    PreferenceUtil.putValue("preference_param_settings_push_state", Boolean.valueOf(true));
                    ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push_terms"),
                            DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
                    recordAgreePushTerms();
                    // goBack is called without a bundle, so the previous screen gets no rollback
                    // flag and its switch stays on.
                    goBack();
                }
            });
        } else {
            // Outside the settings flow no request is sent; the agreement is recorded and stored
            // locally, and only the listener is told.
            recordAgreePushTerms();
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push_terms"),
                    DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
            PreferenceUtil.putValue("preference_param_push_terms", Boolean.valueOf(true));  // 点击同意后 直接同意推送条款
            PreferenceUtil.putValue("preference_param_settings_push_state", Boolean.valueOf(true));
            if (mAgreeListener != null) {
                mAgreeListener.onAgreed();
                finishSelf();
            }
        }
    }

    private void goBackByCancel() {
        // Storing the push state as off and sending NOTIFICATION_STATE_ROLL lets
        // FragmentOtherSettings flip its switch back in onFragmentResult.
        PreferenceUtil.putValue("preference_param_settings_push_state", Boolean.valueOf(false));
        Bundle bundle = new Bundle();
        bundle.putBoolean(NOTIFICATION_STATE_ROLL, true);
        goBack(bundle);
    }

    /**
     * Left empty so the system back key does nothing; the user has to pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 记录同意协议埋点
     */
    private void recordAgreePushTerms() {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user the analytics record is skipped, because it needs a uid.
        if (userInfo != null) {
            RecordManager.getInstance().recordAgreePushTerms(userInfo.getUid());
        }
    }

    /**
     * 记录不同意协议埋点
     */
    private void recordDisagreePushTerms() {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo != null) {
            RecordManager.getInstance().recordDisagreePushTerms(userInfo.getUid());
        }
    }



    /**
     * onAgreed is called only on the local path without a request, while onDisagreed is called on
     * every decline.
     */
    public interface AgreeStateListener {
        void onAgreed();

        void onDisagreed();
    }
}
