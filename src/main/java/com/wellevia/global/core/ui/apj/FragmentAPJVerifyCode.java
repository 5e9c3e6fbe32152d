/*
 * Runs one email verification-code screen whose behavior is chosen by the inherited verifyMode,
 * from 1 to 6: confirming a new-device login or binding, collecting a code for password reset or
 * registration, and the two steps of changing an account email. onInitView picks the title, the
 * button text and whether the email is typed or shown as text. The send-code and Next buttons then
 * switch on the same mode. A code request reports back through VerifyCodeObServer, which starts a
 * 60-second countdown on success. Next either calls the service directly (modes 1 and 5) or writes
 * the email and code into the shared previous bundle and opens another fragment; mode 4 reopens
 * this class in mode 5, which saves and restores its typed values through that bundle.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.EmailValidator;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.bean.apj.ApjVcRequestParam;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.CountryUtil;

import java.util.List;

public class FragmentAPJVerifyCode extends BaseAPJFragment {
  private static final String TAG = "--FragmentAPJVerifyCode--";
  @ViewMapping(str_ID = "global_nav_bar_apj_rj_main", type = "id")
  SdkHeadTitleView mGlobalNavBarMainApj;
  @ViewMapping(str_ID = "global_txt_apj_email", type = "id")
  TextView mEmailDisplayTxt;
  @ViewMapping(str_ID = "global_apj_register_main_layout", type = "id")
  View mRootLayout;
  @ViewMapping(str_ID = "global_edit_apj_register_email", type = "id")
  EditText mEmailInput;
  @ViewMapping(str_ID = "global_edit_apj_vcode", type = "id")
  EditText mGlobalApjVcode;
  @ViewMapping(str_ID = "global_btn_apj_register", type = "id")
  TextView mGlobalBtnGetVcode;
  @ViewMapping(str_ID = "global_apj_btn_register_next", type = "id")
  Button mGlobalBtnNext;

  /**
   * Runs for 60 s and ticks each second; the label shows whole seconds left by integer division,
   * so 42500 ms gives "42 s". The getActivity check skips view updates when a tick arrives after
   * the fragment has been detached.
   */
  private CountDownTimer mCountTimer = new CountDownTimer(60000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      if (getActivity() != null) {
        mGlobalBtnGetVcode.setText(((millisUntilFinished / 1000) + " s").toLowerCase());
      }
    }

    @Override
    public void onFinish() {
      // The button is re-enabled with the retry text only when the fragment is still attached.
      if (getActivity() != null) {
        restoreTimeView();
      }
    }
  };

  /**
   * Returns a layout resource name, not an id; the login flow and the account-center flow use
   * different layouts.
   */
  @Override
  protected String getLayoutId() {
    if (mIsLogin) {
      return "global_fragment_vcode_apj";
    } else {
      return "global_fragment_vcode_apj_center";
    }
  }

  @Override
  protected void onInitView() {
    super.onInitView();
    // Mode 1 shows the stored email as text with the new-device message; its title and Next text
    // then depend on whether this is the login flow or account binding.
    if (verifyMode == 1) {
      setEmailTxtStatus(true, "global_lib_apj_new_device_login");
      if (mIsLogin) {
        mGlobalNavBarMainApj.setTitleImageView("global_common_login_apj_title_icon");
        mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_login_confirm"));
      } else {
        mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_bind_page_title"));
        mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_common_center_bind_account"));
      }
    } else if (verifyMode == 2) {
      // Modes 2 and 3 let the user type the email.
      setEmailTxtStatus(false, null);
      mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd"));
    } else if (verifyMode == 3) {
      setEmailTxtStatus(false, null);
      mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_register_page_title"));
    } else if (verifyMode == 4) {
      // Modes 4 and 6 act on the logged-in account, so its email is shown rather than typed.
      mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_email"));
      setEmailTxtStatus(true, "global_lib_apj_logining_email");
    } else if (verifyMode == 5) {
      // Mode 5 is the second step of the email change: the user types the new address and submits
      // it here.
      setEmailTxtStatus(false, null);
      mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_email"));
      mGlobalBtnNext.setText(ResourceHelper.getString(mActivity, "global_lib_submit"));
    } else if (verifyMode == 6) {
      mGlobalNavBarMainApj.setTitleText(ResourceHelper.getString(mActivity, "global_lib_apj_reset_pwd"));
      setEmailTxtStatus(true, "global_lib_apj_logining_email");
    }
    mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
    initOnClickAction();
    // Runs after the listeners are attached, so in mode 5 the email and code fields are refilled
    // from the bundle before the Next button is bound to them.
    reStoreView();
    // Modes 1, 4 and 6 hide the email field (the address is shown as text), so there only the
    // code is required; requiring the hidden, empty field kept Next disabled for good.
    if (mEmailInput.getVisibility() == View.GONE) {
      bindButtonEnable(mGlobalBtnNext, mGlobalApjVcode);
    } else {
      bindButtonEnable(mGlobalBtnNext, mGlobalApjVcode, mEmailInput);
    }
  }

  private void initOnClickAction() {
    mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickNext();
      }
    });

    mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
      @Override
      public void clickNavBack() {
        goBackAndKeep();
      }

      @Override
      public void clickNavClose() {

      }
    });

    mGlobalBtnGetVcode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickGetVcode();
      }
    });

    mEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the IME Next action after moving focus to the code field; any
        // other action gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          mGlobalApjVcode.requestFocus();
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Left empty, so nothing on this screen is reloaded when the language changes.
   */
  @Override
  protected void refreshViewForLanguageChanged(Context newLanguageContext) {
  }

  private void onClickNext() {
    // When checkKeyClick returns true the tap is dropped.
    if (ClickUtil.checkKeyClick("onClickNext")) {
      return;
    }
    // The code is trimmed before any check, so surrounding spaces never reach validation or the
    // request.
    String vCode = mGlobalApjVcode.getText().toString().trim();
    switch (verifyMode) {
      case 1:
        goConfirmLogin(vCode);
        break;
      case 2:
      case 3:
      case 6:
        goNext(vCode);
        break;
      case 4:
        goRestEmailPage(vCode);
        break;
      case 5:
        goRestEmailSubmit(vCode);
        break;
      default:
        LogUtils.error("verifyMode error");
        break;
    }
  }

  /**
   * Modes 1, 2, 3 and 5 send an email and a verifyType to passportVerifyCodeApj with no token;
   * modes 4 and 6 send only the country with the access token and return early. Mode 1 uses the
   * inherited email, not the input field.
   */
  private void clickGetVcode() {
    if (ClickUtil.checkKeyClick("clickGetVcode")) {
      return;
    }
    // The request carries a country code derived from the device's country.
    String country = CountryUtil.toCountryCode(CountryUtil.getCountry(mActivity));
    String email = null;
    String verifyType = "1";
    switch (verifyMode) {
      case 1:
        email = this.email;
        verifyType = "2";
        break;
      case 2:
        email = mEmailInput.getText().toString().trim();
        verifyType = "2";
        break;
      case 3:
        email = mEmailInput.getText().toString().trim();
        verifyType = "1";
        break;
      case 5:
        email = mEmailInput.getText().toString().trim();
        verifyType = "1";
        break;
      case 4:
        // the code goes to the logged-in account's email, identified by the access token
        String requestJson = JsonUtils.toJson(new ApjVcRequestParam(null, null, country));
        AccountApi.getVerifyCodeApj(mActivity, requestJson, accessToken, new VerifyCodeObServer(mActivity));
        return;
      case 6:
        String requestJsonPsw = JsonUtils.toJson(new ApjVcRequestParam(null, null, country));
        AccountApi.getVerifyCodeApj(mActivity, requestJsonPsw, accessToken, new VerifyCodeObServer(mActivity));
        return;
      default:
        LogUtils.error("verifyMode error");
        break;
    }

    // A missing or malformed email shows a toast and sends no request; this also covers the
    // default branch, where email is still null.
    if (!checkEmailFormat(email)) {
      return;
    }

    String requestJson = JsonUtils.toJson(new ApjVcRequestParam(email, verifyType, country));
    AccountApi.passportVerifyCodeApj(mActivity, requestJson, new VerifyCodeObServer(mActivity));
  }


  /**
   * Confirms a new-device login or binding with the code and the access token, then hands the
   * result to the native login listener.
   */
  private void goConfirmLogin(String vcodeForm) {
    if (mIsLogin) {
      // The click is recorded before the code is validated, so it is logged even when validation
      // fails.
      RecordManager.getInstance().record("clickDeviceVerifButtonOnAPJLoginView", null, false);
    } else {
      RecordManager.getInstance().record("clickDeviceVerifButtonOnAPJBindingView", null, false);
    }
    if (!checkVcodeFormat(vcodeForm)) {
      return;
    }
    String requestJson = JsonUtils.toJson(new ApjRequestParam.Builder()
        .setNewDeviceLoginParam(vcodeForm)
        .build());
    AccountApi.confirmVerifyCodeApj(mActivity, requestJson, accessToken,
        new GameObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
          @Override
          protected String setTag() {
            return FragmentAPJVerifyCode.this.toString();
          }

          @Override
          protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> data) {
            if (!APJHelper.isApjResponseOk(data)) {
              return;
            }
            // The result is tagged with the inherited email before the listener receives it.
            data.getApjHttpResBody().getData().setRealEmail(FragmentAPJVerifyCode.this.email);
            if (mIsLogin) {
              callSuccess(data.getApjHttpResBody().getData());
            } else {
              callSuccess(data.getApjHttpResBody().getData());
            }
          }

          @Override
          protected void onError(int errorCode, String errorMsg) {
            // Only error code -1 shows a send-error toast here; other codes are left to the base
            // observer.
            if (errorCode == -1) {
              ToastUtil2.show(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
          }
        });
  }

  /**
   * Shared by modes 2, 3 and 6: checks the code, then the email, and passes both to
   * FragmentAPJSubmit in the previous bundle.
   */
  private void goNext(String vcodeForm) {
    String emailForm;
    // Mode 6 hides the email input, so it uses the inherited email instead of the empty field.
    if (verifyMode == 6) {
      emailForm = email;
    } else {
      emailForm = mEmailInput.getText().toString().trim();
    }
    // The code is checked before the email, so when both are invalid only the code toast appears.
    if (!checkVcodeFormat(vcodeForm)) {
      return;
    }
    if (!checkEmailFormat(emailForm)) {
      return;
    }
    // The values are written into the bundle returned by getPreviousBundle and then handed to the
    // next fragment.
    Bundle nextData = getPreviousBundle();
    nextData.putString("apj_email", emailForm);
    nextData.putString("apj_vcode", vcodeForm);
    switchFragment(FragmentAPJSubmit.class, nextData);
  }

  /**
   * Shows at most one toast: the empty-code hint, or the format error when
   * EmailValidator.isVerifyCode rejects the text.
   */
  private boolean checkVcodeFormat(String vcodeForm) {
    if (TextUtils.isEmpty(vcodeForm)) {
      ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_email_verify_code_hint"));
      return false;
    } else if (!EmailValidator.isVerifyCode(vcodeForm)) {
      ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_apj_vcode_format_error"));
      return false;
    }
    return true;
  }

  private boolean checkEmailFormat(String emailForm) {
    // TextUtils.isEmpty is true for null, so a null email fails here without reaching the
    // validator.
    boolean booEmailFormat = !TextUtils.isEmpty(emailForm) && EmailValidator.isEmail(emailForm);
    if (!booEmailFormat) {
      ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_email_error_hint"));
    }
    return booEmailFormat;
  }

  /**
   * First step of changing the email in mode 4: after a valid code, this same fragment class is
   * opened in mode 5 with the code stored as apj_vcode.
   */
  private void goRestEmailPage(String vcodeForm) {
    if (!checkVcodeFormat(vcodeForm)) {
      return;
    }

    Bundle nextData = getPreviousBundle();
    nextData.putInt("apj_verify_mode", 5);
    nextData.putString("apj_vcode", vcodeForm);
    switchFragment(FragmentAPJVerifyCode.class, nextData);
  }

  private void goRestEmailSubmit(String vcodeForm) {
    // Stored in the newEmail field before validation because updateUserInfo later reads that field
    // after the request succeeds.
    this.newEmail = mEmailInput.getText().toString().trim();
    if (!checkEmailFormat(newEmail)) {
      return;
    }
    if (!checkVcodeFormat(vcodeForm)) {
      return;
    }

    // The request needs the access token and the code from the earlier step; if either is empty,
    // only a log line is written and nothing is sent.
    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(preVcode)) {
      LogUtils.error(TAG + " accessToken or oldVcode is empty");
      return;
    }

    // The request carries the earlier code, the new email and the code just typed.
    String requestJson = JsonUtils.toJson(new ApjSecureParam.Builder()
        .setResetEmailParam(preVcode, newEmail, vcodeForm)
        .build());
    AccountApi.resetEmailApj(mActivity, requestJson, accessToken,
        new GameObserver<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
          @Override
          protected String setTag() {
            return FragmentAPJVerifyCode.this.toString();
          }

          @Override
          protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> data) {
            if (!APJHelper.isApjResponseOk(data)) {
              return;
            }
            // On success the session and the saved user are updated with the email returned by the
            // server, and the screen closes.
            ToastUtil2.show(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_apj_reset_emai_suc"));
            updateUserInfo(data.getApjHttpResBody().getData().getUserEmail());
            FragmentAPJVerifyCode.this.finishSelf();
          }

          @Override
          protected void onError(int errorCode, String errorMsg) {
            if (errorCode == -1) {
              ToastUtil2.show(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
          }
        });
  }

  private void callSuccess(ApjRegisterResultBean data) {
    // The listener is optional; the fragment finishes whether or not one is registered.
    if (SdkSessionManager.getInstance().getNativeLoginListener() != null) {
      SdkSessionManager.getInstance().getNativeLoginListener().onSuccess(data);
    }
    finishSelf();
  }

  private void startTime() {
    mCountTimer.start();
    // The send button stays disabled while the countdown runs and is re-enabled by restoreTimeView
    // when it ends.
    mGlobalBtnGetVcode.setEnabled(false);
  }

  private void restoreTimeView() {
    mGlobalBtnGetVcode.setText(ResourceHelper.getString(mActivity, "global_lib_retry_code"));
    mGlobalBtnGetVcode.setEnabled(true);
  }

  /**
   * 设置显示type，控制邮件显示文字
   */
  private void setEmailTxtStatus(boolean isShow, String apjEmailNewDevice) {
    // In show mode the resource string is used as a format with userEmail as its one argument;
    // otherwise the editable field appears with the new-email hint.
    if (isShow) {
      mEmailInput.setVisibility(View.GONE);
      mEmailDisplayTxt.setVisibility(View.VISIBLE);
      mEmailDisplayTxt.setText(String.format(ResourceHelper.getString(mActivity, apjEmailNewDevice), userEmail));
    } else {
      mEmailInput.setVisibility(View.VISIBLE);
      mEmailDisplayTxt.setVisibility(View.GONE);
      staticResUpdate(mEmailInput, "global_lib_apj_input_new_hint", true);
    }
  }

  /**
   * Used by both send-code endpoints; a response that passes APJHelper.isApjResponseOk shows a
   * sent toast and starts the countdown.
   */
  class VerifyCodeObServer extends GameObserver<ApjProxyResultBean<Object>> {
    public VerifyCodeObServer(Context context) {
      super(context);
    }

    @Override
    protected String setTag() {
      return FragmentAPJVerifyCode.this.toString();
    }

    @Override
    protected void onSuccess(ApjProxyResultBean result) {
      if (!APJHelper.isApjResponseOk(result)) {
        return;
      }
      ToastUtil2.show(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
      startTime();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
      // Every error is logged, but only code -1 shows a toast.
      LogUtils.error("---UIObserver---   apj clickGetVcode error: code:" + errorCode + "  errorMsg:" + errorMsg);
      if (errorCode == -1) {
        ToastUtil2.show(ResourceHelper.getString(FragmentAPJVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
      }
    }
  }

  @Override
  protected void reStoreView() {
    // Only mode 5 restores values; missing keys return null, and setText(null) leaves the field
    // empty.
    if (verifyMode == 5) {
      Bundle data = getPreviousBundle();
      String newEmail = data.getString("apj_new_email");
      String newEmailVcode = data.getString("apj_keep_vcode");
      mEmailInput.setText(newEmail);
      mGlobalApjVcode.setText(newEmailVcode);
    }
  }

  @Override
  protected void goBackAndKeep() {
    // In mode 5 the typed email and code and the login flag are saved into the bundle so the
    // screen can refill them. Other modes clear the bundle and keep only the login flag, unless
    // apj_keep_data is true, in which case the bundle is passed back unchanged.
    Bundle data = getPreviousBundle();
    if (verifyMode == 5) {
      String newEmailTmp = mEmailInput.getText().toString().trim();
      String newEmailVcodeTmp = mGlobalApjVcode.getText().toString().trim();
      data.putString("apj_new_email", newEmailTmp);
      data.putString("apj_keep_vcode", newEmailVcodeTmp);
      data.putBoolean("fragment_phone_is_login", mIsLogin);
    } else if (!data.getBoolean("apj_keep_data", false)) {
      data.clear();
      data.putBoolean("fragment_phone_is_login", mIsLogin);
    }
    goBack(data);
  }

  /**
   * Updates the session user in place, refreshes it through SdkSessionManager and saves the
   * refreshed user to the local account database.
   */
  private void updateUserInfo(String userEmail) {
    UserInfo nowUser = SdkSessionManager.getInstance().getUserInfo();
    // The display name becomes the email returned by the server.
    nowUser.setName(userEmail);
    List<UserInfo.ThirdUser> list = nowUser.getThirdUsers();
    for (UserInfo.ThirdUser item : list) {
      // third type 24 is the APJ account
      if (Integer.parseInt(item.getThirdType()) == 24) {
        // The APJ entry stores the typed new email in encoded form and uses the server email as
        // its username; the loop stops at the first matching entry.
        item.setThirdEmail(StringUtils.encode(newEmail));
        item.setUsername(userEmail);
        LogUtils.info(TAG + " userEmail = " + userEmail + " newEmail=" + newEmail);
        break;
      }
    }
    UserInfo updateUserInfo = SdkSessionManager.getInstance().refreshUserInfo(nowUser);

    AccountDbManager.getInstance().saveUserInfo(updateUserInfo);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling stops further ticks and the finish callback once the fragment is destroyed.
    if (mCountTimer != null) {
      mCountTimer.cancel();
    }
  }
}
