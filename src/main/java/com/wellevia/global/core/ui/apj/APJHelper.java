/*
 * Static helpers that the APJ pages use around AccountApi calls. enCodeApjPwd turns the typed
 * password into the encrypted form put into ApjRequestParam, reading the key from LoginManager2's
 * third-party config on every call. isApjResponseOk and getApjMsg read the APJ body nested in
 * ApjProxyResultBean: the first decides whether a page goes on, and the second supplies the
 * message for failure records.
 */
package com.wellevia.global.core.ui.apj;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

/**
 * Shared pieces of the APJ (A+ Japan) account screens: the password encryption and the check of
 * the APJ server's answer carried inside the SDK's proxy result.
 */
public class APJHelper {

    private static final String TAG = "--APJHelper--";

    /**
     * APJ answers code 0 for success; any other code carries the reason in msg.
     */
    private static final int APJ_CODE_OK = 0;

    /**
     * The password is sent RSA-encrypted with the APJ public key from the third-party login
     * config; without that key the result is "" and the server refuses it.
     */
    public static String enCodeApjPwd(String pwd) {
        ThirdAccountConfigBean config = LoginManager2.getInstance().getThirdAccountConfig();
        // A missing config is handled like a missing key.
        String publicKey = config == null ? null : config.getApjPublicKey();
        if (TextUtils.isEmpty(publicKey)) {
            // Only logged; the encryption below still runs with the empty or null key.
            LogUtils.error(TAG + "apjPublicKey is empty");
        }
        return StringUtils.encryptByRSA(pwd, publicKey);
    }

    /**
     * Whether the APJ server accepted the request. When it did not, its message is shown, so the
     * callers only have to stop.
     */
    public static boolean isApjResponseOk(ApjProxyResultBean<?> result) {
        // A missing proxy result or body counts as a failure but shows no toast; only a non-zero
        // code toasts.
        if (result == null || result.getApjHttpResBody() == null) {
            LogUtils.error(TAG + "apj response is empty");
            return false;
        }
        // Example: code 0 returns true with no toast; code 5 logs the code and msg, toasts msg and
        // returns false.
        int code = result.getApjHttpResBody().getCode();
        if (code == APJ_CODE_OK) {
            return true;
        }
        String msg = result.getApjHttpResBody().getMsg();
        LogUtils.error(TAG + "apj response code : " + code + " msg : " + msg);
        ToastUtil2.show(msg);
        return false;
    }

    /** The APJ server's message, or null when the proxy result or its body is missing. */
    public static String getApjMsg(ApjProxyResultBean<?> result) {
        return result == null || result.getApjHttpResBody() == null ? null : result.getApjHttpResBody().getMsg();
    }
}
