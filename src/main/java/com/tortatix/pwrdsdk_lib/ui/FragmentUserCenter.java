/*
 * Shows the signed-in account's user center: a header with avatar, name, ID and account-type logo,
 * a grid of function entries, and a change-account button. The account is read from SdkManager
 * when views are set up, and again when a returning fragment result asks for a refresh. If no
 * account is present at setup, the fragment closes itself. refreshView rebuilds the entry list,
 * the header and the grid together, and a language change reruns it along with the title texts.
 * Entry taps are routed by each entry's icon drawable id to record an event and then open another
 * fragment, a web page or a toast.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdkcore.base.common.resource.ResourceUtil;
import sdkcore.base.common.util.AvatarTransformation;
import sdkcore.base.common.util.ClickUtil;
import sdkcore.base.common.util.Logger;
import sdkcore.base.common.util.PreferenceUtil;
import sdkcore.base.common.util.ScreenUtil;
import sdkcore.base.common.util.ToastUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.login.helper.LoginHelper;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerGridItemDecoration;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentUserCenter extends BaseLanguageFragment {
    /**
     * DURATION and CLICK_TIMES are passed to ClickUtil.isContinuousClick for header taps, and the
     * device IDs are copied only when that call returns true.
     */
    private static final long DURATION = 2000;
    private static final int CLICK_TIMES = 5;
    private static final String TAG = "---FragmentUserCenter---";
    @ViewMapping(type = "id", str_ID = "btn_center_change_account")
    Button mBtnCenterChangeAccount;
    @ViewMapping(type = "id", str_ID = "img_center_account_type")
    ImageView mImgCenterAccountType;
    /**
     * Account snapshot from SdkManager, replaced in setViews and onFragmentResult; list building
     * and the header read its type, uid, name and avatar, so it must be non-null before
     * refreshView runs.
     */
    private UserInfo mCurrentUserInfo;
    @ViewMapping(type = "id", str_ID = "sdkHeadTitleView")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(type = "id", str_ID = "img_center_avatar")
    ImageView mImgCenterAvatar;
    @ViewMapping(type = "id", str_ID = "tv_center_name")
    TextView mTvCenterName;
    @ViewMapping(type = "id", str_ID = "tv_center_id")
    TextView mTvCenterId;
    /**
     * Entries for the grid, rebuilt as a new list on every refreshView and handed to the new
     * adapter.
     */
    private List<FunctionBean> mFunctionBeans;
    @ViewMapping(type = "id", str_ID = "rv_center_function")
    RecyclerView mRvCenterFunction;
    /**
     * Boolean bundle key; a fragment result carrying it as true makes this page reload the account
     * and redraw.
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";


    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A missing key reads as false, so results without it change nothing; a null account after
        // the reload also leaves the current view as it is.
        if(bundle != null){
            boolean needRefresh = bundle.getBoolean(USER_CENTER_NEED_REFRESH, false);
            if(needRefresh){
                Logger.debug(TAG+"back from bind view, need and need refresh");
                mCurrentUserInfo = SdkManager.getInstance().getCurrentUserInfo();
                if (mCurrentUserInfo != null) {
                    refreshView(mActivity);
                }
            }
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onInitView() {
        setViews();
    }

    @Override
    protected void onInitData() {

    }

    /**
     * 复制设备ID到剪切板
     */
    private void copyIDToClipboard() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData clipData = ClipData.newPlainText("ID", String.format("ndid:%s  udid:%s", DeviceUtils2.getNdid(mActivity), DeviceUtils2.getUdid(mActivity)));
        //添加ClipData对象到剪切板中
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_copy_id_hint"));
        }
    }

    /**
     * 打开帮助或法律条款网页
     */
    private void goToWebViewLoad(int type) {
        Bundle bundle = new Bundle();
        // Type 0 selects show type 1001 (the help caller passes 0); any other value selects 1002
        // (the legal caller passes 1).
        if (type == 0) {
            bundle.putInt("webview_show_type", 1001);
        } else {
            bundle.putInt("webview_show_type", 1002);
        }
        switchFragment(FragmentTitleWebView.class, bundle);
    }

    /**
     * 初始化点击事件
     */
    private void initOnClickAction() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the click is recorded, the preference flag stored and login state
                // cleared before the host listener hears of the logout with reason "ui_switch",
                // and this page is finished before the login flow starts. With no listener there
                // is no callback, but logout and login still happen.
                RecordManager.getInstance().recordChangeAccountClick();

                PreferenceUtil.put("preference_param_show_login_token", true);
                SdkManager.getInstance().clearLoginState();
                if (null != SdkManager.getInstance().getSdkListener()) {
                    SdkManager.getInstance().getSdkListener().onLogoutSuccess("ui_switch");
                }
                finishSelf();
                LoginHelper.startLogin();
            }
        });
    }

    /**
     * 初始化数据源
     */
    private void refreshDataForRefreshView() {
        mFunctionBeans = new ArrayList<>();
        FunctionBean bindBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_bind_account"), ResourceUtil.getString(mActivity, "global_lib_center_bind_account"));
        mFunctionBeans.add(bindBean);
        FunctionBean newBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_new_guest"), ResourceUtil.getString(mActivity, "global_lib_center_new_guest"));
        mFunctionBeans.add(newBean);
        // Type 0 is the guest type, so a guest gets five entries (bind, new guest, help, legal,
        // settings) and any other type gets six, with device manager third. getType must hold a
        // decimal integer, or parseInt throws.
        if (Integer.parseInt(mCurrentUserInfo.getType()) != 0) {
            //设备管理只针对非游客账号
            FunctionBean deviceBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_device_manager"), ResourceUtil.getString(mActivity, "global_lib_center_device_manager"));
            mFunctionBeans.add(deviceBean);
        }
        FunctionBean helpBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_help"), ResourceUtil.getString(mActivity, "global_lib_center_help"));
        mFunctionBeans.add(helpBean);
        FunctionBean legalBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_legal_item"), ResourceUtil.getString(mActivity, "global_lib_center_legal_item"));
        mFunctionBeans.add(legalBean);
        FunctionBean settingBean = new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_other_settings"), ResourceUtil.getString(mActivity, "global_lib_center_other_settings"));
        mFunctionBeans.add(settingBean);
    }

    /**
     * 刷新textView
     */
    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceUtil.getString(context, "global_lib_center_change_account"));
    }

    /**
     * 刷新页面
     */
    private void refreshView(Context context) {
        // The list is built first because setRecycleView hands mFunctionBeans to the new adapter;
        // the header is filled from mCurrentUserInfo in between.
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    /**
     * 设置recycleView的点击事件
     */
    private void setOnItemClickAction(int id) {
        //点击绑定账号
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_bind_account")) {
            RecordManager.getInstance().recordBindAccountClick();
            switchFragment(FragmentAccountBind.class, null);
        }
        //点击设备管理
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_device_manager")) {
            RecordManager.getInstance().recordDeviceManagerClick();
            switchFragment(FragmentDevicesManager.class, null);
        }
        // 点击帮助
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_help")) {
            RecordManager.getInstance().recordHelpClick();
            // A null or empty help URL shows a notice toast instead of opening the web page; the
            // tap is recorded either way.
            if (!TextUtils.isEmpty(SdkManager.getInstance().getHelpUrl())) {
                goToWebViewLoad(0);
            } else {
                ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
        }
        // 点击创建游客号
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_new_guest")) {
            //记录点击创建游客号
            RecordManager.getInstance().recordNewGuestClick();

            // Reads the account from SdkManager again rather than using the cached field, and with
            // no account nothing opens. A guest goes to FragmentEnsure, any other type to
            // FragmentCreateHint.
            if (SdkManager.getInstance().getCurrentUserInfo() != null) {
                if (Integer.parseInt(SdkManager.getInstance().getCurrentUserInfo().getType()) == 0) {
                    //当前是游客号
                    switchFragment(FragmentEnsure.class, null);
                } else {
                    //当前是非游客账号
                    switchFragment(FragmentCreateHint.class, null);
                }
            }

        }
        //点击法律条款
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_legal_item")) {
            RecordManager.getInstance().recordLegalClick();

            if (!TextUtils.isEmpty(SdkManager.getInstance().getLegalUrl())) {
                goToWebViewLoad(1);
            } else {
                ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }

        }
        // 点击其他设置
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_other_settings")) {
            RecordManager.getInstance().recordOtherSettingsClick();
            switchFragment(FragmentOtherSettings.class, null);
        }
    }

    /**
     * 设置recycleView
     */
    private void setRecycleView() {
        // Two columns in landscape, one in portrait; for example, six entries fill three rows in
        // landscape. A new adapter is built on each call, so the click listener is set again each
        // time.
        int spanCount = ScreenUtil.isLandscape(mActivity) ? 2 : 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        mRvCenterFunction.setLayoutManager(gridLayoutManager);
        CenterFunctionAdapter adapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
        mRvCenterFunction.setAdapter(adapter);
        mRvCenterFunction.addItemDecoration(new DividerGridItemDecoration(mActivity));
        adapter.setOnItemClickListener(new CenterFunctionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                setOnItemClickAction(id);
            }
        });
    }

    /**
     * 设置用户信息界面
     */
    private void setUserInfoView(Context context) {

        int type = Integer.parseInt(mCurrentUserInfo.getType());
        //空的话会抛出异常 需要做判断
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogoName(type))) {
            mImgCenterAccountType.setImageResource(ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogoName(type)));
        }
        // Guests show the guest label followed by the uid, such as "<guest label> 12345", and the
        // ID row is hidden. Other accounts show the name, or the uid when the name is empty, with
        // the ID row visible.
        if (type == 0) {
            mTvCenterName.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_guest"), mCurrentUserInfo.getUid()));
            mTvCenterId.setVisibility(View.GONE);
        } else {
            String name = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mTvCenterName.setText(name);
            mTvCenterId.setVisibility(View.VISIBLE);
        }
        // Set in both branches, so the ID row already holds the current uid if a later refresh
        // makes it visible. The avatar below uses one default drawable as both the loading
        // placeholder and the error fallback.
        mTvCenterId.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));

        //头像
        Glide.with(mActivity)
                .load(mCurrentUserInfo.getAvatar())
                .placeholder(ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar"))
                .error(ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar"))
                .transform(new AvatarTransformation(mActivity))
                .into(mImgCenterAvatar);
    }

    private void setViews() {
        // A missing account closes the page and returns before any listener or view is set up.
        // Otherwise the header callbacks are wired, the page is drawn, the change-account button
        // is armed and the texts are set.
        mCurrentUserInfo = SdkManager.getInstance().getCurrentUserInfo();
        if (mCurrentUserInfo == null) {
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        mSdkHeadTitleView.setOnClickHeaderListener(new SdkHeadTitleView.OnClickHeaderListener() {
            @Override
            public void onClickHeader() {
                if (ClickUtil.isContinuousClick(CLICK_TIMES, DURATION)) {
                    copyIDToClipboard();
                }
            }
        });

        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);
        //记录打开账号设置页面
        RecordManager.getInstance().recordUserCenterShow();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Rebuilds the entries and header with the new context's resources, then sets the title
        // and button texts, which refreshView does not touch.
        refreshView(context);
        refreshTextView(context);
    }

    /**
     * Entry model: the icon drawable id doubles as the key that setOnItemClickAction matches on,
     * and the text is the localized label.
     */
    public static class FunctionBean {
        String funcText;
        int functionImage;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public String getFuncText() {
            return funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }
    }
}
