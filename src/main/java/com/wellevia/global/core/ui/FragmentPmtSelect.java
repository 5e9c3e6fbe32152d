/*
 * Lets the user choose between the gateway's local payment and a web payment for a request stored
 * earlier in DeviceInfoProvider.payParams. The gateway pay type picks the icon and label shown for
 * the local option, and the click listeners on the two check boxes keep them mutually exclusive.
 * Confirm reads isLocalP and either calls DeviceInfoProvider.pay with the stored request or opens
 * the pay URL for its product, then closes the screen. Without a session user, the screen closes
 * before any of this is set up.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.DeviceInfoProvider;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 支付方式选择界面
 */

public class FragmentPmtSelect extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPmtSelect---";

    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;

    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;

    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;

    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;

    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;

    /**
     * Starts true, so local pay stays chosen until the local check box is unchecked; only that
     * box's change listener updates this flag.
     */
    private boolean isLocalP = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void initLocalPUI() {
        // The pay type resolved for this Activity selects a PayInfo, whose icon and text names are
        // then looked up as resources.
        int payType = Constant.getGatewayPayType(mActivity);
        Constant.PayInfo pi = Constant.PayInfo.getPayInfoValue(payType);
        mLocalPayImv.setImageResource(ResourceHelper.getResId(mActivity, pi.getIcon()));
        mLocalPaytxt.setText(ResourceHelper.getString(mActivity, pi.getText()));
        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click forces its own box on and the other box off, so tapping a box that is
                // already checked cannot clear the choice.
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });

        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);
            }
        });

        // Unchecking the local box, which the web box's click does, is what switches isLocalP to
        // false.
        mLocalPayChk.setOnCheckedChangeListener((button, isChecked) -> isLocalP = isChecked);

        mPayConfirm.setOnClickListener((v) -> {
            LogUtils.info(TAG + "isLocalP=" + isLocalP + " PayAssistPlatform.payBeanParam=" + DeviceInfoProvider.payParams);
            DeviceInfoProvider.PayRequest request = DeviceInfoProvider.payParams;
            // With no stored request, the tap does nothing and the screen stays open.
            if (request == null) {
                return;
            }

            if (isLocalP) {
                // The store pay of DeviceInfoProvider, with the request BusinessPlatform stored
                // before opening this screen. PayRequest holds the two extras in the reverse of
                // pay()'s order, so they are passed crosswise, as the direct store path passes them.
                DeviceInfoProvider.pay(request.context, request.productId, request.gameOrderId,
                        request.gameRoleId, request.gameServerId, request.gameExtraInfo, request.extraInfo,
                        request.payCallback, request.isVerifyBeforePay);
            } else {
                // The web path sends only the product id and the session's pending phone.
                DeviceInfoProvider.openPayUrl(request.productId, SdkSessionManager.getInstance().getPendingPhone());
            }
            // The screen closes right after either pay call.
            finishSelf();
        });

    }

    private void setViews() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.info(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_pay_title"));
        // Only the right close control is made visible; its close callback finishes the screen,
        // and the back callback does nothing.
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                finishSelf();
            }

            @Override
            public void clickNavBack() {
            }
        });
        initLocalPUI();
    }
}
