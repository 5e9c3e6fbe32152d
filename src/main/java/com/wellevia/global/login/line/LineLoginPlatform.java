/*
 * Logs a user in through the LINE SDK login screen and maps the returned profile, tokens and email
 * into a login result. checkConfig decrypts the channel id from the account config, and initThird
 * builds one API client from it. thirdLogin starts the SDK login activity with request code 10001.
 * onActivityResult reads the SDK result from the returned intent and reports success, cancel or
 * failure to the callback. logout ends the session through the same API client.
 */
package com.wellevia.global.login.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

import java.util.Arrays;

public class LineLoginPlatform extends BaseLoginPlatform {

    /**
     * Built once by initThird and then reused. If initThird never ran, logout does nothing.
     */
    private LineApiClient lineApiClient;
    /**
     * Decrypted channel id, shared by the API client and the login intent. It is null until
     * checkConfig sets it.
     */
    private String channelId;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfigBean.LineConfig lineConfig = LoginManager2.getInstance().getThirdAccountConfig().getLineConfig();
            channelId = StringUtils.decrypt(lineConfig.getChannelId());
            LogUtils.d("----LineLoginPlatform----line lineChannelId: " + channelId);
            return !TextUtils.isEmpty(channelId);
        } catch (Exception e) {
            LogUtils.e("----LineLoginPlatform----line config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {
        if (lineApiClient == null) {
            // Uses channelId, so checkConfig must have stored a value first. The client is built
            // from the application context rather than the calling activity.
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(mContext.getApplicationContext(), channelId);
            lineApiClient = apiClientBuilder.build();
        }
    }

    @Override
    public void logout() {
        if (lineApiClient != null) {
            lineApiClient.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than the 10001 used by thirdLogin is reported to the callback as
        // a failure rather than ignored.
        if (requestCode != 10001) {
            LogUtils.e("----LineLoginPlatform----ERROR:Unsupported Request");
            mThirdLoginCallback.onLoginFail(new Exception("ERROR: Unsupported Request"));
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                LineProfile lineProfile = result.getLineProfile();
                // The user id comes from the profile and the access token from the credential. If
                // either object is missing, the login fails.
                if (lineProfile == null || result.getLineCredential() == null) {
                    mThirdLoginCallback.onLoginFail(new Exception("LineProfile is null"));
                    break;
                }
                String lineId = lineProfile.getUserId();
                String lineToken = result.getLineCredential().getAccessToken().getTokenString();
                // The raw ID token string is kept apart from the access token and is attached to
                // the result through setLineIdToken.
                String lineTokenForLINEBackendAPI = result.getLineIdToken().getRawString();
                String lineName = lineProfile.getDisplayName();
                LineIdToken lineIdToken = result.getLineIdToken();
                // Email is read from the ID token and is empty when there is no ID token. The
                // avatar is empty when the profile has no picture.
                String lineEmail = lineIdToken == null ? "" : result.getLineIdToken().getEmail();
                String lineAvatar = lineProfile.getPictureUrl() == null ? "" : lineProfile.getPictureUrl().toString();
                LogUtils.d("----LineLoginPlatform----Line User Info: \n" +
                        "lineId: " + lineId + "\n" +
                        "lineName: " + lineName + "\n" +
                        "lineEmail: " + lineEmail + "\n" +
                        "lineAvatar: " + lineAvatar);
                ThirdLoginResult thirdInfo = ThirdLoginResult.createFromThird(
                        lineId, lineToken, lineName, lineEmail, lineAvatar, "");
                thirdInfo.setLineIdToken(lineTokenForLINEBackendAPI);
                mThirdLoginCallback.onLoginSuccess(thirdInfo);

                break;
            case CANCEL:
                // Login canceled by user
                LogUtils.e("----LineLoginPlatform----LINE Login Canceled by user!!");
                mThirdLoginCallback.onLoginCancel();
                break;
            // Every response code other than success and cancel ends here, with the SDK error data
            // as the failure message.
            default: {
                // Login failed due to other error
                LogUtils.e("----LineLoginPlatform----Login FAILED!" + result.getErrorData().toString());
                mThirdLoginCallback.onLoginFail(new Exception(result.getErrorData().toString()));
            }
        }
    }

    @Override
    protected void thirdLogin() {
        // OPENID_CONNECT makes the SDK return an ID token, and OC_EMAIL asks for the email in it,
        // which the result handler reads.
        Intent loginIntent =
                LineLoginApi.getLoginIntent(mContext, channelId,
                        new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL)) // Specify requesting permissions
                                .build());
        ((android.app.Activity) mContext).startActivityForResult(loginIntent, 10001);
    }


}
