/*
 * Shows the list of login types the current account can bind, lets the user bind or unbind each
 * one, and leaves the page in a way that depends on how it was opened. onInitData reads the launch
 * flags and the session user, and setViews builds the list from the session's bind types. Bind
 * clicks open the email, phone or guest-password dialogs, the migration-code page, or third-party
 * auth followed by a server bind. Unbind clicks go through FragmentUnbindHint, whose confirmation
 * comes back in onFragmentResult and starts thirdUnbind. Every success passes through
 * processBindSuccess, which updates state and re-marks the list.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.adapter.BindListAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.login.LoginListener;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.List;

/**
 * 账号绑定页
 */
public class FragmentAccountBind extends BaseLanguageFragment {

    public final static String TAG = "---FragmentAccountBind---";
    public static final String FROM_OPEN_LOGIN = "from_open_login";
    public static final String FROM_JS_CALL = "from_js_call";
    public static final String FROM_INTERFACE_CALL = "from_interface_call";
    public static final String CONFIRM_UNBIND = "confirm_unbind";
    /**
     * Server error code from the unbind request; when it comes back, thirdUnbind leaves the page
     * the same way the back button does.
     */
    private static final int ERROR_GUEST_EXIST = 20028;
    /**
     * Status codes passed to recordBindEvent; they pick the event name and fail reason for types
     * 24 and 25.
     */
    private static final int RECORD_ACTION_SUC = 1;
    private static final int RECORD_ACTION_FAIELD = 2;
    private static final int RECORD_ACTION_CANCEL = 3;

    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;
    /**
     * Shared with mAdapter, so any change to it must be followed by notifyDataSetChanged;
     * positions from adapter clicks index into this list.
     */
    private List<BindListAdapter.BindData> mBindDatas;
    private BindListAdapter mAdapter;
    private UserInfo mUserInfo;
    /**
     * Becomes true after a successful bind or unbind outside the login flow, and is handed back to
     * the previous page as "user_center_need_refresh".
     */
    private boolean isRefresh;
    private boolean isFromLoginView;
    /**
     * Holds the type from the last unbind click so onFragmentResult can unbind it once the hint
     * page confirms; it stays -1 until such a click.
     */
    private int onClickUnbindType = -1;
    private LoginBean mLoginBeanFromBindHint; // 登录后的提示绑定页面点击返回/取消后用的是这个bean
    /**
     * Net count of binds minus unbinds made during the login flow; when it is above zero, going
     * back only closes the page, because processBindSuccess has already completed the login.
     */
    private int bindNum = 0;
    /**
     * The bound item that checkAccountBindable put at the top, kept so a successful unbind can
     * remove it again; null when nothing was added.
     */
    private BindListAdapter.BindData unsupportedBindableDat = null;
    private boolean isFromInterfaceCall;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_bind_view";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        // Arguments are optional; without them every flag stays false and the page acts as the
        // personal-center entry.
        Bundle bundle = getArguments();
        if (null != bundle) {
            //isFromLoginView为true时，由登录页跳转过来
            isFromLoginView = bundle.getBoolean(FROM_OPEN_LOGIN, false);
            mLoginBeanFromBindHint = bundle.getParcelable("bind_hint_loginbean");
            isFromInterfaceCall = bundle.getBoolean(FROM_INTERFACE_CALL, false);
        }
        // Snapshot of the session user, used for token and uid in requests; outside the login flow
        // processBindSuccess replaces it after each success.
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackByType();
            }

            @Override
            public void clickNavClose() {
            }
        });

        // checkAccountBindable has to run before the adapter is built so that the prepended
        // current-login item is part of the list from the start.
        mBindDatas = BindListAdapter.createBindList(mActivity, SdkSessionManager.getInstance().getBindTypes());
        LogUtils.info(TAG + "mBindDatas : " + mBindDatas);
        checkAccountBindable(mBindDatas);
        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener((view, position, isUnbind) -> onClickItem(position, isUnbind));
        initResourcesView(mActivity);
        RecordManager.getInstance().reportBindPageShow();
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    /**
     * 根据来源类型处理返回按钮
     */
    private void goBackByType() {
        // Opened through the interface call: the close callback gets user info freshly fetched
        // from BusinessPlatform rather than mUserInfo, and the page closes whether or not a
        // callback is registered.
        if (isFromInterfaceCall) {
            if (SdkSessionManager.getInstance().getBindCloseCallback() != null) {
                UserInfo userInfo = BusinessPlatform.getUserInfo(mActivity);
                SdkSessionManager.getInstance().getBindCloseCallback().onBindClose(userInfo);
                LogUtils.info(TAG + "isFromInterfaceCall userInfo=" + userInfo.toString());
            } else {
                LogUtils.info(TAG + "isFromInterfaceCall no callback");
            }
            finishSelf();
            return;
        }
        if (isFromLoginView) {
            // Opened from the login page with the post-login bean: a completed bind just closes,
            // prompt type 2 returns to the previous page, and any other value finishes the login
            // with that bean. Example: one bind then one unbind leaves bindNum at 0, so the bean's
            // login runs again.
            if (mLoginBeanFromBindHint != null) {
                int guestBindPromptType = SdkSessionManager.getInstance().getGuestBindPromptType();

                if (bindNum > 0) {
                    finishSelf();
                } else if (guestBindPromptType == 2) {
                    goBack();
                } else {
                    callLoginSuccess(mLoginBeanFromBindHint, true);
                }
            } else {
                finishSelf();
                LogUtils.warn(TAG + "isFromLoginView and mLoginBeanFromBindHint==null should not happen");
            }
        } else { // 从个人中心入口进入
            goBackAndCallOnActivityResult();
        }
    }

    private void goBackAndCallOnActivityResult() {
        // Returns to the personal center with flags in the previous page's bundle so it can decide
        // whether to reload.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("user_center_need_refresh", isRefresh); // 是否需要刷新个人中心页面
        // The guest flag is added only when unbinding is enabled and the current user's type
        // string is "0".
        if (SdkSessionManager.getInstance().isUnbindEnabled() && String.valueOf(0).equals(mUserInfo.getType())) {
            bundle.putBoolean("isExistGuestCode", true);
        }
        goBack(bundle);
    }

    /**
     * Hands the bean to the shared login completion; isFinish is false when the page should stay
     * open after an in-flow bind.
     */
    private void callLoginSuccess(LoginBean loginBean, boolean isFinish) {
        LoginFlowHelper.completeLogin(mActivity, loginBean);
        if (isFinish) {
            finishSelf();
        }
    }

    private void checkAccountBindable(List<BindListAdapter.BindData> mBindDatas) {
        // Types 18 and 0 are never added. For any other type the code checks whether a BindData
        // with the same bindType is already in the list, using BindData.equals. Example: type 5
        // missing from the list gets a bound item at position 0 with its logo and text.
        // Integer.parseInt throws if the type string is not numeric.
        int type = Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType());
        if (type != 18 && type != 0) {
            // 当前登录类型不在绑定列表中时，在首项补一个已绑定的条目，解绑成功时需要删除此项
            BindListAdapter.BindData data = new BindListAdapter.BindData();
            data.bindType = type;
            if (!mBindDatas.contains(data)) {
                LogUtils.info(TAG + "mBindDatas don't contain current login type " + type);
                data.typeDrawableId = ResourceHelper.getDrawableIdByName(mActivity, ConvertUtil.server2ClientLogoName(type));
                data.typeText = ResourceHelper.getStringByName(mActivity, ConvertUtil.server2ClientTextName(type));
                data.bound = true;
                this.unsupportedBindableDat = data;
                mBindDatas.add(0, data);
            } else {
                this.unsupportedBindableDat = null;
            }
        }
    }

    private void onClickItem(int position, boolean isUnbind) {
        if (isUnbind) {
            onClickUnBindTypeItem(position);
        } else {
            onClickBindTypeItem(position);
        }
    }

    private void onClickBindTypeItem(int position) {
        // bindType uses server numbering: 8 and 7 open the email and phone register dialogs, 13
        // opens the migration-code page, 26 opens guest password reset, and every other value is
        // treated as a third-party kind.
        BindListAdapter.BindData data = mBindDatas.get(position);

        switch (data.bindType) {
            case 8:
                // A success here counts as a bind, so it goes through processBindSuccess with
                // isBind true before the event is recorded.
                LoginPlatform.showEmailRegister(mActivity, new NativeLoginResultListener<LoginBean>() {

                    @Override
                    public void onCancel() {
                        LogUtils.warn(TAG + "email bind onCancel");
                        recordBindEvent(8, "failed", RECORD_ACTION_CANCEL);
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtils.warn(TAG + "email bind onSuccess");
                        processBindSuccess(loginBean, true);
                        recordBindEvent(8, "success", RECORD_ACTION_SUC);
                    }
                });
                break;

            case 7:
                LoginPlatform.showPhoneRegister(mActivity, new NativeLoginResultListener<LoginBean>() {

                    @Override
                    public void onCancel() {
                        LogUtils.warn(TAG + "phone bind onCancel");
                        recordBindEvent(7, "failed", RECORD_ACTION_CANCEL);
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtils.warn(TAG + "phone bind onSuccess");
                        processBindSuccess(loginBean, true);
                        recordBindEvent(7, "success", RECORD_ACTION_SUC);
                    }
                });
                break;

            case 13:
                RecordManager.getInstance().reportMigrateCodeClick();
                switchFragment(FragmentSetMigrateCode.class, null);
                break;

            case 26:
                LoginPlatform.showGuestPasswordReset(mActivity, new ActivityLogin.ActivityLoginListener() {

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtils.error(TAG + "guest bind onSuccess");
                        processBindSuccess(loginBean, true);
                        recordBindEvent(26, "success", RECORD_ACTION_SUC);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.error(TAG + "guest bind onCancel");
                        recordBindEvent(26, "cancel", RECORD_ACTION_CANCEL);
                    }
                });
                break;

            default:
                // 三方绑定
                recordBindEvents(data.bindType);
                // The server type is turned into the client kind string that the login SDK
                // expects, and thirdAuth turns it back later.
                thirdAuth(ConvertUtil.serverToClient(data.bindType));
                break;

        }
    }

    private void onClickUnBindTypeItem(int position) {
        // With unbinding disabled, unbind clicks are ignored entirely, including third-party
        // ones.
        if (!SdkSessionManager.getInstance().isUnbindEnabled()) {
            return;
        }
        onClickUnbindType = mBindDatas.get(position).bindType;
        // Type 26 is not unbound on the server here; it reopens guest password reset, and a
        // success there is handled as a bind.
        if (onClickUnbindType == 26) {
            LoginPlatform.showGuestPasswordReset(mActivity, new ActivityLogin.ActivityLoginListener() {

                @Override
                public void onSuccess(LoginBean loginBean) {
                    LogUtils.error(TAG + "guest bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(26, "success", RECORD_ACTION_SUC);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtils.error(TAG + "guest bind error" + errorCode + " " + errorMsg);
                }

                @Override
                public void onCancel() {
                    LogUtils.error(TAG + "guest bind onCancel");
                    recordBindEvent(26, "cancel", RECORD_ACTION_CANCEL);
                }
            });

        } else {
            List<UserInfo.ThirdUser> list = mUserInfo.getThirdUsers();
            Bundle bundle = new Bundle();
            // Tells the hint page whether this is the only linked third-party account; a null list
            // counts as not unique.
            bundle.putBoolean("unique_third_unbind", null != list && list.size() == 1);
            bundle.putInt("third_unbind_type", onClickUnbindType);
            switchFragment(FragmentUnbindHint.class, bundle);
        }
    }

    private void initResourcesView(Context mActivity) {
        mHeadTitleView.setTitleText(ResourceHelper.getStringByName(mActivity, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceHelper.getStringByName(mActivity, "global_lib_account_bind_hint"));
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        // The list is redrawn on any return from a child page, since bind state may have changed
        // there.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }

        // Only an explicit confirmation from FragmentUnbindHint starts the server unbind of the
        // type saved in onClickUnbindType.
        if (null != bundle && bundle.getBoolean(CONFIRM_UNBIND, false)) {
            thirdUnbind(onClickUnbindType);
        }
    }

    private void thirdAuth(final String thirdKind) {
        // Step one of a third-party bind: authorize with the provider, then on success call
        // thirdBind with the converted server type and the provider result.
        LoginManager2.getInstance().bind(mActivity, thirdKind, new LoginListener() {

            @Override
            public void onLoginSuccess(ThirdLoginResult thirdLoginResult) {
                LogUtils.info(TAG + "onLoginSuccess : " + thirdKind);
                thirdBind(ConvertUtil.clientToServer(thirdKind), ConvertUtil.convertToThirdInfo(thirdLoginResult));
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                LogUtils.warn(TAG + "onLoginFail : " + throwable.getMessage());
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_FAIELD);
                // A NativeLoginException carries a message that is shown as it is; any other
                // failure shows the generic authorization-failed text.
                ToastUtil2.show(throwable instanceof NativeLoginException ? throwable.getMessage()
                        : ResourceHelper.getStringByName(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                LogUtils.info(TAG + "onLoginCancel : ");
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_CANCEL);
                ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }

    private void thirdBind(final int thirdKind, ThirdInfo thirdInfo) {
        // When no user is loaded, the bind request is not sent and nothing is reported.
        if (mUserInfo != null) {
            // Links the third-party identity to the current token and uid; the server answers with
            // an updated LoginBean.
            AccountApi.loginGuestToThird(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), thirdKind, thirdInfo, new UIObserver<LoginBean>(mActivity) {

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    recordBindEvent(thirdKind, "success", RECORD_ACTION_SUC);
                    LogUtils.info("---UIObserver---   onSuccess : " + loginBean.toString());
                    processBindSuccess(loginBean, true);
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    recordBindEvent(thirdKind, "failed", RECORD_ACTION_FAIELD);
                    LogUtils.warn("---UIObserver---    errorMsg : " + errorMsg);
                    // Only code -1 shows the network toast; any other error is just recorded and
                    // logged.
                    if (errorCode == -1) {
                        ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected String setTag() {
                    // Uses this fragment's identity as the request tag.
                    return FragmentAccountBind.this.toString();
                }
            });
        }
    }

    private void thirdUnbind(final int thirdKind) {
        if (mUserInfo != null) {
            // The unbind attempt is recorded before the request, and its result is recorded
            // separately in the callbacks.
            recordUnBindEvent(thirdKind);
            AccountApi.loginByThird(mActivity, thirdKind, mUserInfo.getToken(), mUserInfo.getUid(), new UIObserver<LoginBean>(mActivity) {

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    LogUtils.info("---UIObserver---   thirdUnbind onSuccess : " + loginBean.toString());
                    recordUnBindResult(thirdKind, true);
                    if (unsupportedBindableDat != null) {
                        LogUtils.info("---UIObserver---   thirdUnbind remove unsupportedBindableDat: " + unsupportedBindableDat.toString());
                        // Only removes the prepended item if it was added; remove(Object) does
                        // nothing when the item is already gone from the list.
                        mBindDatas.remove(unsupportedBindableDat);
                    }
                    processBindSuccess(loginBean, false);
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    LogUtils.warn("---UIObserver---   thirdUnbind errorMsg : " + errorMsg);
                    recordUnBindResult(thirdKind, false);
                    if (code == -1) {
                        ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_net_error_hint"));
                    } else if (code == ERROR_GUEST_EXIST) { // 游客账号已存在时按来源返回
                        goBackByType();
                    }
                }

                @Override
                protected String setTag() {
                    return FragmentAccountBind.this.toString();
                }
            });
        } else {
            LogUtils.info(TAG + "thirdUnbind : mUserInfo=null");
        }
    }

    /**
     * The toast comes first, so it appears even when the bean has no uid; an empty uid then stops
     * before any state or list change.
     */
    private void processBindSuccess(LoginBean loginBean, boolean isBind) {
        if (isBind) {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_bind_success_hint"));
        } else {
            ToastUtil2.show(ResourceHelper.getStringByName(mActivity, "global_lib_unbind_success_hint"));
        }
        if (TextUtils.isEmpty(loginBean.getUid())) {
            LogUtils.info(TAG + "processBindSuccess uid is null");
            return;
        }
        // In the login flow only the counter changes and the login is completed without closing
        // the page. Otherwise the session user, mUserInfo and the stored login record are all
        // replaced with the new bean.
        if (isFromLoginView) {
            if (isBind) {
                bindNum++;
            } else {
                bindNum--;
            }
            LogUtils.info(TAG + "isFromLoginView and bindNum =" + bindNum);
            callLoginSuccess(loginBean, false);
        } else {
            isRefresh = true;
            SdkSessionManager.getInstance().setUserInfo(loginBean);
            mUserInfo = SdkSessionManager.getInstance().getUserInfo();
            AccountDbManager.getInstance().updateLogin(loginBean);
        }
        refreshBindView();
    }

    private void refreshBindView() {
        if (mUserInfo != null) {
            // Bound flags are re-marked from the session user's third-party list, not from
            // mUserInfo.
            List<UserInfo.ThirdUser> thirdUsers = SdkSessionManager.getInstance().getUserInfo().getThirdUsers();

            BindListAdapter.markBoundItems(thirdUsers, mBindDatas);

            mAdapter.notifyDataSetChanged();
        }
    }

    private void recordBindEvents(int bindType) {
        // Only types 24 and 25 produce a click record here, and 25 also reports that its binding
        // view was opened; every other type records nothing.
        if (bindType == 24) {
            RecordManager.getInstance().recordBindResult(ConvertUtil.server2ClickBindEventName(bindType), mUserInfo.getUid(), null, null);
        } else if (bindType == 25) {
            RecordManager.getInstance().reportEvent("openCRBindingView", mUserInfo.getUid());
            RecordManager.getInstance().recordBindResult(ConvertUtil.server2ClickBindEventName(bindType), mUserInfo.getUid(), null, null);
        }
    }

    private void recordUnBindEvent(int bindType) {
        // Records the unbind attempt together with uid, device id and the record name for the
        // type.
        RecordManager.getInstance().recordUnbind(mUserInfo.getUid(), GlobalDeviceUtil.getDeviceId(mActivity), ConvertUtil.serverToRecord(bindType));
    }

    private void recordUnBindResult(int bindType, boolean isSuc) {
        // Only types 24 and 25 have unbind results recorded; a failure is always logged with
        // reason "third_auth_fail".
        if (bindType == 24 || bindType == 25) {
            String failReason = null;
            String result = null;
            String uid = SdkSessionManager.getInstance().getUserInfo().getUid();

            if (isSuc) {
                result = "unbindSuccess";
            } else {
                result = "unbindFail";
                failReason = "third_auth_fail";
            }

            RecordManager.getInstance().recordBindResult(result, uid, failReason, ConvertUtil.serverToRecord(bindType));
        }
    }

    private void recordBindEvent(int bindType, String result, int whatStatus) {
        // For types 24 and 25 the status code chooses the event: RECORD_ACTION_CANCEL, for
        // example, gives "bindFail" with reason "third_auth_cancel". Every other type reports its
        // click event name with the given result string and ignores the status code.
        if (bindType == 24 || bindType == 25) {
            String failReason = null;
            String eventName = null;
            String uid = SdkSessionManager.getInstance().getUserInfo().getUid();

            if (whatStatus == RECORD_ACTION_SUC) {
                eventName = "bindSuccess";
                failReason = null;
            } else if (whatStatus == RECORD_ACTION_FAIELD) {
                eventName = "bindFail";
                failReason = "third_auth_fail";
            } else if (whatStatus == RECORD_ACTION_CANCEL) {
                eventName = "bindFail";
                failReason = "third_auth_cancel";
            }

            RecordManager.getInstance().recordBindResult(eventName, uid, failReason, ConvertUtil.serverToRecord(bindType));

        } else {
            RecordManager.getInstance().reportBindEvent(ConvertUtil.server2ClickBindEventName(bindType), result);
        }
    }

}
