/*
 * Shows a migration agreement picked by a type code from the fragment arguments. It renders the
 * HTML content and opens tapped links in the SDK web view. onInitData reads the login bean and
 * type, then onInitView calls setViews, which fills the text and wires the buttons, so both values
 * must be present before the view is built. Agreeing sends the type to AccountApi.updatePrivacy,
 * refreshes mLoginBean from the reply and hands it to the LoginFlowHelper step tied to that type.
 * Cancelling either reports a login cancel or goes back to the saved-accounts check.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentAgreementMigration extends BaseLanguageFragment {

    public static final String MIGRATION_AGREEMENT_LOGIN_DATA = "migration_agreement_login_data";
    public static final String MIGRATION_AGREEMENT_TYPE = "migration_agreement_type";
    public static final String TAG = "---FragmentMigrationAgreement---";

    @ViewMapping(str_ID = "global_migration_agreement_title", type = "id")
    private TextView mTitle;

    @ViewMapping(str_ID = "global_agreement_content", type = "id")
    private TextView mAgreementContent;

    @ViewMapping(str_ID = "global_agree", type = "id")
    private TextView mAgreeBtn;

    @ViewMapping(str_ID = "global_cancel", type = "id")
    private TextView mCancel;

    /**
     * Login data from the arguments; the updatePrivacy reply replaces or patches it before it is
     * passed to the next login step.
     */
    private LoginBean mLoginBean;
    /**
     * Type code string. "3", "4" and "6" each select one agreement text and one follow-up step;
     * any other value leaves the layout's content in place, and agreeing then ends with no
     * follow-up.
     */
    private String mMigrationAgreementType;

    private void setViews() {
        // Type "3" shows the user-migration text, "4" the platform-migration text and "6" the
        // owner-migration text, each parsed from HTML so that its links become URLSpans.
        if (mMigrationAgreementType.equals("3")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getUserMigration().getContent()));
        } else if (mMigrationAgreementType.equals("4")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getPlatformMigration().getContent()));
        } else if (mMigrationAgreementType.equals("6")) {
            mAgreementContent.setText(Html.fromHtml(mLoginBean.getUserPrivacyMap().getOwnerMigration().getContent()));
        }

        mAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementContent.setHighlightColor(Color.TRANSPARENT);
        // Tapped links open in the SDK's web view instead of an external browser
        mAgreementContent.setMovementMethod(new LinkMovementMethod(){
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                // Only a finger lift is checked for a link; down and move events go straight to
                // the default handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point to layout coordinates by removing padding and
                    // adding scroll. For example, a tap at x=120 with 20 px left padding and
                    // scrollX 0 lands at x=100, which then gives the line and character offset
                    // under the finger.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-width range at the offset returns the spans that cover that
                    // character; the first one is opened and the event is consumed.
                    URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                    if (link.length != 0){
                        String clickString = link[0].getURL();
                        WebViewProxyActivity.openCustomerService(mActivity, clickString, "", true);
                        return true;
                    }
                }
                // Taps outside any link keep the default LinkMovementMethod behaviour.
                return super.onTouchEvent(widget, buffer, event);
            }
        });

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("type", mMigrationAgreementType);
                AccountApi.updatePrivacy(mActivity, mLoginBean.getUid(), mLoginBean.getToken(), mLoginBean.getTicket(),
                        params, new UIObserver<UserPrivacyResultBean>(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LogUtils.error("---UIObserver---   userPrivacyRead fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                        // Code -1 also shows the warm prompt toast; other errors are only logged
                        // and the screen stays open.
                        if (errorCode == -1) {
                            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return this.toString();
                    }

                    @Override
                    protected void onSuccess(UserPrivacyResultBean result) {
                        // A full login result replaces the bean; otherwise only the age, adult
                        // flag and age country code are copied onto the existing bean.
                        if(result.getLoginResult() != null){
                            mLoginBean = result.getLoginResult();
                        } else {
                            mLoginBean.setAge(result.getAge());
                            mLoginBean.setIsAdult(result.getIsAdult());
                            mLoginBean.setAgeCountryCode(result.getAgeCountryCode());
                        }
                        // Each type hands the updated bean to a different check: "3" to
                        // checkUpdateInfo, "4" to checkUserMigration and "6" to
                        // checkPlatformMigration.
                        switch (mMigrationAgreementType) {
                            case "3":
                                LoginFlowHelper.checkUpdateInfo(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                            case "4":
                                LoginFlowHelper.checkUserMigration(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                            case "6":
                                LoginFlowHelper.checkPlatformMigration(mActivity, FragmentAgreementMigration.this, mLoginBean, mLoginBean.getLoginType());
                                break;
                        }
                    }
                });
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the UI platform, the session's login callback gets a cancel and this
                // fragment closes; with it, the flow returns to the saved-accounts check.
                if (!GlobalSDKPlatform.isUiPlatform) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                    finishSelf();
                } else {
                    LoginFlowHelper.checkSavedAccounts(mActivity, FragmentAgreementMigration.this);
                }
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_agreement";
    }

    @Override
    protected void onInitData() {
        // Without arguments both fields stay null, and setViews dereferences both, so callers must
        // supply them.
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(MIGRATION_AGREEMENT_LOGIN_DATA);
            mMigrationAgreementType = getArguments().getString(MIGRATION_AGREEMENT_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    /**
     * Empty, so a back press is ignored and the user has to choose agree or cancel.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
