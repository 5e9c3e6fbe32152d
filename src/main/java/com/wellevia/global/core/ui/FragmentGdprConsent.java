/*
 * Shows a consent dialog that the user must answer with agree or reject, since back presses are
 * ignored. On view init it flags the session's GDPR status as popping up. Either button then
 * stores that the popup was handled and whether data use is allowed, clears that flag, passes the
 * choice to the session's GdprCallback if one is set, and finishes the host activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * @Description: GDPR/DMA 数据授权弹窗
 */
public class FragmentGdprConsent extends BaseLanguageFragment {

    private static final String TAG = "---FragmentGdprConsent---";

    @ViewMapping(str_ID = "global_gdpr_consent_txt", type = "id")
    TextView mViewHint;

    @ViewMapping(str_ID = "global_gdpr_consent_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_gdpr_consent_disagree", type = "id")
    TextView mEuReject;

    @ViewMapping(str_ID = "global_gdpr_consent_agree", type = "id")
    TextView mEuAgrees;

    @Override
    protected String getLayoutId() {
        return "global_fragment_gdpr_consent";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // Set before the buttons are wired, so the flag stays true until one of the two handlers
        // clears it.
        SdkSessionManager.getInstance().getGdprStatus().setGdprPopUping(true);
        initOnClickAction();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mViewHint, "global_lib_eu_dma_title");
        staticResUpdate(mEuReject, "global_lib_eu_dma_reject");
        staticResUpdate(mEuAgrees, "global_lib_eu_dma_agree");
    }

    private void initOnClickAction() {
        mEuReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers write the same two keys and differ only in the boolean stored for
                // data use and passed to the callback: reject stores and reports false, agree
                // stores and reports true.
                PreferenceUtil.put(mActivity,
                        "preference_param_gdpr_user_popup", false);
                PreferenceUtil.put(mActivity,
                        "preference_param_gdpr_user_data_enable", false);
                SdkSessionManager.getInstance().getGdprStatus()
                        .setGdprPopUping(false);
                // The callback is optional; without one the choice is only saved in preferences.
                if (SdkSessionManager.getInstance().getGdprCallback() != null) {
                    SdkSessionManager.getInstance().getGdprCallback()
                            .onFinish(false);
                }
                finishActivity();
            }
        });

        mEuAgrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.put(mActivity,
                        "preference_param_gdpr_user_popup", false);
                PreferenceUtil.put(mActivity,
                        "preference_param_gdpr_user_data_enable", true);
                SdkSessionManager.getInstance().getGdprStatus()
                        .setGdprPopUping(false);
                if (SdkSessionManager.getInstance().getGdprCallback() != null) {
                    SdkSessionManager.getInstance().getGdprCallback()
                            .onFinish(true);
                }
                finishActivity();
            }
        });
    }

    /**
     * Leaving by back would skip both handlers and leave the popping-up flag set, so the key is
     * swallowed.
     */
    @Override
    public void onBackPressed() {
        // Ignore back key
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Receives true when the user agreed and false when the user rejected.
     */
    public interface GdprCallback {
        void onFinish(boolean result);
    }
}
