/*
 * First login screen, built from the session manager's login type list with guest (0) appended
 * when it is missing. Up to four fixed buttons each get an icon, prefixed text and a click that
 * goes to handleLoginType. The session's privacy type and the final list size then pick which
 * views are hidden and the margins applied through one reused ConstraintSet. initLoginBtn must run
 * before initPrivacyView, because adding guest changes the size those layout branches test. A
 * game-supplied guest logo is used only at exactly 250x64; otherwise the library logo is shown.
 * Backing out of the last fragment reports a login cancel, and destroy clears the session's
 * showing flag.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 登录首界面
 */
public class FragmentLogin extends BaseLoginFragment {


    private static final String TAG = "---FragmentLogin---";
    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button mGlobalBtnLoginAbove;
    @ViewMapping(str_ID = "global_btn_login_middle", type = "id")
    Button mGlobalBtnLoginMiddle;
    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button mGlobalBtnLoginBottom;
    @ViewMapping(str_ID = "global_btn_login_fourth", type = "id")
    Button mGlobalBtnLoginFourth;
    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    TextView mGlobalTvLoginOther;
    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    StyleTextView mGlobalTvPrivacy;
    @ViewMapping(str_ID = "global_img_login_other", type = "id")
    ImageView mGlobalImgLoginOther;
    @ViewMapping(str_ID = "global_cc_login", type = "id")
    ConstraintLayout mGlobalCcLogin;
    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGuestLoginLogo;
    /**
     * Reused by every layout branch; each use starts with clone, which copies the layout's current
     * constraints, so only the margins set afterwards differ.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private List<Integer> mLoginTypes = new ArrayList<>();
    /**
     * Compared against decoded pixel bounds, so these are pixel sizes, not dp.
     */
    private static final int TOKEN_LOGO_HEIGHT = 64;//登录logo垂直方向尺寸
    private static final int TOKEN_LOGO_WIDTH = 250;//登录logo水平方向尺寸

    @Override
    public void onBackPressed() {
        // The cancel callback fires only when this is the last fragment; super runs in both cases.
        if (currentFragmentIsTheLastOne(this)) {
            // 处理监听事件
            if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the showing flag on destroy, whatever way the view was closed. The session keeps
        // this "login view open" latch (set by UiPlatform.openLogin).
        SdkSessionManager.getInstance().setLoginViewShowing(false);
    }


    private int getGuestLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        int logoID = ResourceHelper.getDrawableId(mActivity, "game_guest_login_logo");
        // A resource id of 0 means the game drawable was not found, so decoding is skipped and the
        // library logo is used.
        if (logoID != 0) {
            BitmapFactory.decodeResource(getResources(), logoID, options);

            if (checkLogoSize(options.outWidth, options.outHeight)) {
                LogUtils.debug(TAG + "setting guest login logo success");
                return logoID;
            }
        }

        LogUtils.debug(TAG + "The game failed to set guest login logo");
        return ResourceHelper.getDrawableId(mActivity, "global_lib_login_logo");
    }

    private boolean checkLogoSize(int width, int height) {
        LogUtils.debug(TAG + "游戏设置guest登录logo；宽：" + width + "\t高：" + height);
        // The match must be exact: 250x64 passes, while 500x128 or 250x65 falls back to the
        // library logo.
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }


    @Override
    protected void onInitData() {
        List<Integer> loginTypes = SdkSessionManager.getInstance().getLoginTypes();

        // It fills only while empty, so re-initialising does not duplicate types; a null session
        // list leaves it empty.
        if (mLoginTypes.size() == 0 && loginTypes != null) {
            mLoginTypes.addAll(SdkSessionManager.getInstance().getLoginTypes());
        }
    }

    @Override
    protected void onInitView() {
        RecordManager.getInstance().viewOpenLogin();
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_login_view";
    }


