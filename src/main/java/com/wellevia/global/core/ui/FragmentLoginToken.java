/*
 * Shows the saved-account quick login page: it loads locally stored accounts, preselects the first
 * and lets the user log in with it, pick another from a drop-down list, add a new account or
 * delete one. The handlers, popup and labels are set up only after the database query returns a
 * non-empty list; an empty list or a failed query goes straight to FragmentLogin. mAccountInfos is
 * the list TokenAdapter shows, so removals are followed by notifyDataSetChanged. A delete takes
 * two steps: the adapter row is stored in deletePos and the page switches to
 * FragmentTokenDeleteHint, then a confirming result in onFragmentResult runs the server call and
 * notifyRecycle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.DialogUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.adapter.TokenAdapter;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLoginToken extends BaseLoginFragment {
    /**
     * Accounts in query order; index 0 is the default current account, and this same list instance
     * is handed to TokenAdapter.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();

    @ViewMapping(str_ID = "global_close_token_login", type = "id")
    ImageView mCloseBtn;

    @ViewMapping(str_ID = "global_login_title", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_iv_token_login_logo", type = "id")
    ImageView mTokenLoginLogo;

    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;

    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;

    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;

    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;

    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;

    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;

    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;

    private RecyclerView mRvTokenList;

    /**
     * Caps the popup list height at three rows, so a longer list has to scroll inside the
     * RecyclerView.
     */
    private static final int MAX_ITEM_COUNT = 3;

    /**
     * Size of the last-account row, read once in initPopupWindow and reused for the popup width
     * and for the height of each row.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;

    private PopupWindow mTokenPopupWindow;
    private TokenAdapter mTokenAdapter;

    /**
     * Account shown on the page and used by the login button; it is null until the query returns a
     * non-empty list.
     */
    private AccountInfo mCurrentAccountInfo;

    /**
     * Adapter position waiting for delete confirmation, with -1 meaning none; it survives the
     * switch to the hint page because the result bundle holds only a flag.
     */
    private int deletePos = -1;

    private static final String TAG = "---FragmentLoginToken---";

    /**
     * Boolean result key; true confirms the pending delete, while an absent or false value leaves
     * deletePos as it is.
     */
    public static final String BUNDLE_CONFIRM_DELETE = "confirm_delete";

    @Override
    protected void onInitView() {
        super.onInitView();
        RecordManager.getInstance().recordTokenPageShow();

        getLocalAccountAndHandle();

        mTitleView.setLeftVisibility(View.GONE);
        mTitleView.setRightVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
            }

            // Closing counts as cancelling the login: any registered callback gets onLoginCancel
            // before the page finishes.
            @Override
            public void clickNavClose() {
                if (SdkSessionManager.getInstance().getLoginCallback() != null) {
                    SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                }
                finishSelf();
            }
        });

    }

    @Override
    protected void onInitData() {
    }

    /**
     * Removes the token on the server, then drops the account locally in both the success and the
     * error branch, so a failed request still removes it from the list and database.
     */
    private void deleteFromServer(AccountInfo info, final int pos) {
        AccountApi.requestWithToken(mActivity, info.getToken(), info.getUid(), new GameObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object obj) {
                LogUtils.d(TAG + "tokenDelete success");

                notifyRecycle(info, pos);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.e(TAG + "tokenDelete error: " + " code:" + code + "    errorMsg:" + errorMsg);

                notifyRecycle(info, pos);
            }

            @Override
            protected String setTag() {
                return FragmentLoginToken.this.toString();
            }
        });
    }

    /**
     * Deletes the account from the database, the shared list and the adapter. If it was the
     * current account and others remain, the first remaining one becomes current; if none remain,
     * the popup closes and the page falls back to FragmentLogin. Example: with A, B, C and A
     * current, deleting A leaves B, C and makes B current.
     */
    private void notifyRecycle(AccountInfo info, int pos) {
        AccountDbManager.getInstance().deleteAccount(info);
        mAccountInfos.remove(info);
        mTokenAdapter.notifyDataSetChanged();
        if (mCurrentAccountInfo.getUid().equals(info.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0);
        }
        if (mAccountInfos.size() == 0) {
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, 1);
        } else {
            refreshView();
        }
    }

    /**
     * The loading dialog is dismissed in onComplete or onError, not in onNext, and that includes
     * the early return for an empty list.
     */
    private void getLocalAccountAndHandle() {
        LoadingDialog loadingDialog = DialogUtil.showLoadingDialog(mActivity);
        // Saved accounts are stored and looked up by app id, as LoginFlowHelper.checkSavedAccounts
        // does before opening this page.
        String uid = AppConfigManager.getInstance().getAppId();
        AccountDbManager.getInstance().queryAccounts(uid, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> list) {
                // With nothing saved there is nothing to offer, so the page hands over to the
                // normal login page.
                if (list == null || list.isEmpty()) {
                    switchFragment(FragmentLogin.class, null, 1);
                    return;
                }

                mAccountInfos.addAll(list);

                mCurrentAccountInfo = mAccountInfos.get(0);

                setViews();

            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.dismissLoadingDialog(loadingDialog);
                LogUtils.e(TAG + "DB query fail：" + e.getMessage());
                switchFragment(FragmentLogin.class, null, 1);
            }

            @Override
            public void onComplete() {
                DialogUtil.dismissLoadingDialog(loadingDialog);
            }
        });
    }

    /**
     * Click handlers use mRvTokenList and mTokenPopupWindow, which initPopupWindow creates next,
     * and refreshView reads mCurrentAccountInfo, which the caller sets first.
     */
    private void setViews() {
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    private void initOnClickAction() {
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordManager.getInstance().recordTokenLogin();
                // Uses whichever account is current when the button is clicked, not the one
                // current when the listener was set.
                tokenLogin(mActivity, FragmentLoginToken.this, mCurrentAccountInfo);
            }
        });
        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordManager.getInstance().recordOtherWaysClick();
                switchFragment(FragmentLogin.class, null);
            }
        });

        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordManager.getInstance().recordShowMoreClick();
                // One row per account, up to MAX_ITEM_COUNT rows: with a 48-pixel row, 2 accounts
                // give 96 pixels and 5 accounts stop at 3 rows, 144 pixels.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mViewLastTokenWidth, (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT) * mViewLastTokenHeight);
                mRvTokenList.setLayoutParams(layoutParams);
                // The negative y offset lifts the popup by one row so it opens over the
                // last-account row instead of below it.
                mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);
            }
        });
    }

    /**
     * The type icon changes only when ConvertUtil maps the type to a non-empty logo name;
     * otherwise the previous icon stays. All texts and the main logo are then redrawn.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(ConvertUtil.server2ClientLogoName(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceHelper.getDrawableId(mActivity, ConvertUtil.server2ClientLogoName(mCurrentAccountInfo.getType())));
        }

        initResourcesView(mActivity);
    }

    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceHelper.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceHelper.getString(context, "global_lib_other_ways_login"));
        // Type 0 shows the guest label followed by the uid; any other type shows the stored name,
        // or the uid when the name is empty.
        if (mCurrentAccountInfo.getType() == 0) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            String accountName = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(accountName);
        }
        // Last-login label followed by the stored time formatted as month-day, such as 03-14.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceHelper.getString(mActivity, "global_lib_last_login"), DateUtils.formatDate(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));
        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    /**
     * A drawable named game_token_login_logo takes priority whenever its id is non-zero; otherwise
     * one of two built-in logos is chosen by Constant.isMapItwHost().
     */
    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int localLogoId = ResourceHelper.getDrawableId(mActivity, "game_token_login_logo");
        if (localLogoId != 0) {
            return localLogoId;
        } else {
            LogUtils.d(TAG + "The game failed to set guest login logo");
            return ResourceHelper.getDrawableId(mActivity,
                    Constant.isMapItwHost() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
        }
    }

    /**
     * Builds the popup once: it is as wide as the last-account row, wraps its height, dismisses on
     * an outside touch, and its add button dismisses the popup and leaves for FragmentLogin.
     */
    private void initPopupWindow() {
        mViewLastTokenWidth = DensityUtil.getViewWidth(mViewLastToken);
        mViewLastTokenHeight = DensityUtil.getViewHeight(mViewLastToken);
        View view = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutRes(mActivity, "global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(view, mViewLastTokenWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceHelper.getStyleId(mActivity, "pop_anim_style"));
        mTokenPopupWindow.setOutsideTouchable(true);
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mRvTokenList = view.findViewById(ResourceHelper.getViewId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setClickListener(new TokenAdapter.OnTokenActionListener() {
            @Override
            public void onItemClick(int pos) {
                // Picking a row only changes the current account and redraws the page; the login
                // still waits for the login button.
                FragmentLoginToken.this.mCurrentAccountInfo = mAccountInfos.get(pos);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(int pos) {
                RecordManager.getInstance().recordTokenDelete();
                // Only the position is remembered here; the delete itself waits for the result
                // that comes back through onFragmentResult.
                deletePos = pos;

                mTokenPopupWindow.dismiss();
                switchFragment(FragmentTokenDeleteHint.class, null);
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);
        Button btnAddNewToken = view.findViewById(ResourceHelper.getViewId(mActivity, "view_token_login_add"));
        btnAddNewToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordManager.getInstance().recordAddNewToken();
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }

                switchFragment(FragmentLogin.class, null);
            }
        });

        staticResUpdate(btnAddNewToken, "global_lib_add_new_token");
    }

    /**
     * Deletes only when the flag is true and a position is stored, then clears deletePos so a
     * repeated confirming result does nothing; a null bundle is ignored.
     */
    @Override
    protected void onFragmentResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        boolean isConfirmDelete = bundle.getBoolean(BUNDLE_CONFIRM_DELETE, false);

        if (isConfirmDelete) {
            if (deletePos != -1) {
                deleteFromServer(mAccountInfos.get(deletePos), deletePos);
                deletePos = -1;
            }
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    /**
     * The base class handles the press first, then any registered login callback gets
     * onLoginCancel.
     */
    @Override
    public void onBackPressed() {
        LogUtils.e("onBackPressed");
        super.onBackPressed();
        if (SdkSessionManager.getInstance().getLoginCallback() != null) {
            SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
        }
    }
}
