package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.ColorUtil;
import sdk.base.core.util.Logger;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.http.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.StyleTextView;

/**
 * Screen the user cannot leave with the back key; it needs both terms to be ticked before login
 * continues.
 */
public class FragmentLegalTerms extends BaseLanguageFragment {

    public static final String TAG = "FragmentLegalTerms";
    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_legal_terms_check", type = "id")
    private CheckBox mLegalCheck;
    private boolean mLegalChecked;

    @ViewMapping(str_ID = "global_legal_terms_text", type = "id")
    private StyleTextView mLegalText;

    @ViewMapping(str_ID = "global_privacy_policy_check", type = "id")
    private CheckBox mPrivacyCheck;
    private boolean mPrivacyChecked;

    @ViewMapping(str_ID = "global_privacy_policy_text", type = "id")
    private StyleTextView mPrivacyText;

    @ViewMapping(str_ID = "global_go_login_game", type = "id")
    private Button mGoLoginBtn;

    @ViewMapping(str_ID = "global_agree_all_terms", type = "id")
    private Button mAgreeAllBtn;

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        setViews();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        RecordManager.getInstance().recordLegalTermsShow();
        final PrivacyStateBean privacyStateBean = SdkManager.getInstance().getPrivacyState();
        // The terms list needs at least two entries, since indexes 0 and 1 are read below. If
        // there are fewer, or nothing at all, it counts as agreed and closes at once.
        if (privacyStateBean == null || privacyStateBean.getPrivacyContractV3() == null || privacyStateBean.getPrivacyContractV3().size() < 2) {
            if (SdkManager.getInstance().getLegalTermsCallback() != null) {
                SdkManager.getInstance().getLegalTermsCallback().onAgreed();
            }
            mActivity.finish();
            return;
        }
        mTitle.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_legal_item"));
        mLegalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mLegalChecked = b;
                updateButtonState();
            }
        });
        // The whole content string is also the clickable part, so tapping anywhere on the text
        // opens that term's URL.
        String content = privacyStateBean.getPrivacyContractV3().get(0).getContent();
        mLegalText.setAllText(content)
                .setSubOneText(content)
                .setHasUnderLine(true)
                .setClickTextColor(ColorUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_legal_terms_color")))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(0).getUrl(),true);
                    }
                })
                .complete();
        mPrivacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPrivacyChecked = b;
                updateButtonState();
            }
        });
        content = privacyStateBean.getPrivacyContractV3().get(1).getContent();
        mPrivacyText.setAllText(content)
                .setSubOneText(content)
                .setClickTextColor(ColorUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_legal_terms_color")))
                .setHasUnderLine(true)
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        PwrdSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(1).getUrl(),true);
                    }
                })
                .complete();
        mGoLoginBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                onClickLoginGame();
                RecordManager.getInstance().recordLegalTermsLoginClick();
            }
        });
        // Login stays disabled until updateButtonState sees both boxes ticked.
        mGoLoginBtn.setClickable(false);
        mAgreeAllBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Ticking the boxes fires their listeners, which enable the login button before
                // login proceeds.
                mLegalCheck.setChecked(true);
                mPrivacyCheck.setChecked(true);
                onClickLoginGame();
                RecordManager.getInstance().recordLegalTermsAgreeAllClick();
            }
        });

    }

    private void showCanClickView() {
        mGoLoginBtn.setClickable(true);
        mGoLoginBtn.setBackground(ColorUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_red_selector")));
    }

    private void showCannotClickView() {
        mGoLoginBtn.setClickable(false);
        mGoLoginBtn.setBackground(ColorUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_gray_solid_bg")));
    }

    /**
     * The privacy flag is set locally before the request goes out, and both success and error
     * report agreement and close the activity; a failed notify does not stop the user.
     */
    private void onClickLoginGame() {
        SdkManager.getInstance().setPrivacyRead(true);
        AccountApi.notifyPrivacy(mActivity, 1, new LoginCallback<Object>(mActivity) {

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---UIObserver---   notifyPrivacyRead\tcode:" + code + "\terrorMsg:" + errorMsg);
                if (SdkManager.getInstance().getLegalTermsCallback() != null) {
                    SdkManager.getInstance().getLegalTermsCallback().onAgreed();
                }
                mActivity.finish();
            }

            @Override
            protected void onSuccess(Object o) {
                if (SdkManager.getInstance().getLegalTermsCallback() != null) {
                    SdkManager.getInstance().getLegalTermsCallback().onAgreed();
                }
                mActivity.finish();
            }

            @Override
            protected String setTag() {
                return FragmentLegalTerms.this.toString();
            }
        });
    }

    private void updateButtonState() {
        if (mLegalChecked && mPrivacyChecked) {
            showCanClickView();
        } else {
            showCannotClickView();
        }
    }

    @Override
    public void onBackPressed() {
        // 强制隐私条款页面，不可以返回键返回。
    }

    /**
     * Called once the user has agreed, or when there are not enough terms to show.
     */
    public interface LegalTermsCallback {
        void onAgreed();
    }

}
