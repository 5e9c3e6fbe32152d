/*
 * Signs a user in with Steam through an in-app web page and reads the outcome from the redirect
 * URL it returns. checkConfig decodes the login URL from the shared config and takes the app
 * scheme as the URL to intercept. thirdLogin opens WebViewLoginActivity with both under request
 * code 10005, and onActivityResult picks up the redirect URL returned for that code. The
 * redirect's query is parsed into a map: a "code" parameter means failure, otherwise thirdId,
 * accessToken and thirdName become a ThirdLoginResult. There is no SDK, so initThird and logout do
 * nothing.
 */
package com.wellevia.global.login.steam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

public class SteamLoginPlatform extends BaseLoginPlatform {
  private String loginUrl;
  /**
   * Set from LoginManager2's scheme in checkConfig and passed to the web login screen as
   * re_intercept.
   */
  public String interceptUrl;

  private Map<String, String> getOAuthResult(String str) {
    Map<String, String> dataMap = new HashMap<>(16);
    int index = str.indexOf("?");
    String result = "";
    if (index != -1) {
      result = str.substring(index + 1).trim();
      // 参数
      String[] parm = result.split("&");
      for (String p : parm) {
        if (p != null) {
          String[] dataStr = p.trim().split("=");
          if (dataStr.length >= 2) {
            dataMap.put(dataStr[0], dataStr[1]);
          }
        }
      }
    }
    // Only the keys are logged, so the token value stays out of the log.
    LogUtils.debug("-----SteamPlatform-----getOAuthResult = " + dataMap.keySet().toString());
    return dataMap;
  }

  private void getUserInfoByUrl(String url) {
    Map<String, String> params = getOAuthResult(url);
    // Any "code" parameter, whatever its value, is reported as a failure.
    if (params.containsKey("code")) {
      String code = params.get("code");
      mThirdLoginCallback.onLoginFail(new Exception("steam code is" + code));
    } else {
      // A missing key yields null here, and the result is still reported as a success.
      String thirdId = params.get("thirdId");
      String thirdToken = params.get("accessToken");
      String thirdName = params.get("thirdName");

      LogUtils.debug(
          "-----SteamPlatform-----twitter thirdId:" + thirdId + " thirdToken:***"
              + " thirdName:" + thirdName
      );

      ThirdLoginResult loginResult =
          ThirdLoginResult.createFromThird(thirdId, thirdToken, thirdName, "", "", "");
      mThirdLoginCallback.onLoginSuccess(loginResult);
    }
  }

  @Override
  protected boolean checkConfig() {
    try {
      String rawLoginUrl = LoginManager2.getInstance().getThirdAccountConfig().getSteamConfig().getLoginUrl();
      this.loginUrl = StringUtils.decode(rawLoginUrl);
      this.interceptUrl = LoginManager2.getInstance().getScheme();
      LogUtils.debug("-----SteamPlatform----- steamLoginUrl:" + loginUrl);
      // Only the login URL has to be non-empty; the scheme is not checked.
      return !TextUtils.isEmpty(loginUrl);
    } catch (Exception e) {
      LogUtils.error("-----SteamPlatform-----steam config error" + e.toString());
      return false;
    }
  }

  @Override
  protected void initThird() {
  }

  @Override
  public void logout() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 10005 is the request code thirdLogin starts the web screen with, so results for other
    // requests are ignored.
    if (requestCode == 10005) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          // The web screen is expected to return the final URL under the "redirectUrl" extra; a
          // missing or empty one ends in failure.
          String redirectUrl = data.getStringExtra("redirectUrl");
          if (TextUtils.isEmpty(redirectUrl)) {
            if (mThirdLoginCallback != null)
              mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
          } else {
            // the query part carries the access token, so it is left out of the log
            int queryIndex = redirectUrl.indexOf('?');
            LogUtils.debug("-----SteamPlatform-----redirectUrl:"
                + (queryIndex != -1 ? redirectUrl.substring(0, queryIndex) : redirectUrl));
            getUserInfoByUrl(redirectUrl);
          }
          break;
        // Closing the web screen without a result is reported as a cancel.
        case Activity.RESULT_CANCELED:
          if (mThirdLoginCallback != null)
            mThirdLoginCallback.onLoginCancel();
          break;
        // Any other result code fails, with the code in the message.
        default:
          this.mThirdLoginCallback
              .onLoginFail(new Exception("twitter resultCode is" + resultCode));
      }
    }
  }

  @Override
  protected void thirdLogin() {
    Bundle bundle = new Bundle();
    // These bundle keys carry the start URL, the screen title and the URL to intercept.
    bundle.putString("loginLoadUrl", loginUrl);
    bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_steam"));
    bundle.putString("re_intercept", interceptUrl);

    Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
    ((Activity) mContext).startActivityForResult(intent, 10005);
  }
}
