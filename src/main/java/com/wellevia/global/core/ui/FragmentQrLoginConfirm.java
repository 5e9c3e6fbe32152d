/*
 * Shows the confirmation step of a QR-code login. The scanned code arrives in the arguments under
 * KEY_QR_RESULT, and the account held by SdkSessionManager is displayed with its avatar, type
 * badge, name and ID. Confirming sends that code with the account's uid and token through
 * AccountApi.loginQrcodeConfirm, and on success returns to the previous screen. Switching account
 * instead clears the session, notifies the logout callback and closes the screen. setViews closes
 * the screen at once when no session user exists, so the click handlers only run with a user
 * present.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ActivityTextUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.Locale;

public class FragmentQrLoginConfirm extends BaseLanguageFragment {
    private static final String TAG = "---FragmentQrLoginConfirm---";

    public static final String KEY_QR_RESULT = "qr_result";
    /**
     * Opaque ARGB colour applied to the app name inside the login hint.
     */
    public static final int APP_NAME_COLOR = 0xffCF5E54;

    @ViewMapping(str_ID = "global_lib_qr_login_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_lib_qr_login_avatar", type = "id")
    ImageView mAccountAvatar;

    @ViewMapping(str_ID = "global_lib_login_name", type = "id")
    TextView mAccountName;

    @ViewMapping(str_ID = "global_lib_center_id", type = "id")
    TextView mAccountId;

    @ViewMapping(str_ID = "global_lib_account_type", type = "id")
    ImageView mAccountType;


    @ViewMapping(str_ID = "global_lib_qr_login_hint_tx", type = "id")
    TextView mQrLoginHint;


    @ViewMapping(str_ID = "global_lib_qr_login_logo", type = "id")
    ImageView mLogo;

    @ViewMapping(str_ID = "global_lib_qr_login_confirm", type = "id")
    Button mQrLoginConfirm;

    @ViewMapping(str_ID = "global_lib_switch_account", type = "id")
    TextView mSwitch;

    /**
     * Code scanned on the previous screen. It stays null when the fragment has no arguments and is
     * sent as-is on confirm.
     */
    private String qrCode;

    /**
     * Snapshot of the session user taken in setViews. setUserInfoView and both click handlers read
     * it later, so it must be non-null before they run.
     */
    private UserInfo mCurrentUserInfo;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_login_confirm";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            qrCode = getArguments().getString(KEY_QR_RESULT);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private int avatarPlaceholder() {
        // 资源不存在时返回0
        int id = ResourceHelper.getDrawableId(mActivity, "game_guest_avatar");
        // A result of 0 means the guest avatar drawable is absent, so the common centre avatar is
        // tried next.
        if (id != 0) {
            return id;
        }

        return ResourceHelper.getDrawableId(mActivity, "global_common_center_avatar");
    }

    private int getTokenLoginLogo() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // A dedicated QR-login logo takes priority. Only when it is absent does the host check
        // below choose between the two login logos.
        int id = ResourceHelper.getDrawableId(mActivity, "global_lib_qr_login_logo");
        if (id != 0) {
            return id;
        }

        return ResourceHelper.getDrawableId(mActivity, Constant.isMapItwHost() ? "global_lib_login_iw_logo" : "global_lib_login_logo");

    }


    private void setViews() {

        mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();

        // Without a logged-in user there is no account to show and no uid or token to send, so the
        // screen closes before any view is wired.
        if (mCurrentUserInfo == null) {
            LogUtils.debug(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }


        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_qr_login_title"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        // Only the back arrow acts here; the close action is left empty.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });


        String gameName = ActivityTextUtil.getAppName(mActivity);
        // With no app name the default hint is used, so the highlight below never has to find an
        // empty name.
        if (TextUtils.isEmpty(gameName)) {
            mQrLoginHint.setText(ResourceHelper.getString(mActivity, "global_lib_qr_login_hint_default"));
        } else {
            String text = String.format(ResourceHelper.getString(mActivity, "global_lib_qr_login_hint"), gameName);
            // The highlight covers the first occurrence of the name in the formatted text. For
            // example, if the hint formats to "Log in to Foo?" with name "Foo", index is 10 and
            // the span covers characters 10 to 13.
            int index = text.indexOf(gameName);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.setSpan(new ForegroundColorSpan(APP_NAME_COLOR), index, index + gameName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mQrLoginHint.setText(ssb);
        }


        setUserInfoView();

        mLogo.setImageResource(getTokenLoginLogo());

        mQrLoginConfirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrRequestLogin();
                    }

                });


        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch is logged with the current uid before cleanForLogout clears the
                // session.
                RecordManager.getInstance().recordEvent("QRCodeClickChangeAccountButton", mCurrentUserInfo.getUid());

                // Privacy is marked accepted before the logout cleanup runs. The logout callback,
                // if one is registered, receives "ui_switch" as its source tag. The screen closes
                // whether or not a callback exists.
                SdkSessionManager.getInstance().setPrivacyAccepted(true);
                SdkSessionManager.getInstance().cleanForLogout();
                if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
                    SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
            }

        });


    }


    private void setUserInfoView() {
        // The account type string must parse as an integer; a non-numeric value throws
        // NumberFormatException here.
        int type = Integer.parseInt(mCurrentUserInfo.getType());

        // The type badge is set only when ConvertUtil maps this type to a logo name; otherwise the
        // view keeps its layout image.
        if (!TextUtils.isEmpty(ConvertUtil.server2ClientLogoName(type))) {
            mAccountType.setImageResource(ResourceHelper.getDrawableId(mActivity, ConvertUtil.server2ClientLogoName(type)));
        }

        // type 0 is a guest account
        if (type == 0) {
            // Guests show the guest label followed by the uid, for example "Guest 12345". The
            // separate ID line is hidden because the uid already appears in the name.
            mAccountName.setText(String.format(Locale.getDefault(), "%s " + "%s",
                    ResourceHelper.getString(mActivity, "global_lib_guest"),
                    mCurrentUserInfo.getUid()));
            mAccountId.setVisibility(View.GONE);
        } else {
            String name = mCurrentUserInfo.getName();
            // Named accounts fall back to the uid when the name is empty.
            if (TextUtils.isEmpty(mCurrentUserInfo.getName())) {
                name = mCurrentUserInfo.getUid();
            }
            mAccountName.setText(name);
            mAccountId.setVisibility(View.VISIBLE);
        }
        // The ID text is set for every account type, including guests whose ID line was just
        // hidden.
        mAccountId.setText(String.format(Locale.getDefault(), "%s " + "%s",
                ResourceHelper.getString(mActivity, "global_lib_create_hint_id"),
                mCurrentUserInfo.getUid()));


        // The avatar URL loads with the same fallback drawable as both placeholder and error
        // image, and is cropped to a circle.
        Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform()).into(mAccountAvatar);
    }


    private void qrRequestLogin() {
        // The request carries the scanned code plus the current account's uid and token; qrCode is
        // null if the arguments lacked it.
        AccountApi.loginQrcodeConfirm(mActivity, qrCode, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new UIObserver<Object>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentQrLoginConfirm.this.mActivity.toString();
            }

            @Override
            protected void onSuccess(Object obj) {
                LogUtils.debug("---UIObserver---   qrRequestLogin success : " + obj.toString());
                RecordManager.getInstance().recordEvent("QRCodeLoginSuccess", mCurrentUserInfo.getUid());

                // On success the screen returns to the previous one, passing that screen's saved
                // bundle.
                goBack(getPreviousBundle());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.error("---UIObserver---   qrRequestLogin onError : " + errorMsg);
                // Code -1 is the only error that shows a toast here. Every error, -1 included, is
                // recorded with the uid and message.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(FragmentQrLoginConfirm.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordErrorEvent("QRCodeLoginError", mCurrentUserInfo.getUid(), errorMsg);
            }
        });
    }
}
