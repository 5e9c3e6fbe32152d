/*
 * Builds the other-settings list and keeps its push switch in step with the server and the local
 * preferences. setViews logs the open, fills one or two rows, seeds the switch from the stored
 * push state and routes row clicks and switch changes. Turning the switch on while push-terms text
 * exists opens FragmentNotificationAgreeHint, which then sends the server request itself; every
 * other change goes straight to PushSettingApi. Each switch change stores an undo closure in
 * mRollCheckState. A failed request, or a decline returned through onFragmentResult, runs that
 * closure to flip the switch back, and needProcessCheckChange keeps that flip from being handled
 * as a new change.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.shared.core.resource.ResourceUtil;
import sdk.shared.core.util.DateUtil;
import sdk.shared.core.util.PreferenceUtil;
import sdk.shared.core.util.ToastUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.adapter.OtherSettingsAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.callback.ActivityRequestCallback;
import com.tortatix.pwrdsdk_lib.push.PushSettingApi;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他设置
 */
public class FragmentOtherSettings extends BaseLanguageFragment {
    public static final String TAG = "FragmentOtherSettings";

    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    SdkHeadTitleView mHeaderView;
    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    RecyclerView mRecyclerView;
    private OtherSettingsAdapter mOtherSettingsAdapter;
    /**
     * Row order is fixed: the delete-account row comes first, and the notification row follows
     * only when a push config exists.
     */
    private List<OtherSettingsAdapter.SettingData> mSettingDatas;
    /**
     * Holds the undo for the latest switch change; it is replaced on every change and cleared only
     * after a rollback triggered by the hint's result.
     */
    private RollCheckStateListener mRollCheckState;
    /**
     * False only while rollback is flipping the switch, so that programmatic change is not treated
     * as a user toggle.
     */
    private boolean needProcessCheckChange = true;

    interface RollCheckStateListener {
        void rollback();
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // Only a result carrying the hint's NOTIFICATION_STATE_ROLL flag triggers the undo;
        // clearing the field afterwards means a later flagged result does nothing until the switch
        // changes again.
        if (data != null && data.getBoolean(FragmentNotificationAgreeHint.NOTIFICATION_STATE_ROLL, false)) {
            if (mRollCheckState != null) {
                mRollCheckState.rollback();
                mRollCheckState = null;
            }
        }
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        setViews();
    }

