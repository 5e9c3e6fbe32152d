/*
 * Drives the account screen: it shows the signed-in user's name, id, avatar and login-type badge
 * above a grid of options built from the current session. onInitData reads the share-code and
 * guest flags from the arguments and caches the session's user; onInitView then calls setViews,
 * which wires the click handlers and runs refreshView. refreshView rebuilds the option list, then
 * the user header, then the adapter, in that order. It runs again after a language change, after a
 * child screen returns a result with the refresh flag, and after a return from the APJ settings
 * activity. Option clicks are routed by icon drawable id to child fragments, web views, the QR
 * scanner or a URL opener, and a local broadcast ending in .CLOSE_USER_CENTER finishes the hosting
 * activity.
 */
package com.wellevia.global.core.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.DisplayUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.adapter.CenterFunctionAdapter;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.activitysdk.ActivitySdkManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.QrScanLauncher;
import com.wellevia.global.core.ui.apj.FragmentAPJSettings;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserCenter extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUserCenter---";

    /**
     * Argument and result-bundle keys. The share and guest flags are read both from the fragment
     * arguments in onInitData and from a result bundle in onFragmentResult. A result bundle is
     * applied only when the refresh key in it is true.
     */
    public static final String IS_EXIST_SHARE_CODE = "isExitShareCode";// 是否存在分享码
    public static final String IS_EXIST_GUEST_CODE = "isExistGuestCode";// 是否存在游客账号
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;
    @ViewMapping(str_ID = "global_user_info", type = "id")
    ConstraintLayout cLayoutUserInfo;
    @ViewMapping(str_ID = "img_copy_uid", type = "id")
    ImageView mCopyUid;
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;
    @ViewMapping(str_ID = "tv_sdk_version", type = "id")
    TextView mSDKVersion;
    @ViewMapping(str_ID = "img_dev_log", type = "id")
    ImageView mImgDevLog;
    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "group_login", type = "id")
    Group mLoginGroup;
    @ViewMapping(str_ID = "tv_not_login", type = "id")
    TextView mTvNotLogin;
    @ViewMapping(str_ID = "tv_center_hint_id", type = "id")
    TextView mTvCenterHintId;
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;

    /**
     * Created on the first setRecycleView call and reused after that, so later refreshes only swap
     * its list.
     */
    CenterFunctionAdapter centerFunctionAdapter;
    /**
     * Finishes the whole hosting activity, not just this fragment, when the close broadcast
     * registered in onInitData arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mActivity.finish();
        }
    };

    /**
     * A new list is built by every refreshDataForRefreshView call. The adapter receives it either
     * at construction or through replaceFunctions.
     */
    private List<FunctionBean> mFunctionBeans;
    /**
     * Cached copy of the session's user; null means logged out. A null user changes the header,
     * the option list and the change-account button, and makes onResume and a language refresh
     * close the screen.
     */
    private UserInfo mCurrentUserInfo;

    /**
     * Option codes checked against the session's hidden user-center options; an item is left out
     * when its code is in that list.
     */
    private int OPTIONS_BIND = 1;
    private int OPTIONS_PASSWORD = 2;
    private int OPTIONS_QR_LOGIN = 3;
    private int OPTIONS_LEGAL = 4;
    private int OPTIONS_DEVICE = 5;
    private int OPTIONS_NEW_GUEST = 6;
    private int OPTIONS_GUEST_DELETE = 7;
    private int OPTIONS_OTHER_SETING = 8;
    private int OPTIONS_replenishment = 9;
    private int OPTIONS_SHARE_CREATE = 10;
    private int OPTIONS_SHARE_MANAGER = 11;
    private int OPTIONS_APJ = 12;
    private int OPTIONS_LOG = 13;

    /**
     * When share codes are enabled, true shows the share-code manager item and false shows the
     * create item.
     */
    private boolean isExitShareCode = false; // 是否存在分享码
    private boolean isExistGuestAct = false; // 是否存在游客账号

    /**
     * Set before the APJ settings activity is launched, so that onResume rebuilds the view once on
     * return and then clears it.
     */
    private boolean refreshViewOnResume = false;

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // Missing share or guest keys default to false. The user is re-read from the session so
        // the header and options reflect whatever user the session holds now.
        if (bundle != null && bundle.getBoolean(USER_CENTER_NEED_REFRESH, false)) {
            LogUtils.info(TAG + "back from bind view, need and need refresh bundle=" + bundle.toString());
            isExitShareCode = bundle.getBoolean(IS_EXIST_SHARE_CODE, false);
            isExistGuestAct = bundle.getBoolean(IS_EXIST_GUEST_CODE, false);
            this.mCurrentUserInfo = SdkSessionManager.getInstance().getCurrentUserInfo();
            refreshView(mActivity);
        }
    }

    @Override
    protected void onInitData() {
        // Missing argument keys read as false.
        if (getArguments() != null) {
            isExitShareCode = getArguments().getBoolean(IS_EXIST_SHARE_CODE);
            isExistGuestAct = getArguments().getBoolean(IS_EXIST_GUEST_CODE);
        }
        this.mCurrentUserInfo = SdkSessionManager.getInstance().getCurrentUserInfo();
        //接收到广播关闭用户中心
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, new IntentFilter(mActivity.getPackageName() + ".CLOSE_USER_CENTER"));
    }

    /**
     * The close receiver registered in onInitData is released with the screen, so it does not
     * outlive its activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one return triggers only one rebuild. The
        // cached user is used as is, and a null user closes the screen instead of re-rendering.
        if (refreshViewOnResume) {
            refreshViewOnResume = false;
            if (mCurrentUserInfo == null) {
                LogUtils.warn(TAG + "onResume mCurrentUserInfo is null");
                finishSelf();
                return;
            }
            refreshView(mActivity);
        }
    }

    private void setViews() {
        // The version label is a fixed string formatted with a leading v.
        mSDKVersion.setText(String.format("v%s", "4.22.0"));
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        // Only the close action is handled; the back action does nothing here.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                goBack();
            }

            @Override
            public void clickNavBack() {

            }
        });

        mCopyUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the cached user's uid as plain text labelled uid. The confirmation toast
                // shows only when the clipboard service is available.
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                //创建ClipData对象
                ClipData clipData = ClipData.newPlainText("uid", mCurrentUserInfo.getUid());
                //添加ClipData对象到剪切板中
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_copy_uid_hint"));
                }
            }
        });
        // Order matters: refreshView builds the list and header before the title texts are set and
        // before the change-account and version-tap handlers are wired. The enter event is
        // recorded once per view setup.
        refreshView(mActivity);
        refreshTextView(mActivity);
        initChangeAccount();// 初始化切换账号
        initSDKVersion();
        RecordManager.getInstance().recordEnterUserCenter(); // 自定义打点 - 进入用户中心
    }

    private void refreshView(Context context) {
        // The option list must be rebuilt before setRecycleView, which hands mFunctionBeans to the
        // adapter.
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // A logged-out state closes the screen rather than re-rendering it.
        if (mCurrentUserInfo == null) {
            //理论不会更新字
            LogUtils.warn(TAG + "refreshViewForLanguageChanged mCurrentUserInfo is null");
            finishSelf();
            return;
        }
        refreshView(context);
        refreshTextView(context);
    }

    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceHelper.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceHelper.getString(context, "global_lib_center_change_account"));
        mTvNotLogin.setText(ResourceHelper.getString(context, "global_lib_center_not_login"));
    }

    /**
     * Rebuilds the option list from scratch on every refresh. A logged-out user sees only the
     * legal item and, when allowed, the upload-log item; every option is also dropped when its
     * code is in the session's hidden options.
     */
    private void refreshDataForRefreshView() {
        this.mFunctionBeans = new ArrayList<>();
        List<Integer> hiddenOptions = SdkSessionManager.getInstance().getHiddenUserCenterOptions();
        UserInfo modelInfo = mCurrentUserInfo;
        // When logged out there are at most two items: legal, then upload log.
        if (modelInfo == null) {
            if (!hiddenOptions.contains(OPTIONS_LEGAL)) {
                this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item"), ResourceHelper.getString(mActivity, "global_lib_center_legal_item")));
            }
            // The upload-log item needs a switch value of 1, a non-empty URL, the log code not
            // hidden and the activity SDK available.
            if (SdkSessionManager.getInstance().getConfig().getUploadLogSwitch() == 1 && !TextUtils.isEmpty(SdkSessionManager.getInstance().getConfig().getUploadLogUrl()) && !hiddenOptions.contains(OPTIONS_LOG)) {
                if (ActivitySdkManager.isActivitySdkAvailable()) { // 第三方没有对接上传日志回调，不显示
                    this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_upload_log"), ResourceHelper.getString(mActivity, "global_lib_center_upload_log")));
                }
            }
        } else {

            // Login type codes arrive as strings, so a non-numeric value throws
            // NumberFormatException here. Type 18 keeps only the legal item, and type 0 gets no QR
            // or device items.
            int loginType = Integer.parseInt(modelInfo.getType());

            // Example: type 24 with nothing hidden, QR supported, share codes enabled with no
            // existing code, no pending orders and log upload off. The list becomes bind, APJ
            // settings, QR login, share create, legal, device manager, other settings.
            if (loginType != 18) {
                if (!hiddenOptions.contains(OPTIONS_BIND)) {
                    this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_bind_account"), ResourceHelper.getString(mActivity, "global_lib_center_bind_account")));
                }
                // 登录方式是apj
                if (loginType == 24) {
                    if (!hiddenOptions.contains(OPTIONS_APJ)) { // apj下有可能不展示
                        this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_apj_setting"), ResourceHelper.getString(mActivity, "global_lib_center_apj_setting_txt")));
                    }
                }
                // Types 7 and 8 show the password item only when the session has a non-empty
                // public key. If the key is missing or the item is hidden, the key state is logged
                // instead.
                if (loginType == 7 || loginType == 8) {
                    boolean hasPublicKey = !TextUtils.isEmpty(SdkSessionManager.getInstance().getPublicKey());
                    if (hasPublicKey && !hiddenOptions.contains(OPTIONS_PASSWORD)) {
                        this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_pwd_setting"), ResourceHelper.getString(mActivity, "global_lib_set_pwd_item")));
                    } else {
                        LogUtils.info(TAG + "login type is " + loginType + ",but hasPublicKey=" + hasPublicKey + ",don't show change pwd item");
                    }
                }
            }

            if (loginType != 0 && loginType != 18) {
                if (isSupportQr()) {
                    if (!hiddenOptions.contains(OPTIONS_QR_LOGIN)) {
                        this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_qr_login_item"), ResourceHelper.getString(mActivity, "global_lib_center_qr_login_item")));
                    }
                }
            }

            if (loginType != 18) {
                // At most one share item can appear: the manager item when a code exists, the
                // create item otherwise.
                if (SdkSessionManager.getInstance().isShareCodeEnabled()) {
                    if (isExitShareCode) {
                        if (!hiddenOptions.contains(OPTIONS_SHARE_MANAGER)) {
                            this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_share_manager"), ResourceHelper.getString(mActivity, "global_lib_center_share_manager")));
                        }
                    } else {
                        if (!hiddenOptions.contains(OPTIONS_SHARE_CREATE)) {
                            this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_share_create"), ResourceHelper.getString(mActivity, "global_lib_center_share_create")));
                        }
                    }
                }
            }

            // Legal is the only item added for every login type when it is not hidden, so type 18
            // ends with just this one item.
            if (!hiddenOptions.contains(OPTIONS_LEGAL)) {
                this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item"), ResourceHelper.getString(mActivity, "global_lib_center_legal_item")));
            }


            if (loginType != 18) {
                if (loginType != 0) {
                    if (!hiddenOptions.contains(OPTIONS_DEVICE)) {
                        this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_device_manager"), ResourceHelper.getString(mActivity, "global_lib_center_device_manager")));
                    }
                }

                if (!hiddenOptions.contains(OPTIONS_OTHER_SETING)) {
                    this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_other_settings"), ResourceHelper.getString(mActivity, "global_lib_center_other_settings")));
                }

                // Replenishment shows only when the session holds a non-null, non-empty order
                // list.
                if (SdkSessionManager.getInstance().getReplenishmentOrders() != null && !SdkSessionManager.getInstance().getReplenishmentOrders().isEmpty()) {
                    if (!hiddenOptions.contains(OPTIONS_replenishment)) {
                        this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_replenishment_item"), ResourceHelper.getString(mActivity, "global_lib_center_replenishment_item")));
                    }
                }
                // Same upload-log checks as the logged-out branch, in a different order.
                if (SdkSessionManager.getInstance().getConfig().getUploadLogSwitch() == 1 && !TextUtils.isEmpty(SdkSessionManager.getInstance().getConfig().getUploadLogUrl())) {
                    if (!hiddenOptions.contains(OPTIONS_LOG)) {
                        if (ActivitySdkManager.isActivitySdkAvailable()) { // 第三方没有对接上传日志回调，不显示
                            this.mFunctionBeans.add(new FunctionBean(ResourceHelper.getDrawableId(mActivity, "global_common_center_upload_log"), ResourceHelper.getString(mActivity, "global_lib_center_upload_log")));
                        }
                    }
                }

            }
        }
    }


    private void setUserInfoView(Context context) {
        // When logged out, the login group and id hint are hidden and the not-logged-in text is
        // shown.
        if (mCurrentUserInfo == null) {
            mTvNotLogin.setVisibility(View.VISIBLE);
            mTvCenterHintId.setVisibility(View.GONE);
            mTvNotLogin.setText(ResourceHelper.getString(context, "global_lib_center_not_login"));
            mLoginGroup.setVisibility(View.GONE);
        } else {
            mTvNotLogin.setVisibility(View.GONE);
            mLoginGroup.setVisibility(View.VISIBLE);
            mTvCenterHintId.setVisibility(View.VISIBLE);
            int loginType = Integer.parseInt(mCurrentUserInfo.getType());
            // The badge is set only when the type maps to a non-empty logo name; otherwise the
            // image already in the view stays.
            if (!TextUtils.isEmpty(ConvertUtil.server2ClientLogoName(loginType))) {
                mImgCenterAccountType.setImageResource(ResourceHelper.getDrawableId(context, ConvertUtil.server2ClientLogoName(loginType)));
            }
            // Guests (type 0) get a localized guest label. Other types show their name, falling
            // back to the uid when the name is empty.
            if (loginType == 0) {
                mTvCenterName.setText(ResourceHelper.getString(context, "global_lib_guest"));
            } else {
                String name = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
                mTvCenterName.setText(name);
            }
            mTvCenterId.setText(mCurrentUserInfo.getUid());
            // The avatar loads through Glide and is cropped to a circle. The default avatar
            // drawable serves as both the placeholder and the error image.
            Glide.with(context).load(mCurrentUserInfo.getAvatar()).
                    apply(RequestOptions.errorOf(ResourceHelper.getDrawableId(mActivity, "global_common_center_avatar"))).
                    apply(RequestOptions.placeholderOf(ResourceHelper.getDrawableId(mActivity, "global_common_center_avatar"))).
                    apply(RequestOptions.circleCropTransform()).into(mImgCenterAvatar);
        }
    }

    private void setRecycleView() {
        if (centerFunctionAdapter == null) {
            // Landscape uses two columns and portrait one. Orientation is read only here, so the
            // layout and spacing keep the values from the first build.
            boolean isHorizontal = DisplayUtil.isLandscape(mActivity);
            int spanCount = isHorizontal ? 2 : 1;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
            mRvCenterFunction.setLayoutManager(gridLayoutManager);
            centerFunctionAdapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
            mRvCenterFunction.setAdapter(centerFunctionAdapter);
            // The decoration is added only with the first adapter, so repeated refreshes do not
            // stack spacing.
            mRvCenterFunction.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(6.0F)));
            centerFunctionAdapter.setListener(new CenterFunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    setOnItemClickAction(position);
                }
            });
        } else {
            // Later refreshes pass the newly built list to the existing adapter.
            centerFunctionAdapter.replaceFunctions(mFunctionBeans);
        }
    }

    /**
     * The incoming value is matched against drawable ids, the same ids each FunctionBean was built
     * with, so an item's icon doubles as its key. The branches are separate ifs checked one after
     * another.
     */
    private void setOnItemClickAction(int position) {
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_bind_account")) {
            //绑定账号
            RecordManager.getInstance().recordClickBindAccount();
            switchFragment(FragmentAccountBind.class, getArguments());
        }
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_apj_setting")) {
            //去apj密码管理
            refreshViewOnResume = true;
            Intent starter = ActivityPhone.getIntent(mActivity, FragmentAPJSettings.class, null);
            mActivity.startActivity(starter);
        }
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_device_manager")) {
            //设备管理
            RecordManager.getInstance().recordClickDeviceManager();
            // Device manager and share-code manager open the same fragment, told apart by the
            // share_code_manager flag.
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", false);
            switchFragment(FragmentDevicesManager.class, bundle);
        }
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_help")) {
            //帮助
            RecordManager.getInstance().recordClickHelp();
            // Help and legal both need a non-empty URL from the session; otherwise a prompt toast
            // is shown.
            boolean isUrl = !TextUtils.isEmpty(SdkSessionManager.getInstance().getHelpUrl());
            if (isUrl) {
                goToWebViewLoad(0);
            } else {
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_common_warm_prompt_hint"));
            }

        }
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_new_guest")) {
            // 新游客
            RecordManager.getInstance().recordClickNewGuest();
            // Nothing happens without a session user. Guests (type 0) go to a confirmation screen
            // and other types go to a create hint.
            if (SdkSessionManager.getInstance().getCurrentUserInfo() != null) {
                int loginType = Integer.parseInt(SdkSessionManager.getInstance().getCurrentUserInfo().getType());
                if (loginType == 0) {
                    switchFragment(FragmentEnsure.class, null);
                } else {
                    switchFragment(FragmentCreateHint.class, null);
                }
            }
        }
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_legal_item")) {
            //法律信息
            // 自定义打点 - 进入法律信息
            RecordManager.getInstance().recordEnterLegal();
            boolean isUrl = !TextUtils.isEmpty(SdkSessionManager.getInstance().getLegalUrl());
            if (isUrl) {
                goToWebViewLoad(1);
            } else {
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_common_warm_prompt_hint"));
            }
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_other_settings")) {
            // 其他设置
            RecordManager.getInstance().recordClickOtherSettings();
            switchFragment(FragmentOtherSettings.class, null);
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_share_create")) {
            // 生成分享码

            switchFragment(FragmentShareCodeCreate.class, getArguments());
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_share_manager")) {
            // 分享码管理
            RecordManager.getInstance().recordClickOtherSettings();
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", true);
            switchFragment(FragmentDevicesManager.class, bundle);
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_guest_delete_item")) {
            //删除游客账号
            if (SdkSessionManager.getInstance().getCurrentUserInfo() != null) {
                // 自定义打点 - 进入注销游客账号
                RecordManager.getInstance().recordEnterGuestDelete(SdkSessionManager.getInstance().getCurrentUserInfo().getUid(), GlobalDeviceUtil.getDeviceId(this.mActivity));
                Bundle bundle = getPreviousBundle();
                bundle.putInt("delete_type", 0);
                switchFragment(FragmentGuestDeleteHint.class, bundle);
            }
        }


        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_pwd_setting")) {
            //修改密码
            if (SdkSessionManager.getInstance().getCurrentUserInfo() != null) {

                // 自定义打点 - 点进修改密码界面
                RecordManager.getInstance().recordEnterResetPwd(SdkSessionManager.getInstance().getCurrentUserInfo().getUid());
                switchFragment(FragmentPhoneResetPwd.class, getPreviousBundle());
            }
        }

        // 扫码登录
        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_qr_login_item")) {
            //埋点 - 点击扫码登录（用户中心内部）
            RecordManager.getInstance().recordEvent("clickQRCodeButton", mCurrentUserInfo.getUid());
            // The event records the cached user's uid before the scanner starts.
            onClickQrLogin();
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_replenishment_item")) {
            // 补单
            switchFragment(FragmentPayReplenishment.class, getPreviousBundle());
        }

        if (position == ResourceHelper.getDrawableId(mActivity, "global_common_center_upload_log")) {
            // 上传日志
            String lang = LanguageUtil.getLanguageCode(LanguageUtil.getAppLocale(mActivity));
            // For a configured URL U and a language code xx, the opened address is U?lang=xx.
            String url = SdkSessionManager.getInstance().getConfig().getUploadLogUrl() + "?lang=" + lang;
            ActivitySdkManager.openUrlByReflection(mActivity, url);
        }
    }

    private boolean isSupportQr() {
        return SdkSessionManager.getInstance().isSupportQrLogin();
    }

    /**
     * 跳转 webView H5 页面
     *
     * @param itemType 0 : 帮助 | 1 : 法律信息
     */
    private void goToWebViewLoad(int itemType) {
        // itemType 0 maps to show type 1001; any other value, not only 1, maps to 1002.
        Bundle mBundle = new Bundle();
        if (itemType == 0) {
            mBundle.putInt("webview_show_type", 1001);
        } else {
            mBundle.putInt("webview_show_type", 1002);
        }
        switchFragment(FragmentTitleWebView.class, mBundle);
    }

    private void initChangeAccount() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 自定义打点 - 点击退出登录
                RecordManager.getInstance().recordClickLogout();
                // The switch flag is set before logout. The logout callback, if one is registered,
                // then gets the reason ui_switch, and the screen closes.
                SdkSessionManager.getInstance().setSwitchAccount(true);
                SdkSessionManager.getInstance().logout();
                if (SdkSessionManager.getInstance().getLogoutCallback() != null) {
                    SdkSessionManager.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
            }
        });
        // The button is disabled when no user was cached at setup.
        boolean isEnable = mCurrentUserInfo != null;
        mBtnCenterChangeAccount.setEnabled(isEnable);
    }

    private void initSDKVersion() {
        mSDKVersion.setOnClickListener(v -> { // 打开调试模式
            // Acts only when ClickUtil.isContinuousClick(10, 4000L) returns true. It copies the
            // device id labelled ID and reveals the developer log icon if a dev upload URL is set
            // and the activity SDK is available.
            if (ClickUtil.isContinuousClick(10, 4000L)) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                String ndid = GlobalDeviceUtil.getDeviceId(mActivity);
                ClipData clipData = ClipData.newPlainText("ID", ndid);
                //添加ClipData对象到剪切板中
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                    ToastUtil2.show("ndid" + ":" + ndid);
                }

                if (!TextUtils.isEmpty(SdkSessionManager.getInstance().getConfig().getDevUploadLogUrl()) && ActivitySdkManager.isActivitySdkAvailable()) {
                    mImgDevLog.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the dev upload URL with the app language appended as a lang query parameter, in
        // the same form as the user upload-log item.
        mImgDevLog.setOnClickListener(v -> {
            String lang = LanguageUtil.getLanguageCode(LanguageUtil.getAppLocale(mActivity));
            String url = SdkSessionManager.getInstance().getConfig().getDevUploadLogUrl() + "?lang=" + lang;
            ActivitySdkManager.openUrlByReflection(mActivity, url);
        });
    }


    // -------- account option below -----------

    /**
     * 扫码登录
     */
    private void onClickQrLogin() {
        // Requires a session user. A non-empty scan result is checked with the server, an empty
        // one is logged, a cancel is ignored, and a failure is logged with its code and message.
        if (SdkSessionManager.getInstance().getCurrentUserInfo() != null) {
            QrScanLauncher.startScan(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String qrSnowFlake) {
                    if (!TextUtils.isEmpty(qrSnowFlake)) {
                        requestQrExist(qrSnowFlake);
                    } else {
                        LogUtils.error(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void cancel() {

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtils.error(TAG + errorCode + errorMsg);
                }
            });
        }
    }


    private void requestQrExist(final String qrSessionId) {
        // Requests are tagged with the activity's string form.
        AccountApi.checkLoginQrcode(mActivity, qrSessionId, new UIObserver<GuestCodeExist>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentUserCenter.this.mActivity.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                LogUtils.error("---UIObserver---   requestQrExist onError : " + errorMessage);
                // Only error code -1 shows a toast; other errors are just logged.
                if (errorCode == -1) {
                    ToastUtil2.show(ResourceHelper.getString(FragmentUserCenter.this.mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist guestCodeExist) {
                LogUtils.info("---UIObserver---   requestQrExist success : " + guestCodeExist.toString());
                Bundle bundle = getPreviousBundle();
                // An exist value of 1 passes the scanned id as qr_result to the confirm screen;
                // any other value opens the retry-scan screen.
                if (guestCodeExist.getExist() == 1) {
                    bundle.putString("qr_result", qrSessionId);
                    switchFragment(FragmentQrLoginConfirm.class, bundle);
                } else {
                    bundle.putString("qr_scan_error", ResourceHelper.getString(FragmentUserCenter.this.mActivity, "global_lib_qr_code_no_exist_tip"));
                    switchFragment(FragmentQrRetryScan.class, null);
                }
            }
        });
    }

    /**
     * One grid option: its icon drawable id, which is also its click key, and its localized label.
     */
    public static class FunctionBean {
        int functionImage;
        String funcText;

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


    /**
     * Spacing for the option grid. Orientation is read once, when the decoration is created.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        boolean isLandSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
            this.isLandSpace = DisplayUtil.isLandscape(mActivity);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every item gets bottom spacing. In landscape, even adapter positions (the first
            // column of the two-column grid) also get right spacing as the gap between columns.
            // With 6dp, position 0 gets right and bottom 6dp while position 1 gets only bottom
            // 6dp, and in portrait each item gets bottom 12dp. A position of -1 is odd under the
            // bit test, so it gets no right spacing.
            outRect.bottom = mSpace;
            if (isLandSpace) {
                if ((parent.getChildAdapterPosition(view) & 1) == 0) {
                    outRect.right = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = mSpace + mSpace;
            }
        }

    }
}
