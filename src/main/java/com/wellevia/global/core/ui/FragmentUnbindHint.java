/*
 * Asks the user to confirm unlinking a third-party account and reports the choice back to the
 * previous fragment. setUpView reads two arguments: whether this is the only third-party binding,
 * and the binding type. It then picks the matching warning text and wires the buttons. Cancel goes
 * through onBackPressed, while confirm returns the previous bundle with confirm_unbind set to
 * true.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * 解绑提示窗口
 */
public class FragmentUnbindHint extends BaseConfirmFragment {
    private static final String TAG = "---FragmentUnbindHint---";

    public static final String UNIQUE_THIRD_UNBIND = "unique_third_unbind"; // 判断是不是仅存一个三方绑定
    public static final String THIRD_UNBIND_TYPE = "third_unbind_type"; // 解绑时的三方类型，用于埋点

    /**
     * Set in setUpView. Without arguments it stays 0, which matches neither 24 nor 25, so no
     * cancel event is recorded.
     */
    private int unBindType;

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(final Context context) {

    }

    @Override
    protected void setUpView() {
        boolean isUnique = false;
        if (getArguments() != null) {
            isUnique = getArguments().getBoolean(UNIQUE_THIRD_UNBIND);
            unBindType = getArguments().getInt(THIRD_UNBIND_TYPE);
        }

        LogUtils.info(TAG + "setUpView isUnique unbind=" + isUnique);

        String content = ResourceHelper.getString(getActivity(), "global_lib_unbind_hint_content");
        // The unique-binding text replaces the default only when the argument is true. Missing
        // arguments keep the default text.
        if (isUnique) {
            content = ResourceHelper.getString(getActivity(), "global_lib_unbind_unique_hint_content");
        }
        String ensure = ResourceHelper.getString(getActivity(), "global_lib_unbind_ensure");
        setConfirm(ResourceHelper.getString(getActivity(), "global_lib_unbind_title"), content, ensure);

        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUnbind();
            }
        });
    }

    @Override
    public void onBackPressed() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // An unbindFail event is recorded on cancel only for types 24 and 25, and only when a
            // user session exists. Every path then goes back.
            if (unBindType == 24 || unBindType == 25) {
                RecordManager.getInstance().recordEvent("unbindFail", userInfo.getUid(), "third_auth_cancel", ConvertUtil.serverToRecord(unBindType));
            }
        }
        goBack();
    }

    private void goUnbind() {
        // The bundle from getPreviousBundle is extended with confirm_unbind set to true and handed
        // to goBack, so the previous fragment receives the confirmation.
        Bundle data = getPreviousBundle();
        data.putBoolean("confirm_unbind", true);
        goBack(data);
    }
}