    private void setViews() {
        RecordManager.getInstance().recordOpenOtherSettings();
        mHeaderView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_other_settings"));
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

        initRecyclerViewData();
        // The data list has to be built before the adapter is created, because it is passed in
        // here.
        mOtherSettingsAdapter = new OtherSettingsAdapter(mActivity, mSettingDatas);
        // 查看之前是否开启过推送，有则继承开启状态
        boolean lastPushState = PreferenceUtil.getBoolean("preference_param_settings_push_state", true).booleanValue();
        // The stored value defaults to true when it has never been written, so on a first visit
        // the switch shows on.
        mOtherSettingsAdapter.setPushState(lastPushState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mOtherSettingsAdapter);
        mOtherSettingsAdapter.setOnItemClickListener(new OtherSettingsAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(View view, int position) {
                onClickSettingItem(position);
            }
        });
        mOtherSettingsAdapter.setOnCheckedChangeListener(new OtherSettingsAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onNotificationCheckChanged(buttonView, isChecked);
            }
        });
    }

    /**
     * 开关状态改变处理事件
     */
    private void onNotificationCheckChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The undo is created before the guard check, so even the re-entrant call made during a
        // rollback replaces it with one for its own value.
        mRollCheckState = new RollCheckStateListener() {
            @Override
            public void rollback() {
                needProcessCheckChange = false;
                // Sets the opposite of the value that caused this change; for example, a toggle to
                // on that is declined returns the switch to off.
                buttonView.setChecked(!isChecked);
                needProcessCheckChange = true;
            }
        };
        if (needProcessCheckChange) {
            // Example: on with terms text opens the hint screen; on with empty terms sends request
            // 1; off always sends request 0 with no prompt.
            final boolean canResponse = isChecked && !TextUtils.isEmpty(SdkManager.getInstance().getPushTermsText());
            if (canResponse) {
                goToHint();                    // 开启且有推送条款则先确认推送条款
            } else {
                updatePushState(isChecked);     // 否则直接发送请求更新推送状态
            }
        }
    }

    /**
     * 跳转到推送条款提示界面
     */
    private void goToHint() {
        Bundle bundle = new Bundle();
        // The fromOpen flag makes the hint send the enable request itself and store preferences
        // only when it succeeds.
        bundle.putBoolean(FragmentNotificationAgreeHint.NOTIFICATION_SHOW_FROM_OPEN, true);
        switchFragment(FragmentNotificationAgreeHint.class, bundle);
    }

    /**
     * 列表的点击事件
     *
     * @param position 列表的位置，从 0 开始
     */
    private void onClickSettingItem(int position) {
        // Rows are told apart by icon resource id, not by position, so only the delete row reacts
        // here; the notification row changes through its switch.
        if (mSettingDatas.get(position).iconResId == ResourceUtil.getDrawableId(mActivity, "global_lib_account_delete")) {
            // 点击注销游戏账号条目跳转到二级确认页
            showDeleteEnsureView();
            RecordManager.getInstance().recordClickDeleteAccount();
        }

    }

    /**
     * 跳转到二级确认删除界面
     */
    private void showDeleteEnsureView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fragment_from_delete", true);
        switchFragment(FragmentEnsure.class, bundle);
    }

    /**
     * 更新推送状态出错时处理
     */
    private void netErrorAndRollback() {
        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
        // Unlike onFragmentResult, this does not clear mRollCheckState, so the same undo stays in
        // place until the next switch change.
        if (mRollCheckState != null) {
            mRollCheckState.rollback();
        }
    }

    /**
     * 更新推送状态成功后处理结果
     *
     * @param isChecked 是否开启推送
     */
    private void onUpdatePushStateSuccess(final boolean isChecked) {
        // Runs only after the server accepted the change, so this screen writes the stored push
        // state only for confirmed requests.
        recordPushTerms(isChecked);
        PreferenceUtil.putValue("preference_param_settings_push_state", Boolean.valueOf(isChecked));
        if (isChecked) {                        // 成功开启推送
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push"),
                    DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
        } else {                                // 成功关闭推送
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_disagree_push"),
                    DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
        }
    }

    /**
     * 记录协议条款埋点
     *
     * @param isChecked 是否勾选(开推送 or 关推送)
     */
    private void recordPushTerms(boolean isChecked) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {                                 // 未登录
            return;
        }
        if (isChecked) {
            RecordManager.getInstance().recordAgreePushTerms(userInfo.getUid());
        } else {
            RecordManager.getInstance().recordDisagreePushTerms(userInfo.getUid());
        }
    }

    /**
     * 设置列表数据源
     */
    private void initRecyclerViewData() {
        mSettingDatas = new ArrayList<>();
        mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceUtil.getDrawableId(mActivity, "global_lib_account_delete"),
                ResourceUtil.getString(mActivity, "global_lib_other_setting_delete")));
        // Without a push config the notification row and its switch are not shown at all.
        if (SdkManager.getInstance().getPushConfig() != null) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceUtil.getDrawableId(mActivity, "global_lib_account_notification"),
                    ResourceUtil.getString(mActivity, "global_lib_other_settings_notification"), 1));
        }
    }

    /**
     * 更新推送开关状态
     *
     * @param isChecked 是否开启推送
     */
    private void updatePushState(final boolean isChecked) {
        // The switch value maps to 1 for on and 0 for off; an error undoes the toggle, and success
        // records, stores and announces it.
        PushSettingApi.updatePushState(mActivity, isChecked ? 1 : 0, new ActivityRequestCallback(mActivity) {
            @Override
            protected void onError(final int code, final String msg) {
                super.onError(code, msg);
                netErrorAndRollback();          // 请求错误处理
            }

            @Override
            protected void onSuccess(Object data) {
                super.onSuccess(data);
                onUpdatePushStateSuccess(isChecked);
            }
        });
    }
}
