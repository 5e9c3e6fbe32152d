/*
 * Logs a user in with Mail.ru in two steps: an OAuth authorization page in the web view login
 * activity, then a signed users.getInfo API call that fetches the profile. checkConfig decrypts
 * the client id and the app secret and requires both. thirdLogin opens the authorization page with
 * request code 10001 and asks for a token response. onActivityResult passes the returned address
 * to handleOAuthRedirect. That method parses the access token and user id from the fragment,
 * builds and signs the request, and runs it inside an RxJava Observable. It then reports the first
 * user in the JSON list to the callback.
 */
package com.wellevia.global.login.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.transform.RxTransformer;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.net.HttpClient;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MailRuLoginPlatform extends BaseLoginPlatform {

    private String clientId;
    /**
     * Decrypted app secret. It never goes into a URL; it is only appended to the string that
     * signRequest hashes.
     */
    private String clientKey;

    @Override
    protected boolean checkConfig() {
        try {
            ThirdAccountConfigBean.MailruConfig mailruConfig = LoginManager2.getInstance().getThirdAccountConfig().getMailruConfig();
            String mailClientId = mailruConfig.getClientId();
            String mailKey = mailruConfig.getAppSecret();
            clientId = StringUtils.decrypt(mailClientId);
            clientKey = StringUtils.decrypt(mailKey);
            LogUtils.d("-MailRuLoginPlatformmailRu mailClientId:" + clientId);
            // Both values are required: clientId for the authorization page and the API request,
            // and clientKey for the signature.
            return !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientKey);
        } catch (Exception e) {
            LogUtils.e("-MailRuLoginPlatformmailRu config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1. User cancels the login authorization page
        if (requestCode == 10001
                && resultCode == android.app.Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }
        // 2. Authorization is complete, parse the redirect url and login
        if (requestCode == 10001
                && resultCode == Activity.RESULT_OK) {
            // Cancel and success share request code 10001, and any other code or result is
            // ignored. An empty or missing redirectUrl extra counts as a failure, not a cancel.
            String callBackUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(callBackUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                handleOAuthRedirect(callBackUrl);
            }
        }
    }

    @Override
    protected void thirdLogin() {
        StringBuilder stringBuilder = new StringBuilder();
        // With response_type token, the OAuth implicit flow returns the access token in the
        // fragment of the redirect address rather than as a code. That is why getOAuthResult
        // splits on the hash sign.
        stringBuilder
                .append("https://connect.mail.ru/oauth/authorize?")
                .append("client_id=").append(clientId)
                .append("&response_type=").append("token")
                .append("&redirect_uri=").append("https://connect.mail.ru/oauth/success.html");
        Bundle parameters = new Bundle();
        parameters.putString("loginLoadUrl", stringBuilder.toString());
        parameters.putString("headTitle", ResourceHelper.getString(mContext, "global_lib_login_mail_ru"));
        parameters.putString("re_intercept", "https://connect.mail.ru/oauth/success.html");
        parameters.putString("pws_intercept", "http://e.mail.ru/cgi-bin/passremind");
        Intent intent = WebViewLoginActivity.getIntent(mContext, FragmentWebViewLogin.class, parameters);
        ((android.app.Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void logout() {

    }

    private void handleOAuthRedirect(final String redirectUrl) {
        // The parsed map is captured by the observer below, because the access token is needed
        // again when the user info arrives.
        final Map<String, String> oauthResult = getOAuthResult(redirectUrl);
        final Call call = HttpClient.getInstance().newCall(buildUserInfoRequest(oauthResult));
        Observable.create(new ObservableOnSubscribe<MailRuUser>() {
            @Override
            public void subscribe(ObservableEmitter<MailRuUser> emitter) throws Exception {
                // execute blocks until the response arrives. Observable.create turns any exception
                // thrown here into onError, so network failures also reach notifyLoginFail.
                Response response = call.execute();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The body is expected to be a JSON array of users, and only the first element
                    // is used. An empty or null parse result becomes an IOException.
                    List<MailRuUser> result = (List<MailRuUser>) JsonUtils.fromJson(responseBody.string(), new com.google.gson.reflect.TypeToken<List<MailRuUser>>() {
                    }.getType());
                    if (result == null || result.isEmpty()) {
                        emitter.onError(new IOException("json to object result not correct"));
                    } else {
                        emitter.onNext(result.get(0));
                        emitter.onComplete();
                    }
                } else {
                    emitter.onError(new IOException("response body is null"));
                }
            }
        }).compose(new RxTransformer(mContext).transform(true))
                .subscribe(new Observer<MailRuUser>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MailRuUser mailRuUser) {
                        // Email and the last field are left empty. The token passed on is the one
                        // from the redirect address, not anything in the API response.
                        notifyLoginSuccess(ThirdLoginResult
                                .createFromThird(mailRuUser.getUserId(),
                                        oauthResult.get("access_token"),
                                        mailRuUser.getNickname(), "",
                                        mailRuUser.getPicUrl(), ""));
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyLoginFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Map<String, String> getOAuthResult(String redirectUrl) {
        Map<String, String> results = new HashMap<String, String>(16);
        // Everything after the first hash sign is split into key and value pairs. Without a hash
        // sign, the map is empty and the request below carries null for the token and the user id.
        // For example, a fragment of access_token=abc&x_mailru_vid=77 gives those two keys.
        int index = redirectUrl.indexOf("#");
        if (index != -1) {
            String resultsStr = redirectUrl.substring(index + 1).trim();
            String[] pairs = resultsStr.split("&");
            for (String pair : pairs) {
                if (pair == null) {
                    continue;
                }
                // A pair without a value is skipped. A value that contains another equals sign
                // keeps only its first part.
                String[] kv = pair.trim().split("=");
                if (kv.length >= 2) {
                    results.put(kv[0], kv[1]);
                }
            }
        }
        // Only the key names are logged, not the token values.
        LogUtils.d("-MailRuLoginPlatformgetOAuthResult = " + results.keySet().toString());
        return results;
    }

    private Request buildUserInfoRequest(Map<String, String> oauthResult) {
        StringBuilder stringBuilder = new StringBuilder();
        // The API domain comes from ConfigReader; the rest of the query is fixed apart from the
        // app id, the session key and the signature. x_mailru_vid is the user id that prefixes the
        // signed string.
        stringBuilder
                .append(ConfigReader.getString(mContext, "mailru_api_domain", false)).append("/platform/api?")
                .append("method=").append("users.getInfo")
                .append("&app_id=").append(clientId)
                .append("&session_key=").append(oauthResult.get("access_token"))
                .append("&sig=").append(signRequest(oauthResult.get("access_token"), oauthResult.get("x_mailru_vid")))
                .append("&secure=0")
                .append("&format=json");
        return new Request.Builder()
                .get()
                .url(stringBuilder.toString())
                .build();
    }

    /**
     * secure=0
     * app_id=<ApplicationID>
     * method=users.getInfo
     * session_key=<user_session_key>
     * format=json
     */
    private String signRequest(String accessToken, String userId) {
        // tips : parameters are concatenated without the "&" separator
        String sourceStr = userId + "app_id=" + clientId
                + "format=" + "json"
                + "method=" + "users.getInfo"
                + "secure=" + "0"
                + "session_key=" + accessToken
                + clientKey;
        // The parameters are joined in alphabetical key order, with the user id before them and
        // the app secret after them, and the MD5 of that string is sent as sig. For example, with
        // user id 77 and token abc, the hashed string starts 77app_id= and ends session_key=abc
        // followed by the secret.
        String sign = StringUtils.md5(sourceStr);
        return sign;
    }

    /**
     * Each notify helper drops the result when no callback is set.
     */
    private void notifyLoginSuccess(ThirdLoginResult thirdLoginResult) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
        }
    }

    private void notifyLoginFail(Throwable ex) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(ex);
        }
    }

    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

}
