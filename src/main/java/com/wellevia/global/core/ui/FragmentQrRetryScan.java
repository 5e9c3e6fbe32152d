/*
 * Shows a failed-scan screen with an error message and a rescan button. The message comes from the
 * arguments under KEY_QR_ERROR, falling back to a "code does not exist" tip. When a session user
 * exists, rescanning opens the scanner through QrScanLauncher, and a non-empty result is checked
 * with AccountApi.checkLoginQrcode. A code the server reports as existing leads to
 * FragmentQrLoginConfirm; any other result leads back to this retry screen. In both cases goBack
 * runs right after the scanner is launched.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.QrScanLauncher;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentQrRetryScan extends BaseLanguageFragment {
    public static final String TAG = "--FragmentQrRetryScan--";
    public static final String KEY_QR_ERROR = "qr_scan_error";

    @ViewMapping(str_ID = "global_qr_error_hint_text", type = "id")
    TextView mHintContent;

    @ViewMapping(str_ID = "global_qr_rescan_btn", type = "id")
    TextView mRescan;

    @ViewMapping(str_ID = "global_qr_error_title", type = "id")
    TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the host window to a translucent pixel format, as FragmentQrScan also does.
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    protected void onInitData() {

    }


    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_retry";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
        staticResUpdate(mTitle, "global_lib_qr_code_scan_failed");
        staticResUpdate(mRescan, "global_lib_qr_code_rescan");
    }


    private void setViews() {
        String error = null;

        if (getArguments() != null) {
            error = getArguments().getString(KEY_QR_ERROR);
        }

        // A missing or empty error falls back to the default tip, so the hint is never blank.
        if (TextUtils.isEmpty(error)) {
            error = ResourceHelper.getString(mActivity, "global_lib_qr_code_no_exist_tip");
        }

        mHintContent.setText(error);

        mRescan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickReScan();

            }
        });
    }

    private void onClickReScan() {

        // The scanner opens only when a user is logged in. goBack below runs either way, so with
        // no user the button just leaves this screen.
        if (SdkSessionManager.getInstance().getUserInfo() != null) {

            QrScanLauncher.startScan(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String content) {
                    // Empty scan content is only logged and no check request is made. A cancelled
                    // scan does nothing.
                    if (!TextUtils.isEmpty(content)) {
                        requestQrExist(content);
                    } else {
                        LogUtils.error(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void cancel() {

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtils.error(TAG + errorCode + errorMsg);
                }
            });
        }
        // goBack is called right after startScan, without waiting for the scan callback. Later
        // callback work therefore goes through mActivity rather than this screen's views.
        goBack();
    }

    private void requestQrExist(final String qrCode) {
        AccountApi.checkLoginQrcode(mActivity, qrCode, new UIObserver<GuestCodeExist>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentQrRetryScan.this.mActivity.toString();
            }

            @Override
            protected void onSuccess(GuestCodeExist obj) {
                LogUtils.debug(TAG + "requestQrExist success : " + obj.toString());

                Bundle bundle = getPreviousBundle();
                // An exist value of 1 means the code can be confirmed; any other value is treated
                // as not found.
                if (obj.getExist() == 1) {
                    bundle.putString(FragmentQrLoginConfirm.KEY_QR_RESULT, qrCode);
                    // While the activity is still alive, the next fragment is switched in place.
                    // Once it is finishing or destroyed, ActivityLogin is started afresh with the
                    // same bundle.
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrLoginConfirm.class, bundle);
                    } else {
                        LogUtils.debug(TAG + "scanCodeLogin success : " + 1);
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrLoginConfirm.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }
                } else {
                    // The not-found tip goes into the bundle under KEY_QR_ERROR. The in-place
                    // switch passes null, while the new-activity path passes this bundle.
                    bundle.putString(FragmentQrRetryScan.KEY_QR_ERROR, ResourceHelper.getString(FragmentQrRetryScan.this.mActivity, "global_lib_qr_code_no_exist_tip"));
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrRetryScan.class, null);
                    } else {
                        LogUtils.debug(TAG + "scanCodeLogin success : " + 0);
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrRetryScan.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }

                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.error(TAG + "requestQrExist onError : " + errorMsg);
                // Only code -1 shows the generic prompt toast; other errors are just logged.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(FragmentQrRetryScan.this.mActivity, "global_lib_warm_prompt_hint"));
                }

            }
        });

    }
}