    /**
     * The icon goes in the left compound slot. The text joins the prefix string and the type's
     * name string with one space. loginType is final so the click listener can capture it.
     */
    private void setLoginButton(final Button button, final int loginType) {
        button.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDrawable(mActivity,
                        ResourceHelper.getDrawableId(mActivity, ConvertUtil.server2ClientLogoName(loginType))),
                null,
                null,
                null);
        button.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceHelper.getString(mActivity, "global_lib_view_login_prefix"),
                ResourceHelper.getString(mActivity, ConvertUtil.server2ClientLoginTextName(loginType))));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLoginType(loginType);
            }
        });
    }

    private void initLoginBtn() {
        // An empty list returns before guest is added, so no button is filled and the size stays
        // 0. The privacy layout then takes its fallback branches.
        if (mLoginTypes.isEmpty()) {
            LogUtils.info("登录类型列表为空");
            return;
        }
        // 添加游客登录按钮
        // The configured list may already hold guest (0), as FragmentLoginOtherWays expects, so it
        // is added only when missing; otherwise guest would get two buttons.
        if (!mLoginTypes.contains(0)) {
            // Guest is appended, not inserted, so it lands after the configured types: [7, 8]
            // becomes [7, 8, 0], giving above=7, middle=8, bottom=guest.
            mLoginTypes.add(0);
        }
        LogUtils.info(mLoginTypes.toString());
        // Buttons are filled in list order, one per index up to 3. Entries past the fourth get no
        // button on this screen.
        setLoginButton(mGlobalBtnLoginAbove, mLoginTypes.get(0));

        if (mLoginTypes.size() > 1) {
            setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(1));
        }
        if (mLoginTypes.size() > 2) {
            setLoginButton(mGlobalBtnLoginBottom, mLoginTypes.get(2));
        }
        // 展示第4个登录按钮
        if (mLoginTypes.size() > 3) {
            setLoginButton(mGlobalBtnLoginFourth, mLoginTypes.get(3));
        }
    }

    /**
     * 0 is guest, 7 phone, 8 email, 13 migration code, 18 share code, 26 guest password; every
     * other value goes to third-party auth. This mapping is the one in FragmentLoginOtherWays
     * (the configured list carries 8, 18 and 26 too, which must not reach thirdAuth).
     */
    private void handleLoginType(int loginType) {
        if (loginType == 0) { // 游客登录
            guestLogin(mActivity, this);
        } else if (loginType == 7) {
            phoneLogin(mActivity, this);
        } else if (loginType == 8) {
            emailLogin(mActivity, this);
        } else if (loginType == 13) {
            migrationCodeLogin(mActivity, this);
        } else if (loginType == 18) {
            shareCodeLogin(mActivity, this);
        } else if (loginType == 26) {
            guestPasswordLogin(mActivity, this);
        } else {
            thirdAuth(mActivity, this, loginType);
        }
        // Recorded after the flow is started, for every type, using the click event name mapped
        // from the type.
        RecordManager.getInstance().recordLoginType(ConvertUtil.server2ClickLoginEventName(loginType));
    }

    /**
     * 显示或隐藏协议文本
     */
    private void initPrivacyView() {
        // Show types 0 and 1 hide the privacy text; any other value shows it. The config
        // privacyType is kept by the session (UiPlatform reads it the same way).
        if (SdkSessionManager.getInstance().getPrivacyType() == 0 || SdkSessionManager.getInstance().getPrivacyType() == 1) {
            hideVPrivacyView();
        } else {
            showPrivacyView();
        }
    }

    /**
     * Lays out the screen without privacy text, keyed on the list size after guest was added. With
     * 2 types the bottom button and the other-ways entry go; 3 and 4 also hide the entry. Any
     * other size, including 0, 1 or 5 and more, keeps the entry with tighter margins.
     */
    private void hideVPrivacyView() {
        mGlobalTvPrivacy.setVisibility(View.GONE);
        if (mLoginTypes.size() == 2) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(50));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(28));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 3) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(20));
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(15));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(15));
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(10));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 4) {
            // Only this branch shows the fourth button and chains the bottom button above it with
            // an 8dp gap.
            mGlobalBtnLoginFourth.setVisibility(View.VISIBLE);
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.connect(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, mGlobalBtnLoginFourth.getId(), ConstraintSet.TOP, DensityUtil.dp2px(8));
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(8));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(8));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else {
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalTvLoginOther.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(5));
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(5));
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(10));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(10));
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(4));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
    }

    /**
     * Lays out the screen with privacy text. Size 2 drops the bottom button and the other-ways
     * entry. Any size up to 3, including 0 and 1, hides the entry. Larger lists keep the entry and
     * tighten the spacing above and below the buttons.
     */
    private void showPrivacyView() {
        //展示协议内容
        if (mLoginTypes.size() == 2) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(24));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(16));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() <= 3) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalImgLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(10));
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(10));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(10));
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(10));
        } else {
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(5));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(5));
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(4));
        }
        // Commits the margins chosen by whichever branch ran; the size-2 branch has already
        // applied the same set once.
        applyConstraintSet.applyTo(mGlobalCcLogin);
        String content = SdkSessionManager.getInstance().getPrivacyContent();
        // Without privacy content the text view is shown but left unfilled. The config gives one
        // plain text, so the whole text is the link, as on FragmentLegalTerms.
        if (null != content) {
            mGlobalTvPrivacy.setAllText(content)
                    .setSubOneText(content)
                    .setSubOneListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the agreement URL plus the html suffix string; the page
                            // records the privacy view itself.
                            Bundle bundle = new Bundle();
                            // The show-type extra tells FragmentTitleWebView which page to load,
                            // here the login privacy page.
                            bundle.putInt(FragmentTitleWebView.WEBVIEW_SHOW_TYPE, FragmentTitleWebView.LOGIN_PRIVACY_VIEW);
                            switchFragment(FragmentTitleWebView.class, bundle);
                        }
                    })
                    .complete();
        }
    }


    /**
     * 点击弹出其余登录
     */
    private void initOtherWayClick() {
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It opens the grid of all channels with no arguments; that screen builds its own
                // list from SdkDataCenter.
                switchFragment(FragmentLoginOtherWays.class, null);
            }
        });
    }

    /**
     * Does nothing; button texts are set only in setLoginButton during init and are not refreshed
     * here.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }


}
