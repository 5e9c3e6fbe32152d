/*
 * Shows a share-code login screen where the code is typed or filled in from a QR scan and sent to
 * loginByShareCode. A successful result goes to the code-login listener held by SdkSessionManager,
 * and then the screen closes. The back key reports a cancel to that listener, while the title
 * bar's back arrow only steps back. bindButtonEnable links the login button to the code field.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.QrScanLauncher;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

/**
 * 分享码登陆页面
 */
public class FragmentLoginShareCode extends BaseLoginFragment {
    @ViewMapping(str_ID = "global_login_share_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_login_share_code_scan", type = "id")
    private TextView mImgScan;
    @ViewMapping(str_ID = "global_login_share_code", type = "id")
    private EditText mEditShareCode;
    @ViewMapping(str_ID = "global_share_code_login", type = "id")
    private Button mBtnLogin;
    @Override
    protected String getLayoutId() {
        return "global_fragment_login_share_code";
    }

    @Override
    public void onBackPressed() {
        // The back key notifies the code-login listener, if one is set, and closes the screen
        // regardless.
        if (SdkSessionManager.getInstance().getMCodeLoginListener()!= null) {
            SdkSessionManager.getInstance().getMCodeLoginListener().onCancel();
        }
        finishSelf();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleView();
        initOnClickAction();
        bindButtonEnable(mBtnLogin,mEditShareCode);
    }

    @Override
    protected void onInitData() {

    }

    private void initTitleView() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_login_share_login_title"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The title bar's back arrow steps back without calling onCancel, unlike the
                // system back key.
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initOnClickAction() {
        mImgScan.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                QrScanLauncher.startScan(FragmentLoginShareCode.this.mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                    @Override
                    public void onSuccess(String content) {
                        // An empty scan result leaves the field as it is, and a non-empty one
                        // replaces whatever was typed.
                        if (!TextUtils.isEmpty(content)) {
                            mEditShareCode.setText(content);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A scan failure is only logged, and the user sees nothing.
                        LogUtils.log("SafeOnClickListener--" + code + msg);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        mBtnLogin.setOnClickListener(v -> {
            // The code is sent exactly as typed, with no trimming or local format check.
            String shareCode = mEditShareCode.getText().toString();
            AccountApi.loginByShareCode(mActivity, shareCode, new UIObserver<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    // The request is tagged with this fragment's string form, not the activity's.
                    return FragmentLoginShareCode.this.toString();
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    if (SdkSessionManager.getInstance().getMCodeLoginListener() != null) {
                        SdkSessionManager.getInstance().getMCodeLoginListener().onSuccess(loginBean);
                    }
                    // The listener is notified first, then the screen closes.
                    FragmentLoginShareCode.this.finishSelf();
                }

                @Override
                protected void onError(int code, String msg) {
                    // Only code -1 shows the hint toast. Any other error gives no visible
                    // feedback, and the screen stays open.
                    if (code == -1) {
                        ToastUtil2.show(ResourceHelper.getString(FragmentLoginShareCode.this.mActivity,
                                "global_lib_warm_prompt_hint"));
                    }
                }

            });
        });
    }
}
