/*
 * Signs a user in with Naver through the Naver ID login SDK and turns the outcome into a
 * ThirdLoginResult for the inherited login callback. checkConfig decodes the client id and secret
 * from the shared third-party account config. initThird hands them to the SDK and builds the OAuth
 * callback, and thirdLogin starts authentication with that callback. On OAuth success the access
 * token drives a profile API call, and the profile's id, nickname, email and image URL are
 * reported as a success. SDK errors become a cancel or a fail, and a loading dialog covers the
 * profile request.
 */
package com.wellevia.global.login.naver;

import android.content.Intent;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.ActivityTextUtil;
import com.wellevia.global.base.utils.DialogUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class NaverLoginPlatform extends BaseLoginPlatform {
  /**
   * Decoded values filled in by checkConfig; initThird passes them to the SDK, so checkConfig has
   * to run first or nulls reach initialize.
   */
  private String                  clientId;
  private String                  clientSecret;
  /**
   * Built in initThird and reused by each thirdLogin call; it stays null until initThird has run.
   */
  private OAuthLoginCallback      oAuthLoginCallback;
  /**
   * Shown when the profile request starts and dismissed in every profile outcome.
   */
  private LoadingDialog           loadingDialog;

  @Override
  protected boolean checkConfig() {
    // Any exception from the config chain or from decoding, such as a missing Naver section, is
    // caught and reported as an unusable config.
    try {
      ThirdAccountConfigBean.NaverConfig naverConfig =
          LoginManager2.getInstance().getThirdAccountConfig().getNaverConfig();

      String rawClientId = naverConfig.getClientId();
      String rawSecret = naverConfig.getAppSecret();

      this.clientId = StringUtils.decode(rawClientId);
      this.clientSecret = StringUtils.decode(rawSecret);

      LogUtils.debug("-----NaverLoginPlatform------naver login naverClientId:" + clientId
          + " naverSecret:***");

      // Both decoded values must be non-empty; a missing id or secret returns false.
      return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
    } catch (Exception e) {
      LogUtils.error("-----NaverLoginPlatform------naver login config error:" + e.toString());
      return false;
    }
  }

  @Override
  protected void initThird() {
    NaverIdLoginSDK.INSTANCE.initialize(mContext, clientId, clientSecret,
        ActivityTextUtil.getAppName(mContext));
    oAuthLoginCallback = new OAuthLoginCallback() {
      @Override
      public void onError(int i, String s) {
        // Forwarded to onFailure, which ignores both arguments and reads the SDK's stored last
        // error instead.
        LogUtils.error("-----NaverLoginPlatform------OAuthLoginCallback onError: i=" + i + ", s=" + s);
        // handled the same way as onFailure
        onFailure(i, s);

      }

      @Override
      public void onFailure(int httpStatus, String message) {
        // The reported code and description come from the SDK's last error, not from httpStatus or
        // message.
        String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
        String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();

        // A user-cancel code is reported as a cancel rather than a failure; any other code fails
        // with text of the form "code:description".
        if (NidOAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)) {
          mThirdLoginCallback.onLoginCancel();
        } else {
          mThirdLoginCallback.onLoginFail(new Exception(errorCode + ":" + errorDesc));
        }
      }

      @Override
      public void onSuccess() {
        // The token is read from the SDK after success and carried through so the final result can
        // hold it.
        String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
        fetchUserProfile(accessToken);
      }
    };
  }

  @Override
  public void logout() {
    NaverIdLoginSDK.INSTANCE.logout();
  }

  @Override
  protected void thirdLogin() {
    // The state is only read for the debug log; authenticate does not take it.
    String state = String.valueOf(NaverIdLoginSDK.INSTANCE.getState());
    LogUtils.debug("-----NaverLoginPlatform------naver state:" + state);
    NaverIdLoginSDK.INSTANCE.authenticate(mContext, oAuthLoginCallback);
  }

  private void fetchUserProfile(String accessToken) {
    // Shown before the request so it covers the network call; each callback path dismisses it.
    loadingDialog = DialogUtil.showLoading(mContext);
    new NidOAuthLogin().callProfileApi(new NidProfileCallback<NidProfileResponse>() {
      @Override
      public void onSuccess(NidProfileResponse nidProfileResponse) {
        // All four conditions must hold: a response, result code "00", message "success" and a
        // profile; anything else goes to the failure branch.
        if (nidProfileResponse != null && "00".equals(nidProfileResponse.getResultCode())
            && "success".equals(nidProfileResponse.getMessage())
            && nidProfileResponse.getProfile() != null) {
          LogUtils.debug("-----NaverLoginPlatform------" + nidProfileResponse.toString());
          NidProfile profile = nidProfileResponse.getProfile();
          String nid = profile.getId();
          String name = profile.getNickname();
          String email = profile.getEmail();
          String avatarUrl = profile.getProfileImage();

          // The token is masked here while id, nickname, email and avatar URL are logged in full.
          LogUtils.debug("-----NaverLoginPlatform------Naver User Info: " + "\n" + "naverId: " + nid
              + "\n" + "naverToken: ***" + "\n" + "naverNickName: " + name + "\n"
              + "naverEmail: " + email + "\n" + "naverAvatar: " + avatarUrl);

          ThirdLoginResult loginResult =
              ThirdLoginResult.createFromThird(nid, accessToken, name, email, avatarUrl, "");
          mThirdLoginCallback.onLoginSuccess(loginResult);
        } else {
          String errorMessage = null;
          if (nidProfileResponse == null) {
            errorMessage = "naver nidProfileResponse is null";
          } else {
            // With a response present the error text is "resultCode:message"; without one a fixed
            // message is used.
            errorMessage = nidProfileResponse.getResultCode() + ":" + nidProfileResponse.getMessage();
          }
          mThirdLoginCallback.onLoginFail(new Exception(errorMessage));

          if (nidProfileResponse != null) {
            LogUtils.error(
                "-----NaverLoginPlatform------callProfileApi UserInfoResponseBean error:"
                    + nidProfileResponse.toString());
          }
          LogUtils.error("-----NaverLoginPlatform------callProfileApi:" + errorMessage);
        }
        // Runs after either branch, so the dialog closes only once the callback has been told.
        DialogUtil.dismiss(loadingDialog);

      }

      @Override
      public void onError(int i, String s) {
        // handled the same way as onFailure
        onFailure(i, s);
      }

      @Override
      public void onFailure(int i, String s) {
        LogUtils.error(
            "-----NaverLoginPlatform------getNaverUserInfo onFailure:i=" + i + ",s=" + s);

        // Only the message string goes into the exception; the code is logged but dropped.
        mThirdLoginCallback.onLoginFail(new Exception(s));
        DialogUtil.dismiss(loadingDialog);
      }
    });
  }

  /**
   * Nothing to handle here: results arrive through the SDK callbacks, not an activity result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }
}
