/*
 * Signs a user in with Twitter through an in-app web page whose URL carries encrypted app details,
 * then reads the user from the redirect URL. checkConfig decodes the key, secret and login URL
 * from the shared config and stores the app scheme as the URL to intercept. thirdLogin needs those
 * values to build the full URL, and starts WebViewLoginActivity under request code 10004.
 * onActivityResult takes the returned redirect URL, parses its query and reports thirdId,
 * accessToken and thirdName as a success. Both blocks sent in the URL are encrypted with the same
 * fixed key.
 */
package com.wellevia.global.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginPlatform extends BaseLoginPlatform {
	private       String twitterKey;
	private       String twitterSecret;
	private       String loginUrl;
  /**
   * Set from LoginManager2's scheme; it goes into the encrypted params as loginUrlSuccess and to
   * the web screen as re_intercept.
   */
  public String interceptUrl;

  /**
   * Key given to StringUtils.encrypt for both the params block and the callback host.
   */
  private final String   encryptionKey = "0UrCDvMIpTF+MqQNJCMeEvAkRv9FSP++";

  /**
   * Builds JSON with appId read by ConfigReader, osType "2", the package name and interceptUrl,
   * then encrypts its text; a JSONException is rethrown unchecked. interceptUrl must already be
   * set by checkConfig.
   */
  private String buildEncryptedParams() {
    JSONObject params = new JSONObject();
    try {
      params.put("appId", ConfigReader.readValue(mContext, "appId"));
      params.put("osType", "2");
      params.put("packageName", mContext.getPackageName());
      params.put("loginUrlSuccess", interceptUrl);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    String jsonStr = params.toString();
    return StringUtils.encrypt(jsonStr, encryptionKey);
  }

  /**
   * Same parsing as the Steam platform: pairs after the first "?" split on "&" and "=", pairs
   * without "=" skipped, last duplicate wins, no URL decoding, and no "?" gives an empty map.
   */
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
    LogUtils.debug("-----TwitterPlatform-----getOAuthResult = " + dataMap.keySet().toString());
    return dataMap;
  }

  private void getUserInfoByUrl(String url) {
    Map<String, String> params = getOAuthResult(url);
    // No error parameter is checked: any redirect that reaches here ends in onLoginSuccess, with
    // null for each missing key.
    String thirdId = params.get("thirdId");
    String thirdToken = params.get("accessToken");
    String thirdName = params.get("thirdName");

    LogUtils.debug(
        "-----TwitterPlatform-----twitter thirdId:" + thirdId + " thirdToken:***"
            + " thirdName:" + thirdName
    );

    ThirdLoginResult loginResult =
        ThirdLoginResult.createFromThird(thirdId, thirdToken, thirdName, "", "", "");
    mThirdLoginCallback.onLoginSuccess(loginResult);
  }

  @Override
  protected boolean checkConfig() {
    try {
      ThirdAccountConfigBean.TwitterConfig twitterConfig =
          LoginManager2.getInstance().getThirdAccountConfig().getTwitterConfig();
      String rawKey = twitterConfig.getAppKey();
      String rawSecret = twitterConfig.getAppSecret();
      String rawLoginUrl = twitterConfig.getLoginUrl();
      this.twitterKey = StringUtils.decode(rawKey);
      this.twitterSecret = StringUtils.decode(rawSecret);
      this.loginUrl = StringUtils.decode(rawLoginUrl);
      this.interceptUrl = LoginManager2.getInstance().getScheme();
      LogUtils.debug(
          "-----TwitterPlatform-----twitter twitterKey:" + twitterKey + " twitterSecret:***"
              + " twitterLoginUrl:" + loginUrl
      );
      // All three decoded values must be non-empty; any exception while reading the config returns
      // false instead.
      return !TextUtils.isEmpty(twitterKey)
          && !TextUtils.isEmpty(twitterSecret)
          && !TextUtils.isEmpty(loginUrl);
    } catch (Exception e) {
      LogUtils.error("-----TwitterPlatform-----twitter config error" + e.toString());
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
    // 10004 matches the request code used in thirdLogin; other requests are ignored.
    if (requestCode == 10004) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          // The web screen is expected to return the final URL under "redirectUrl"; a missing or
          // empty one ends in failure.
          String redirectUrl = data.getStringExtra("redirectUrl");
          if (TextUtils.isEmpty(redirectUrl)) {
            if (mThirdLoginCallback != null)
              mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
          } else {
            getUserInfoByUrl(redirectUrl);
          }
          break;
        case Activity.RESULT_CANCELED:
          // Closing the web screen without a result is reported as a cancel.
          if (mThirdLoginCallback != null)
            mThirdLoginCallback.onLoginCancel();
          break;
        default:
          // Any other result code fails, with the code in the message.
          this.mThirdLoginCallback
              .onLoginFail(new Exception("twitter resultCode is" + resultCode));
      }
    }
  }

  @Override
  protected void thirdLogin() {
    // The callback URL from LoginManager2 is encrypted with the same key as the params block.
    String callbackUrlEncrypted = StringUtils.encrypt(LoginManager2.getInstance().getCallbackUrl(), encryptionKey);
    // Result has the shape loginUrl + "?params=" + P + "&host=" + H, where P is the encrypted JSON
    // and H the encrypted callback URL.
    String newLoginUrl = loginUrl + "?params=" + buildEncryptedParams() + "&host=" + callbackUrlEncrypted;
    Bundle bundle = new Bundle();
    bundle.putString("loginLoadUrl", newLoginUrl);
    bundle.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_twitter"));
    bundle.putString("re_intercept", interceptUrl);
    // The web screen receives a desktop browser user agent string under the USER_AGENT key.
    bundle.putString("USER_AGENT",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.71 Safari/537.36");
    Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, bundle);
    ((Activity) mContext).startActivityForResult(intent, 10004);
  }
}
