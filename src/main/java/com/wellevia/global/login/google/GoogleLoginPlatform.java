/*
 * Signs in with Google through Credential Manager when Google services are present. checkConfig
 * reads the web client id, initThird creates the CredentialManager once, and thirdLogin asks it
 * for a Google ID token; the answer arrives on a callback rather than through onActivityResult.
 * handleCredentialResponse accepts only a Google ID token credential and turns its fields and the
 * token's sub claim into a ThirdLoginResult.
 */
package com.wellevia.global.login.google;

import android.content.Intent;
import android.text.TextUtils;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.auth0.android.jwt.JWT;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.TaskExecutor;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.factory.BaseLoginPlatform;

public class GoogleLoginPlatform extends BaseLoginPlatform {
    private CredentialManager credentialManager;
    /**
     * Passed as the server client id in the credential request.
     */
    private String webClientId;

    /**
     * Credential Manager reports through callbacks, so there are no activity results to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected boolean checkConfig() {
        try {
            this.webClientId = StringUtils.resolve(LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getWebClientId());
            LogUtils.info("GoogleLoginPlatform---google google_web_client_id: " + this.webClientId);
            // Unlike the AppAuth variant, a config error here is only logged, with no toast.
            return !TextUtils.isEmpty(this.webClientId);
        } catch (Exception e) {
            LogUtils.warn("GoogleLoginPlatform---google config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        if (this.credentialManager == null) {
            // Kept for the instance; thirdLogin relies on it, so initThird must run first.
            this.credentialManager = CredentialManager.create(this.mContext);
        }
    }

    @Override
    public void logout() {
        // Uses a new manager, so logout works even on an instance that never logged in; the
        // outcome is only logged.
        CredentialManager.create(this.mContext).clearCredentialStateAsync(new ClearCredentialStateRequest(), null, TaskExecutor.getExecutor(), new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void unused) {
                LogUtils.info("Credential state cleared successfully.");
            }

            @Override
            public void onError(ClearCredentialException e) {
                LogUtils.info("Failed to clear credential state: " + e.getMessage());
            }
        });
    }

    @Override
    protected void thirdLogin() {
        // With auto-select off and no filter on authorized accounts, the user picks from every
        // Google account on the device, not only ones used with this app before; both callbacks
        // run on TaskExecutor's executor.
        this.credentialManager.getCredentialAsync(this.mContext, new GetCredentialRequest.Builder().addCredentialOption(new GetGoogleIdOption.Builder().setAutoSelectEnabled(false).setFilterByAuthorizedAccounts(false).setServerClientId(this.webClientId).build()).build(), null, TaskExecutor.getExecutor(), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                GoogleLoginPlatform.this.handleCredentialResponse(getCredentialResponse);
            }

            @Override
            public void onError(GetCredentialException e) {
                // Every credential error, a user closing the picker included, is reported as a
                // failure, never as a cancel.
                GoogleLoginPlatform.this.mThirdLoginCallback.onLoginFail(e);
            }
        });
    }

    private void handleCredentialResponse(GetCredentialResponse credentialResponse) {
        Credential credential = credentialResponse.getCredential();
        if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            // Only the Google ID token type is read; any other custom credential fails below.
            if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(customCredential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
                // The sub claim is the account id; getId on this credential holds the email, used
                // as googleEmail below.
                String googleId = new JWT(googleIdTokenCredential.getIdToken()).getClaim("sub").asString();
                String googleToken = googleIdTokenCredential.getIdToken();
                String googleName = googleIdTokenCredential.getDisplayName();
                String googleEmail = googleIdTokenCredential.getId();
                String googleAvatar = "";
                // No profile picture leaves the avatar as an empty string rather than null.
                if (googleIdTokenCredential.getProfilePictureUri() != null) {
                    googleAvatar = googleIdTokenCredential.getProfilePictureUri().toString();
                }
                LogUtils.info("GoogleLoginPlatform---Google User Info: \ngoogleId: " + googleId + "\ngoogleName: " + googleName + "\ngoogleEmail: " + googleEmail + "\ngoogleAvatar: " + googleAvatar);
                ThirdLoginResult loginResult = ThirdLoginResult.createFromThird(googleId, googleToken, googleName, googleEmail, googleAvatar, "");
                this.mThirdLoginCallback.onLoginSuccess(loginResult);
                return;
            }
            this.mThirdLoginCallback.onLoginFail(new NativeLoginException("Unexpected type of credential: " + customCredential.getType()));
            return;
        }
        // Credentials that are not custom, such as passwords, are rejected.
        this.mThirdLoginCallback.onLoginFail(new NativeLoginException("Unexpected credential type"));
    }
}
