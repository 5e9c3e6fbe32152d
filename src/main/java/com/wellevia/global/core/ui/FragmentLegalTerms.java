/*
 * Legal-terms gate that must be accepted before play continues. On opening it fetches the device
 * privacy state. With at least two contract entries it shows the first as the legal terms and the
 * second as the privacy policy, each with a checkbox and a link; otherwise it reports agreement
 * through the static callback at once and closes the activity. The login button works only when
 * both boxes are checked, and either it or the agree-all button tells the server of the
 * acceptance, then fires the callback and closes whatever the server replies. Back presses are
 * ignored.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.StyleTextView;

public class FragmentLegalTerms extends BaseLanguageFragment {

    public static final String TAG = "FragmentLegalTerms";
    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_legal_terms_check", type = "id")
    private CheckBox mLegalCheck;
    /**
     * Mirrors the checkbox state. The box's change listener keeps it current so updateButtonState
     * can test both boxes.
     */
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

    /**
     * Static, like the push-terms screen's listener: set by LoginNavigator.showLegalTerms before
     * this screen opens, and cleared in onDestroy so it never reaches a later showing.
     */
    private static LegalTermsCallback sLegalTermsCallback;

    /**
     * Must be called before this screen is shown.
     */
    public static void setLegalTermsCallback(LegalTermsCallback callback) {
        sLegalTermsCallback = callback;
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The terms come from the server's device privacy state; nothing else keeps them, so
        // they are fetched when the screen opens. A failed query counts as no terms to show.
        AccountApi.getPrivacyState(mActivity, new UIObserver<PrivacyStateBean>(mActivity) {
            @Override
            protected void onSuccess(PrivacyStateBean privacyStateBean) {
                setViews(privacyStateBean);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.error("---UIObserver---   getPrivacyState\tcode:" + code + "\terrorMsg:" + errorMsg);
                setViews(null);
            }

            @Override
            protected String setTag() {
                return FragmentLegalTerms.this.toString();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Builds the screen from the fetched state, or from null after a failed fetch.
     */
    private void setViews(final PrivacyStateBean privacyStateBean) {
        // The show event is recorded before the content check, so it is logged even when the
        // screen closes straight away.
        RecordManager.getInstance().recordLegalTermsShow();
        // Null state, a null list or fewer than two entries (a list of one, for example) means the
        // two terms cannot both be shown. In that case the callback fires as if the user agreed,
        // and the activity finishes with nothing displayed.
        if (privacyStateBean == null || privacyStateBean.getPrivacyContractV3() == null || privacyStateBean.getPrivacyContractV3().size() < 2) {
            if (sLegalTermsCallback != null) {
                sLegalTermsCallback.onAgreed();
            }
            mActivity.finish();
            return;
        }
        // The title is set only here; refreshViewForLanguageChanged is empty, so a language change
        // leaves all texts as they were.
        mTitle.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_legal_item"));
        mLegalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mLegalChecked = b;
                updateButtonState();
            }
        });
        // Entry 0 is the legal terms. Its content is both the full text and the clickable part, so
        // the whole text is underlined and opens the entry's URL.
        String content = privacyStateBean.getPrivacyContractV3().get(0).getContent();
        mLegalText.setAllText(content)
                .setSubOneText(content)
                .setHasUnderLine(true)
                .setClickTextColor(DrawableUtil.getColor(mActivity, ResourceHelper.getColorId(mActivity, "global_lib_legal_terms_color")))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read from the bean at click time, not when the view was
                        // built.
                        GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(0).getUrl(),true);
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
        // Entry 1 is the privacy policy, set up the same way as entry 0.
        content = privacyStateBean.getPrivacyContractV3().get(1).getContent();
        mPrivacyText.setAllText(content)
                .setSubOneText(content)
                .setClickTextColor(DrawableUtil.getColor(mActivity, ResourceHelper.getColorId(mActivity, "global_lib_legal_terms_color")))
                .setHasUnderLine(true)
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View view) {
                        GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, privacyStateBean.getPrivacyContractV3().get(1).getUrl(),true);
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
        // Placed after setOnClickListener, which makes the view clickable, so the button starts
        // inert until both boxes are checked.
        mGoLoginBtn.setClickable(false);
        mAgreeAllBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Checking both boxes fires their listeners, which update the flags and the login
                // button look before the server is notified.
                mLegalCheck.setChecked(true);
                mPrivacyCheck.setChecked(true);
                onClickLoginGame();
                RecordManager.getInstance().recordLegalTermsAgreeAllClick();
            }
        });

    }

    private void showCanClickView() {
        mGoLoginBtn.setClickable(true);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, ResourceHelper.getDrawableId(mActivity, "global_lib_red_selector")));
    }

    private void showCannotClickView() {
        mGoLoginBtn.setClickable(false);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, ResourceHelper.getDrawableId(mActivity, "global_lib_gray_solid_bg")));
    }

    /**
     * Tells the server the terms were accepted, passing 1. Success and failure end the same way:
     * the callback, if still set, is told and the activity finishes, so a failed notification
     * never blocks the user. Failures are only logged.
     */
    private void onClickLoginGame() {
        // The older screen also set a local "privacy read" flag here; nothing reads such a flag
        // in this version, so only the server is told.
        AccountApi.notifyPrivacy(mActivity, 1, new UIObserver<Object>(mActivity) {

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.error("---UIObserver---   notifyPrivacyRead\tcode:" + code + "\terrorMsg:" + errorMsg);
                if (sLegalTermsCallback != null) {
                    sLegalTermsCallback.onAgreed();
                }
                mActivity.finish();
            }

            @Override
            protected void onSuccess(Object o) {
                if (sLegalTermsCallback != null) {
                    sLegalTermsCallback.onAgreed();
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
        // Both boxes must be checked; with only one checked, the button stays disabled.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        sLegalTermsCallback = null;
    }

    /**
     * Implemented by the code that opens this screen. onAgreed runs on acceptance, and also when
     * there are no terms to show or when the notify request fails.
     */
    public interface LegalTermsCallback {
        void onAgreed();
    }

}
