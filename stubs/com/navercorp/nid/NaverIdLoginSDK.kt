// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module and the NNG login adapter call.
package com.navercorp.nid

import android.content.Context

import com.navercorp.nid.oauth.NidOAuthErrorCode
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback

/**
 * Kotlin object of the Naver ID SDK (Java callers reach it through INSTANCE). Without the Naver
 * login screen every authentication ends as cancelled by the user, and no access token is ever held.
 */
object NaverIdLoginSDK {

    private var initialized = false
    private var lastErrorCode = NidOAuthErrorCode.NONE

    /**
     * Client id, secret and name are dropped; Naver's SDK keeps them for its OAuth requests.
     */
    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String) {
        initialized = true
    }

    fun authenticate(context: Context, callback: OAuthLoginCallback) {
        lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL
        callback.onFailure(-1, getLastErrorDescription())
    }

    fun getAccessToken(): String? = null

    /**
     * The login state; with no token held it is NEED_LOGIN once initialised.
     */
    fun getState(): NidOAuthLoginState =
        if (initialized) NidOAuthLoginState.NEED_LOGIN else NidOAuthLoginState.NEED_INIT

    fun getLastErrorCode(): NidOAuthErrorCode = lastErrorCode

    fun getLastErrorDescription(): String = lastErrorCode.description

    fun logout() {
    }
}
