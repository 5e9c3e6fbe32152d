package com.navercorp.navergamesdk.nidadapter

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.nhn.android.naverlogin.OAuthLogin

class NaverLoginHelper {
    val TAG = "NaverLoginHelper"

    companion object {
        private var instance: NaverLoginHelper? = null
        private lateinit var naverLoginHandler: NaverLoginHandler

        fun getInstance(): NaverLoginHelper? {
            // Returns the instance when it is set; otherwise falls through to throw, so callers
            // never actually receive null.
            instance?.run {
                return instance as NaverLoginHelper
            }
            throw IllegalStateException("Not Initialized NaverLogin")
        }

        fun initInstance(context: Context, client: String, secret: String, afterLoginProcessor: AfterLoginProcessor, onLoggedInListener: ((Boolean) -> Unit)?) {
            // Creation runs at once on the main thread; from other threads it is posted to the
            // main looper, so the instance only exists after that message runs.
            val create = Runnable {
                instance = NaverLoginHelper().apply {
                    // naverLoginHandler lives in the companion object, so each initInstance
                    // replaces the handler shared by every helper.
                    naverLoginHandler = NaverLoginHandler()
                    naverLoginHandler.setLoginAdapterHandler(afterLoginProcessor)
                    naverLoginHandler.setDefaultLoggedInListener(onLoggedInListener)
                    NaverIdLoginSDK.initialize(context, client, secret, "nng")
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) create.run() else Handler(Looper.getMainLooper()).post(create)
        }
    }

    /**
     * 네이버 로그인 1 - 실제 로그인 작업 수행
     *
     * @param context Context
     * @param listener 로그인 결과를 받을 callback
     */
    fun login(context: Context, listener: ((Boolean) -> Unit)?) {
        // The listener is registered before authenticate, so the result delivered through
        // executeHandler reaches it.
        naverLoginHandler.addTempListener(listener)
        NaverIdLoginSDK.authenticate(context, object : OAuthLoginCallback {
            override fun onError(errorCode: Int, message: String) {
                executeHandler(false)
            }

            override fun onFailure(httpStatus: Int, message: String) {
                executeHandler(false)
            }

            override fun onSuccess() {
                executeHandler(true)
            }
        })
    }

    /**
     * 네이버 로그아웃 - SDK 로그아웃 후 쿠키를 지우고 handler의 로그아웃 처리를 실행
     * 실제 login logout process는 Handler에서 진행. 로그아웃 필요한 작업 세부 사항은 handler에 기록
     *
     * @param context the activity(context)
     */
    fun logout(context: Context) {
        NaverIdLoginSDK.logout()
        clearCookies(context)

        // The handler's logout steps run before it is notified with false, after the SDK session
        // and the WebView cookies are already cleared.
        naverLoginHandler.executeLogoutProcess()
        naverLoginHandler.run(false)
    }

    /**
     * 로그인 여부 반환
     *
     * @param context Context
     */
    fun isLogin(context: Context) = NidOAuthLoginState.OK == NaverIdLoginSDK.getState()

    /**
     * 로그인 되어 있으면 바로 콜백 실행, 아니면 로그인 진행
     *
     * @param context Context
     * @param listener Process which should be run when Login is succeeded
     */
    fun runWithLogin(context: Context, listener: ((Boolean) -> Unit)?) {
        // When already logged in, only the caller's listener is invoked; the handler and its
        // after-login processing are not run.
        if (isLogin(context)) {
            listener?.invoke(true)
        } else {
            login(context, listener)
        }
    }

    fun runWithRefreshLogin(context: Context, callback: (Boolean) -> Unit) {
        if (isNeedRefreshToken(context)) {
            requestRefreshToken(context) { success -> callback.invoke(success) }
        } else {
            callback.invoke(false)
        }
    }

    fun isNeedRefreshToken(context: Context) = NidOAuthLoginState.NEED_REFRESH_TOKEN == NaverIdLoginSDK.getState()

    fun requestRefreshToken(context: Context, callback: (Boolean) -> Unit) {
        NidOAuthLogin().callRefreshAccessTokenApi(context, object : OAuthLoginCallback {
            override fun onSuccess() {
                // On a successful refresh the handler runs before the caller's callback; failures
                // skip the handler entirely.
                executeHandler(true)
                callback.invoke(true)
            }

            override fun onFailure(httpStatus: Int, message: String) {
                callback.invoke(false)
            }

            override fun onError(errorCode: Int, message: String) {
                callback.invoke(false)
            }
        })
    }

    /**
     * token 반환
     *
     * @param context
     * @return String
     */
    fun token(context: Context): String {
        return OAuthLogin.getInstance().getAccessToken(context) ?: ""
    }

    @Suppress("DEPRECATION")
    private fun clearCookies(context: Context) {
        // API 22 and above use removeAllCookies and flush; older versions need the
        // CookieSyncManager start, clear, stop and sync sequence.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncManager.startSync()
            val cookieManager: CookieManager =
                CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
        }
    }

    fun executeHandler(success: Boolean) {
        // Exceptions thrown from handler processing are logged and swallowed, so they never
        // propagate into the SDK callback.
        try {
            naverLoginHandler.run(success)
        } catch (e: Exception) {
            Log.d(TAG, e.toString())
        }
    }

    /**
     * handler의 로그인 처리를 다시 실행
     *
     * @param callback Process which should be run when Login is succeeded
     */
    fun reexecuteLoginProcess(callback: (Boolean) -> Unit) {
        naverLoginHandler.executeLoginProcess(callback)
    }
}
