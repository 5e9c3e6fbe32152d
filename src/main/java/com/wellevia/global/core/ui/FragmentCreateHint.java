/*
 * Asks the signed-in user to confirm creating a new guest account and records events for the
 * prompt. setViews fills the texts, wires cancel and confirm, and records a start event. Cancel
 * records a cancel event before backing out. Confirm sends the current token and uid to
 * RecaptchaManager.verifyForNewGuest. On success a result event is recorded, the session switches
 * to the returned guest and the fragment closes; on failure a failed result is recorded.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

public class FragmentCreateHint extends BaseLanguageFragment {

    private static final String TAG = "---FragmentCreateHint---";

    @ViewMapping(str_ID = "global_create_hint_content", type = "id")
    private TextView mHintContentView;

    @ViewMapping(str_ID = "global_create_hint_cancel", type = "id")
    private TextView mCancelView;

    @ViewMapping(str_ID = "global_create_hint_ensure", type = "id")
    private TextView mEnsureView;

    @ViewMapping(str_ID = "global_create_hint_title", type = "id")
    private TextView mEnsureTitle;

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_hint_view";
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

    private void setViews() {
        initResourcesView(mActivity);

        staticResUpdate(mEnsureTitle, "global_lib_create_account_title");

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a cancel event (type 2), then leaves through the fragment's inherited
                // back handling.
                recordEvent(2, null);
                onBackPressed();
            }
        });

        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });

        // A start event (type 0) is recorded each time the views are set up.
        recordEvent(0,null);
    }

    private void initResourcesView(Context context) {
        mHintContentView.setText(ResourceHelper.getString(context, "global_lib_create_hint_content"));

        mCancelView.setText(ResourceHelper.getString(context, "global_lib_create_cancel"));

        mEnsureView.setText(ResourceHelper.getString(context, "global_lib_create_ensure"));
    }

    private void goNewGuest() {
        // Needs a current session with a non-empty token; otherwise the tap does nothing and no
        // result event is recorded.
        if(SdkSessionManager.getInstance().getUserInfo() == null || TextUtils.isEmpty(SdkSessionManager.getInstance().getUserInfo().getToken())){
            return;
        }
        RecaptchaManager.verifyForNewGuest(mActivity, SdkSessionManager.getInstance().getUserInfo().getToken(),
                SdkSessionManager.getInstance().getUserInfo().getUid() ,true, new UIObserver<LoginBean>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        recordEvent(1, "failed");
                        // The failed result is recorded for every error, but only code -1 shows
                        // the network error toast.
                        if (errorCode == -1) {
                            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return FragmentCreateHint.this.toString();
                    }

                    @Override
                    protected void onSuccess(LoginBean result) {
                        recordEvent(1, "success");
                        LogUtils.info("---UIObserver---" + "   newGuest success : " + result.toString());
                        // The returned login becomes the active guest session before this fragment
                        // closes.
                        LoginFlowHelper.switchToGuest(mActivity, result);
                        finishSelf();
                    }
                });
    }

    /**
     * Maps type 0 to a start record, 1 to a result record carrying status and 2 to a cancel
     * record; other values are only logged. Nothing is recorded when there is no user info.
     */
    private void recordEvent(int type, String status){
        if(SdkSessionManager.getInstance().getUserInfo() == null){
            return;
        }
        // The stored user type must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. ConvertUtil.serverToRecord turns the parsed value into
        // the record type sent with each event.
        String kochavaType = ConvertUtil.serverToRecord(Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType()));
        switch (type){
            case 0:
                RecordManager.getInstance().recordStart(kochavaType, SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordManager.getInstance().recordResult(kochavaType, SdkSessionManager.getInstance().getUserInfo().getUid(), status);
                break;
            case 2:
                RecordManager.getInstance().recordCancel(kochavaType, SdkSessionManager.getInstance().getUserInfo().getUid());
                break;
            default:
                LogUtils.error("---FragmentCreateHint---recordEvent type is error");
                break;
        }
    }
}
