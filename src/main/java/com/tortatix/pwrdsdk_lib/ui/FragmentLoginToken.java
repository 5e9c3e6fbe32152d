/*
 * Shows a quick-login screen for accounts saved on the device, so a stored token can be used
 * instead of typing credentials. On init it queries the local database asynchronously. If the
 * query returns nothing or fails, it switches to FragmentLogin; otherwise the first account
 * becomes current and the click handlers, account popup and labels are set up in that order. The
 * popup's adapter is handed the fragment's own account list and is notified after each deletion.
 * The login button sends the current account's token and uid to AccountApi.loginByToken. The
 * result then leads to account recovery, a bind hint, or a saved login, and the fragment finishes.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.common.base.res.ResourceUtil;
import sdk.common.base.utils.DateUtil;
import sdk.common.base.utils.DialogUtil;
import sdk.common.base.utils.Logger;
import sdk.common.base.utils.PreferenceUtil;
import sdk.common.base.utils.ToastUtil;
import sdk.common.base.utils.ViewUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.data.SP;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.db.DbManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.http.callback.BaseCallback;
import com.tortatix.pwrdsdk_lib.net.http.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLoginToken extends BaseLanguageFragment {
    private static final String TAG = "---FragmentLoginToken---";

    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;

    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;

    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;

    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;

    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;

    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;

    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;

    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;

    /**
     * Receives the same list instance as mAccountInfos in initPopupWindow, and is refreshed with
     * notifyDataSetChanged after each removal.
     */
    private TokenAdapter mTokenAdapter;
    /**
     * Width and height of the last-used account card, measured once in initPopupWindow and reused
     * to size and place the popup list each time it opens.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;
    /**
     * Filled once from the database query; shrinks only through notifyRecycle.
     */
    private List<AccountInfo> mAccountInfos;
    /**
     * The account whose token is used for login and whose name, type icon and last-login date are
     * shown; set in onNext, on a popup row click, or after the current account is deleted.
     */
    private AccountInfo mCurrentAccountInfo;
    private PopupWindow mTokenPopupWindow;
    private RecyclerView mRvTokenList;


    /**
     * A game-supplied token logo is used only if its decoded size is exactly this width and the
     * height below; any other size falls back to the built-in logo.
     */
    private static final int TOKEN_LOGO_WIDTH = 200;
    private static final int TOKEN_LOGO_HEIGHT = 50;
    /**
     * Caps the popup list height at three rows; more accounts scroll inside the list.
     */
    private static final int MAX_ITEM_COUNT = 3;

    public FragmentLoginToken() {
        // Created here so onNext can addAll into it.
        mAccountInfos = new ArrayList<>();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Re-applies localized strings and the current account's labels; initResourcesView reads
        // mCurrentAccountInfo.
        initResourcesView(context);
    }

    @Override
    protected void onInitView() {
        RecordManager.getInstance().recordTokenPageShow();
        getLocalAccountAndHandle();
    }

    @Override
    protected void onInitData() {
    }

    private void getLocalAccountAndHandle() {
        // 显示loading框
        LoadingDialog loadingDialog = DialogUtil.showLoadingDialog(mActivity);
        DbManager.getInstance().queryAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                // No stored accounts means there is nothing to offer, so the screen is replaced by
                // the normal login fragment.
                if (accountInfos == null || accountInfos.isEmpty()) {
                    switchFragment(FragmentLogin.class, null, 1);
                } else {
                    // The first account in the order DbManager returns becomes the default
                    // selection.
                    mAccountInfos.addAll(accountInfos);
                    mCurrentAccountInfo = mAccountInfos.get(0);
                    // Views are wired only once accounts exist, because refreshView and the labels
                    // dereference mCurrentAccountInfo.
                    setViews();
                }
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoadingDialog(loadingDialog);
                Logger.e(TAG + "DB query fail：" + e.getMessage());
                switchFragment(FragmentLogin.class, null, 1);
            }

            @Override
            public void onComplete() {
                DialogUtil.dismissLoadingDialog(loadingDialog);
            }
        });
    }

    private void setViews() {
        // initPopupWindow must run before any popup click, since it creates mTokenPopupWindow,
        // mRvTokenList and the measured card size the show-more handler uses.
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    private void initOnClickAction() {
        mBtnTokenLogin.setOnClickListener(v -> {
            RecordManager.getInstance().recordTokenLoginClick();
            tokenLogin();
        });
        mTvTokenLoginOtherWays.setOnClickListener(v -> {
            RecordManager.getInstance().recordOtherWaysClick();
            switchFragment(FragmentLogin.class, null);
        });
        mImgTokenLoginShowMore.setOnClickListener(v -> {
            RecordManager.getInstance().recordShowMoreClick();
            // The list height is the card height times min(account count, 3). For example, a 120px
            // card and 5 accounts give 360px, while 2 accounts give 240px.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mViewLastTokenWidth, mViewLastTokenHeight * (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT));
            mRvTokenList.setLayoutParams(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The negative vertical offset of one card height makes the popup open over the
                // card rather than below it. The four-argument overload, which adds a gravity
                // value, is called only from API 19 on.
                mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, 1);
            } else {
                mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight);
            }

        });
    }

    private void initPopupWindow() {
        mViewLastTokenWidth = ViewUtil.getViewWidth(mViewLastToken);
        mViewLastTokenHeight = ViewUtil.getViewHeight(mViewLastToken);
        View popView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceUtil.getStyleId(mActivity, "pop_anim_style"));
        mTokenPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup can dismiss it.
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mRvTokenList = popView.findViewById(ResourceUtil.getViewId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setTokenClickListener(new TokenAdapter.TokenClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting a row makes that account current, refreshes the card and closes the
                // popup; no login happens until the button is pressed.
                mCurrentAccountInfo = mAccountInfos.get(position);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(int position) {
                RecordManager.getInstance().recordDeleteTokenClick();
                // The local entry is removed after the server call returns, on success or on error
                // alike.
                deleteFromServer(mAccountInfos.get(position), position);
            }
        });

        mRvTokenList.setAdapter(mTokenAdapter);
        // The add-account row closes the popup before leaving, so it is not left showing over the
        // next fragment.
        popView.findViewById(ResourceUtil.getViewId(mActivity, "view_token_login_add")).setOnClickListener(v -> {
            RecordManager.getInstance().recordAddAccountClick();
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null);

        });
    }

    private void refreshView() {
        // The type icon changes only when ConvertUtil yields a non-empty drawable name for the
        // account type; otherwise the previous icon stays.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogoName(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceUtil.getDrawableId(mActivity, ConvertUtil.getTypeLogoName(mCurrentAccountInfo.getType())));
        }

        initResourcesView(mActivity);
    }


    @Override
    public void onBackPressed() {
        Logger.e("onBackPressed");
        // After the base class handles back, the game's login listener, if one is set, is told
        // that login was cancelled.
        super.onBackPressed();
        if (SdkManager.getInstance().getLoginListener() != null) {
            SdkManager.getInstance().getLoginListener().onLoginCancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the SdkManager flag that marks this screen as showing.
        SdkManager.getInstance().setTokenLoginShowing(false);
    }

    private void tokenLogin() {
        AccountApi.loginByToken(mActivity, mCurrentAccountInfo.getToken(), mCurrentAccountInfo.getUid(), new LoginCallback<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // A clientDeleted value of 1 routes to account recovery, passing the server's
                // message, uid and token. The early return skips the success record and
                // finishSelf.
                if (loginBean.getClientDeleted() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
                    bundle.putString("recovery_account_uid", loginBean.getUid());
                    bundle.putString("recovery_account_token", loginBean.getToken());
                    bundle.putBoolean("recovery_account_from_ui", true);
                    switchFragment(FragmentAccountRecovery.class, bundle);
                    return;
                } else {
                    // The bind hint is shown only when all four hold: the server sets
                    // useOpenBindLogic to 1, the login type is 0, the show-bind-hint preference is
                    // not turned off (default true), and the current time minus the bean's create
                    // time exceeds 259200 in DateUtil's units. In that case the bean is stored in
                    // SdkManager and the database, the token-login preference is set to false, and
                    // ActivityLogin is started with FragmentBindHint. Otherwise the login is saved
                    // through SP.
                    if (loginBean.getUseOpenBindLogic() == 1 && loginBean.getLoginType() == 0 && PreferenceUtil.getBoolean("preference_param_show_bind_hint", true) &&
                            ((DateUtil.currentTime() - loginBean.getCreateTime()) > 259200L)) {
                        SdkManager.getInstance().setBindLoginBean(loginBean);
                        DbManager.getInstance().saveAccount(loginBean);
                        PreferenceUtil.putBoolean("preference_param_show_login_token", Boolean.valueOf(false));
                        Bundle extra = new Bundle();
                        extra.putParcelable("bind_hint_loginbean", loginBean);
                        Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, extra);
                        mContext.startActivity(intent);
                    } else {
                        //保存登录信息
                        SP.saveLoginBean(mContext, loginBean);
                    }
                    // Recorded with the login type the server returned, for both the bind-hint and
                    // plain-save paths, before the fragment finishes.
                    RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecordType(loginBean.getLoginType()), loginBean.getUid(), "token");
                }
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.e(TAG + "tokenLogin error: code:" + code + "errorMsg:" + errorMsg);
                // Code 20001 opens the token-error screen with the current account's stored type,
                // and code -1 shows a toast. Any other code is only logged and recorded, and this
                // screen stays open.
                if (code == 20001) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", mCurrentAccountInfo.getType());
                    switchFragment(FragmentTokenErrorUI.class, bundle, 1);
                } else if (code == -1) {
                    ToastUtil.showToast(ResourceUtil.getString(FragmentLoginToken.this.mActivity, "global_lib_warm_prompt_hint"));
                }
                // Unlike the success record, the failure record uses the locally stored account
                // type.
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecordType(mCurrentAccountInfo.getType()), "token", code + ":" + errorMsg);
            }

            @Override
            protected String setTag() {
                // Ties the request to this fragment instance.
                return FragmentLoginToken.this.toString();
            }
        }, true);
    }


    private void deleteFromServer(final AccountInfo accountInfo, final int position) {
        AccountApi.deleteToken(mActivity, accountInfo.getToken(), accountInfo.getUid(), new BaseCallback<Object>(mActivity) {
            @Override
            protected void onSuccess(Object o) {
                Logger.i(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, position);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.e(TAG + "tokenDelete error: " + " code:" + code + "    errorMsg:" + errorMsg);
                notifyRecycle(accountInfo, position);
            }

            @Override
            protected String setTag() {
                return FragmentLoginToken.this.toString();
            }
        });
    }

    /**
     * Removes the account from the database and from the list by object equality, then refreshes
     * the adapter; the position argument is not consulted here.
     */
    private void notifyRecycle(AccountInfo accountInfo, int position) {
        DbManager.getInstance().deleteAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenAdapter.notifyDataSetChanged();
        // Accounts are matched by uid. If the deleted account was current and others remain, the
        // first remaining one becomes current; deleting any other account leaves the selection
        // unchanged.
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid())) {
            if (mAccountInfos.size() != 0) {
                mCurrentAccountInfo = mAccountInfos.get(0);
            }
        }
        // Deleting the last account closes the popup and falls back to FragmentLogin; otherwise
        // the card is redrawn for the possibly new current account.
        if (mAccountInfos.size() == 0) {
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, 1);
        } else {
            refreshView();
        }
    }


    private int getTokenLoginLogo() {
        // inJustDecodeBounds makes decodeResource fill only outWidth and outHeight without
        // allocating a bitmap, which is all checkLogoSize needs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int tokenLogo = ResourceUtil.getDrawableId(mActivity, "game_token_login_logo");
        // A zero id is treated as the game supplying no custom logo, and the built-in logo is
        // used.
        if (tokenLogo != 0) {
            BitmapFactory.decodeResource(getResources(), tokenLogo, options);
            // For example, a 200×50 logo is returned, while a 400×100 one fails the exact match
            // and the built-in logo is used instead.
            if (checkLogoSize(options.outWidth, options.outHeight)) {
                Logger.i(TAG + "setting token login logo success");
                return tokenLogo;
            }
        }
        Logger.i(TAG + "The game failed to set guest login logo");
        return ResourceUtil.getDrawableId(mActivity, "global_lib_token_login_logo");
    }

    private boolean checkLogoSize(int width, int height) {
        Logger.i(TAG + "游戏设置token登录logo；宽 = " + width + "\t高 = " + height);
        return TOKEN_LOGO_WIDTH == width && TOKEN_LOGO_HEIGHT == height;
    }


    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceUtil.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceUtil.getString(context, "global_lib_other_ways_login"));
        // Type 0 accounts are labelled with the localized guest word plus the uid; other types
        // show the stored name, or the uid when the name is empty.
        if (mCurrentAccountInfo.getType() == 0) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            String name = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(name);
        }
        // The last-login time is shown as month and day only, after the localized prefix.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(mActivity, "global_lib_last_login"), DateUtil.formatTime(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));
        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }
}
