/*
 * Shows a screen after a login token error that lets the user log in again with the login type
 * passed in the fragment arguments, or cancel. The Ensure button chooses the path from that type:
 * 0 runs a guest login, 7 a phone login, and any other value a third-party authorization whose
 * result is then sent to the server by thirdLogin. On success, each path saves the LoginBean
 * through LoginSaver, records the success in RecordManager and closes the fragment. The Cancel
 * button and server login errors notify the SDK listener, when one is set, and also close the
 * fragment.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.common.res.ResourceUtil;
import sdk.base.common.util.Logger;
import sdk.base.common.util.ToastUtil;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.login.LoginManager;
import com.tortatix.pwrdsdk_lib.login.LoginSaver;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.request.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_login.ThirdLoginInfo;
import com.tortatix.pwrdsdk_login.ThirdLoginListener;
import com.tortatix.pwrdsdk_login.ThirdLoginManager;

public class FragmentTokenErrorGame extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorGame---";
    public static final String LOGIN_TYPE = "login_type";
    @ViewMapping(str_ID = "global_token_error_cancel" , type = "id")
    Button mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure" , type = "id")
    Button mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "tv_token_error_msg" , type = "id")
    TextView mTvTokenErrorMsg;
    /**
     * Read once in onInitData; it stays 0, and so selects guest login, when there are no arguments
     * or the key is absent, since Bundle.getInt defaults to 0.
     */
    private int mServerLoginType;

    /**
     * Looks up the three strings by resource name; it runs at setup and again on every language
     * change, so the visible text follows the current locale.
     */
    private void refreshLanguageText(Context context) {
        mGlobalTokenErrorEnsure.setText(ResourceUtil.getString(context, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil.getString(context, "global_lib_token_error"));
    }

    /**
     * Left empty, so a back press routed through this hook does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        refreshLanguageText(context);
    }

    @Override
    protected String getLayoutId() {
        // The layout is named, not referenced by id; FragmentTokenErrorUI uses the same layout and
        // view ids.
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        setViews();
    }

    private void setViews() {
        refreshLanguageText(mActivity);
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK listener may be unset, so onLoginCancel is sent only when one exists;
                // the fragment closes either way.
                if (SdkManager.getInstance().getListener() != null) {
                    SdkManager.getInstance().getListener().onLoginCancel();
                }
                finishSelf();
            }
        });
        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, type 3 falls through to thirdAuth, which converts the server type
                // with ConvertUtil.serverToLoginType before authorizing.
                if (mServerLoginType == 0) {
                    guestLogin();
                } else if (mServerLoginType == 7) {
                    phoneLogin();
                } else {
                    thirdAuth();
                }
            }
        });
    }

    private void phoneLogin() {
        // On success the record type comes from the returned bean's login type, not from
        // mServerLoginType. onCancel does nothing, so the screen stays open and the user can retry
        // or cancel.
        LoginManager.loginByPhone(mActivity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void guestLogin() {
        // Guest results are always recorded under the fixed type "ge", whatever mServerLoginType
        // holds.
        AccountApi.loginAsGuest(mActivity, new LoginCallback<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                RecordManager.getInstance().recordSuccess("ge", loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

                Logger.e(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only code -1 adds the warm-prompt toast. Every error is then passed to the
                // listener with the current account info and recorded as code and message, e.g.
                // code 1003 with "busy" becomes "1003:busy", before the fragment closes.
                if (errorCode == -1) {
                    ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (SdkManager.getInstance().getListener() != null) {
                    SdkManager.getInstance().getListener().onLoginFail(errorCode, errorMsg, SdkManager.getInstance().getAccountInfo());
                }
                RecordManager.getInstance().recordError("ge", "user", errorCode + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's toString, so each instance gets
                // its own tag.
                return FragmentTokenErrorGame.this.toString();
            }
        }, true);
    }

    private void thirdAuth() {
        ThirdLoginManager.getInstance().login(mActivity, ConvertUtil.serverToLoginType(mServerLoginType), new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginInfo thirdLoginInfo) {
                // Passes the raw server type on, together with the third-party info converted to
                // ThirdInfo, to finish the login on the server.
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(thirdLoginInfo));
            }

            @Override
            public void onLoginFail(@NonNull Throwable throwable) {
                Logger.e(TAG + "onLoginFail");
                // Records "102:third_auth_fail : " plus the throwable message, e.g.
                // "102:third_auth_fail : timeout". The fragment is not closed, so the screen stays
                // open for another try.
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(mServerLoginType), "user", "102:" + "third_auth_fail" + " : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.d(TAG + "onLoginCancel");
                // A user cancel is recorded as "101:third_auth_cancel" and also leaves the screen
                // open.
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(mServerLoginType), "user", "101:" + "third_auth_cancel");
            }
        });
    }


    /**
     * Logs in on the server with the result of the third-party authorization.
     */
    private void thirdLogin(int serverLoginType, ThirdInfo thirdInfo) {

        AccountApi.loginWithThird(mActivity, serverLoginType, thirdInfo, new LoginCallback<LoginBean>(mActivity) {

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginSaver.save(mActivity, loginBean);
                // Unlike the phone path, the record type here comes from the serverLoginType
                // argument rather than from the returned bean.
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecordType(serverLoginType), loginBean.getUid(), "user");
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {

                // Errors are handled as in guestLogin, but recorded under the converted
                // third-party type.
                Logger.e(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil.showToast(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                if (SdkManager.getInstance().getListener() != null) {
                    SdkManager.getInstance().getListener().onLoginFail(errorCode, errorMsg, SdkManager.getInstance().getAccountInfo());
                }
                RecordManager.getInstance().recordError(ConvertUtil.serverToRecordType(serverLoginType), "user", errorCode + ":" + errorMsg);
                finishSelf();
            }

            @Override
            protected String setTag() {
                return FragmentTokenErrorGame.this.toString();
            }
        });
    }


}
