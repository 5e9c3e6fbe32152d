/*
 * Shows a consent page for the push notification terms, with the terms text taken from the
 * session's push contract and agree and disagree buttons. The NOTIFICATION_SHOW_FROM_OPEN argument
 * chooses the agree path. When it is true, the server is asked to turn push on, and preferences
 * are stored only once that call succeeds. When it is false, preferences are stored at once and
 * the static listener is told. Disagreeing always turns the stored push state off and returns a
 * bundle asking the previous page to roll back its switch. One static listener, set through
 * setAgreeStateListener, is shared by every instance and cleared in onDestroy.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.RegisterGlobalPushObserver;
import com.wellevia.global.core.platform.PushNotificationHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 启动推送同意页面
 */
public class FragmentNotificationAgreeHint extends BaseLanguageFragment {

    public static final String TAG = "FragmentNotificationAgreeHint";

    /**
     * Argument key. FragmentOtherSettings.goToHint sets it to true when opening this page from its
     * switch, which makes agreeing go through the server first.
     */
    public static final String NOTIFICATION_SHOW_FROM_OPEN = "notification_show_from_open";

    /**
     * Result key, set to true on disagree. FragmentOtherSettings reads it in onFragmentResult to
     * put its checkbox back.
     */
    public static final String NOTIFICATION_STATE_ROLL = "notification_state_roll";

    @ViewMapping(str_ID = "global_notification_disagreed", type = "id")
    TextView mCancel;

    @ViewMapping(str_ID = "global_notification_agreed", type = "id")
    TextView mSure;

    @ViewMapping(str_ID = "global_notification_agree_hint_text", type = "id")
    TextView mHintContent;

    @ViewMapping(str_ID = "global_notification_agree_title", type = "id")
    TextView mTitle;
    /**
     * Read from the arguments in onInitData. It stays false when the page gets no arguments, which
     * selects the path that makes no server call.
     */
    private boolean fromOpen;
    /**
     * Static, so every instance shares it. Because onDestroy nulls it, it has to be set again
     * before each showing that depends on it.
     */
    public static AgreeStateListener mAgreeListener;

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    /**
     * The back key is ignored, so the user can only leave by choosing agree or disagree.
     */
    @Override
    public void onBackPressed() {
        // 此页面不响应返回键
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static listener so it does not outlive this page. A later instance starts with
        // no listener.
        mAgreeListener = null;
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromOpen = bundle.getBoolean(NOTIFICATION_SHOW_FROM_OPEN, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();

        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mSure, "global_lib_agree");
        staticResUpdate(mCancel, "global_lib_disagree");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void setViews() {
        String title = SdkSessionManager.getInstance().getPushContract();
        mHintContent.setText(title);
        // Marks the terms as shown as soon as the view is built, before the user picks either
        // button.
        PreferenceUtil.putValue(mActivity, "preference_param_show_push_terms", false);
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
        if (mAgreeListener != null) {
            mAgreeListener.onDisagreed();
        }
        // This runs whether or not a listener is set, so disagree leaves the page in both modes.
        goBackByCancel();
        recordDisagreePushTerms();
    }

    /**
     * 点击取消按钮后操作
     */
    private void goBackByCancel() {
        PreferenceUtil.putValue(mActivity, "preference_param_settings_push_state", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NOTIFICATION_STATE_ROLL, true);
        goBack(bundle);
    }

    private void onClickSure() {
        // Opened from settings: sends 1 to the server. The preferences, record, toast and goBack
        // happen only on success. An error shows a toast and keeps the page open, so the user can
        // retry or disagree.
        if (fromOpen) {
            PushNotificationHelper.updateServerPush(mActivity, 1, new RegisterGlobalPushObserver(mActivity) {
                @Override
                protected void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                @Override
                protected void onSuccess(Object object) {
                    super.onSuccess(object);
                    PreferenceUtil.putValue(mActivity, "preference_param_push_terms", true);
                    PreferenceUtil.putValue(mActivity, "preference_param_settings_push_state", true);
                    ToastUtil2.show(String.format(ResourceHelper.getString(mActivity, "global_lib_agree_push_terms"),
                            DateUtils.format(DateUtils.now(), "yyyy-MM-dd")));
                    recordAgreePushTerms();
                    goBack();
                }
            });
        } else {
            // Launch path: nothing is sent to the server and only local state changes. Without a
            // listener the page stays open after agreeing.
            recordAgreePushTerms();
            ToastUtil2.show(String.format(ResourceHelper.getString(mActivity, "global_lib_agree_push_terms"),
                    DateUtils.format(DateUtils.now(), "yyyy-MM-dd")));

            PreferenceUtil.putValue(mActivity, "preference_param_push_terms", true);
            PreferenceUtil.putValue(mActivity, "preference_param_settings_push_state", true);
            if (mAgreeListener != null) {
                mAgreeListener.onAgreed();
                finishSelf(); // 点击同意启动后仅关闭启动页
            }
        }
    }

    /**
     * 记录玩家同意启动推送条款结果
     */
    private void recordAgreePushTerms() {
        // When no user is logged in (UserInfo is null), nothing is recorded.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            RecordManager.getInstance().recordPushAgree(userInfo.getUid());
        }
    }

    /**
     * 记录玩家不同意启动推送条款结果
     */
    private void recordDisagreePushTerms() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            RecordManager.getInstance().recordPushDisagree(userInfo.getUid());
        }
    }

    /**
     * Must be called before the page is shown on the launch path; otherwise onAgreed is never
     * called and agreeing does not close the page.
     */
    public static void setAgreeStateListener(AgreeStateListener agreeListener) {
        mAgreeListener = agreeListener;
    }

    public interface AgreeStateListener {
        /**
         * 玩家同意条款时调用
         */
        void onAgreed();

        /**
         * 玩家不同意条款时调用
         */
        void onDisagreed();
    }
}
