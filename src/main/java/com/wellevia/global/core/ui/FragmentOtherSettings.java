/*
 * Builds a settings list from session data, with an optional account delete row and an optional
 * push notification switch. Each change of the switch stores a rollback closure first. Turning the
 * switch on, when a terms text exists, then opens FragmentNotificationAgreeHint; every other
 * change calls the server directly. The closure restores the previous checkbox state when the
 * server call fails or when the consent page comes back with the roll flag. needProcessCheckChange
 * is lowered while a rollback runs, so the rollback's own setChecked does not start another
 * request. A successful update saves the state, records agree or disagree, and shows a toast dated
 * today.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.adapter.OtherSettingsAdapter;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.observer.RegisterGlobalPushObserver;
import com.wellevia.global.core.platform.PushNotificationHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentOtherSettings extends BaseLanguageFragment {

    public static final String TAG = "FragmentOtherSettings";

    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    SdkHeadTitleView mHeaderView;

    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    RecyclerView mRecyclerView;

    private List<OtherSettingsAdapter.SettingData> mSettingDatas;

    private OtherSettingsAdapter mOtherSettingsAdapter;

    /**
     * CheckBox状态改变后的回滚处理
     */
    private RollCheckStateListener mRollCheckState;

    /**
     * False only inside rollback(). If the adapter reports that setChecked back through
     * onNotificationCheckChanged, the call is ignored instead of being treated as a user change.
     */
    private boolean needProcessCheckChange = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings_view";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * A roll value of true means the user disagreed on the consent page, so the switch goes back
     * off. The listener is then cleared, so a repeated result cannot roll back twice.
     */
    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        if (data != null) {
            boolean roll = data.getBoolean(FragmentNotificationAgreeHint.NOTIFICATION_STATE_ROLL, false);
            if (roll && mRollCheckState != null) {
                mRollCheckState.rollback();
                mRollCheckState = null;
            }
        }
    }

    private void goToHint() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FragmentNotificationAgreeHint.NOTIFICATION_SHOW_FROM_OPEN, true);
        switchFragment(FragmentNotificationAgreeHint.class, bundle);
    }

    private void onNotificationCheckChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The closure is built before the guard is checked, so even a change caused by a rollback
        // replaces it. For example, turning the switch on stores a closure that sets it back to
        // false.
        mRollCheckState = new RollCheckStateListener() {
            @Override
            public void rollback() {
                needProcessCheckChange = false;
                buttonView.setChecked(!isChecked);
                needProcessCheckChange = true;
            }
        };
        if (needProcessCheckChange) {
            // Turning push on goes through the consent screen when a push terms text is present.
            // Turning it off, or turning it on with an empty text, calls the server directly.
            if (isChecked && !TextUtils.isEmpty(SdkSessionManager.getInstance().getPushContract())) {
                goToHint();
            } else {
                updatePushState(isChecked);
            }
        }
    }

    /**
     * The localized message gets today's date formatted as yyyy-MM-dd, and it differs for on and
     * off.
     */
    private void onUpdatePushStateSuccess(boolean push) {
        recordPushTerms(push);
        PreferenceUtil.putValue(mActivity, "preference_param_settings_push_state", push);
        if (push) {
            ToastUtil2.show(String.format(ResourceHelper.getString(mActivity, "global_lib_agree_push"),
                    DateUtils.format(DateUtils.now(), "yyyy-MM-dd")));
        } else {
            ToastUtil2.show(String.format(ResourceHelper.getString(mActivity, "global_lib_disagree_push"),
                    DateUtils.format(DateUtils.now(), "yyyy-MM-dd")));
        }
    }

    /**
     * The stored closure is not cleared here, so a later roll result could run it again.
     */
    private void netErrorAndRollback() {
        ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
        if (mRollCheckState != null) {
            mRollCheckState.rollback();
        }
    }

    /**
     * Maps true to 1 and false to 0 for the server. Only a successful call updates preferences; an
     * error rolls the switch back.
     */
    private void updatePushState(final boolean push) {
        int enablePush;
        enablePush = push ? 1 : 0;
        PushNotificationHelper.updateServerPush(mActivity, enablePush, new RegisterGlobalPushObserver(mActivity) {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                netErrorAndRollback();
            }

            @Override
            protected void onSuccess(Object object) {
                super.onSuccess(object);
                onUpdatePushStateSuccess(push);
            }
        });
    }

    /**
     * When no user is logged in, neither agree nor disagree is recorded.
     */
    private void recordPushTerms(boolean terms) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (terms) {
            RecordManager.getInstance().recordPushAgree(userInfo.getUid());
        } else {
            RecordManager.getInstance().recordPushDisagree(userInfo.getUid());
        }
    }

    private void setViews() {
        // Records a settings-open event each time the view is built.
        RecordManager.getInstance().recordSettingsOpen();
        mHeaderView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_other_settings"));
        mHeaderView.setLeftVisibility(android.view.View.VISIBLE);
        // Only the back action leaves the page; the close action does nothing.
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });

        initRecyclerViewData();

        // Defaults to true when no state has been stored yet, so the switch starts on.
        boolean checked = PreferenceUtil.getValue(mActivity
                , "preference_param_settings_push_state", true);

        mOtherSettingsAdapter = new OtherSettingsAdapter(mActivity, mSettingDatas);

        // The initial state is set before the change listener is attached.
        mOtherSettingsAdapter.setChecked(checked);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mRecyclerView.setAdapter(mOtherSettingsAdapter);

        mOtherSettingsAdapter.setOnItemClickListener(new OtherSettingsAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(View v, int dataId) {
                onClickSettingItem(dataId);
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
     * 初始化RecyclerView数据
     */
    private void initRecyclerViewData() {
        mSettingDatas = new ArrayList<>();
        // Expects a logged-in user whose type string parses as an integer. Accounts of type 18 get
        // no delete row.
        if (Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType()) != 18) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceHelper.getDrawableId(mActivity, "global_common_account_delete")
                    , ResourceHelper.getString(mActivity, "global_lib_other_setting_delete")));
        }

        // The notification row appears only when role info exists and push is enabled; it is the
        // only row built with the extra argument 1.
        if (SdkSessionManager.getInstance().getRoleInfo() != null && PushNotificationHelper.getPushEnabled()) {
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceHelper.getDrawableId(mActivity, "global_common_account_notification")
                    , ResourceHelper.getString(mActivity, "global_lib_other_settings_notification")
                    , 1));
        }
    }

    /**
     * 点击列表后的处理
     *
     * @param position 点击item的位置
     */
    private void onClickSettingItem(int position) {
        // The row is identified by its drawable id rather than its index, because the delete row
        // may be missing. Only the delete row reacts to a click.
        if (mSettingDatas.get(position).typeImgId == ResourceHelper.getDrawableId(mActivity, "global_common_account_delete")) {
            showDeleteEnsureView();
            RecordManager.getInstance().recordDeleteAccountClick();
        }
    }

    private void showDeleteEnsureView() {
        Bundle bundle = new Bundle();
        // Tells FragmentEnsure that it was opened for account deletion.
        bundle.putBoolean("fragment_from_delete", true);
        switchFragment(FragmentEnsure.class, bundle);
    }

    /**
     * Implemented by the closures built in onNotificationCheckChanged, each of which undoes a
     * single checkbox change.
     */
    interface RollCheckStateListener {
        /**
         * 回滚CheckBox状态
         */
        void rollback();
    }
}
