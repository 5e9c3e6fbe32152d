package com.navercorp.navergamesdk.nidadapter

import android.content.Context

import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLoginState

class NaverLoginAdapter {
    companion object {
        /**
         * 네아로 사용 시 초기화. Adapter Pattern 구현.
         *
         * @param context Context
         * @param client String
         * @param secret String
         * @param afterProcess Process which should be run when Login is succeeded
         * @param onLoggedInListener 로그인 되었을 시 실행할 기본 callback
         */
        fun initInstance(context: Context, client: String, secret: String, afterProcess: AfterLoginProcessor, onLoggedInListener: ((Boolean) -> Unit)?) {
            NaverLoginHelper.initInstance(context, client, secret, afterProcess, onLoggedInListener)
        }

        /**
         * 네이버 로그인 진행
         * login callback을 handler에 등록하고 callback 실행시켜줍니다
         *
         * @param context Context
         * @param listener 로그인 결과를 받을 callback
         */
        fun login(context: Context, listener: ((Boolean) -> Unit)?) {
            // getInstance() throws IllegalStateException before initInstance's posted block has
            // run, so the safe call only covers a null instance, not a missing one.
            NaverLoginHelper.getInstance()?.login(context, listener)
        }

        /**
         * 네이버 로그아웃 진행
         *
         * @param context Context
         */
        fun logout(context: Context) {
            NaverLoginHelper.getInstance()?.logout(context)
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
            NaverLoginHelper.getInstance()?.runWithLogin(context, listener)
        }

        /**
         * The callback receives false without any network call when the SDK state is not
         * NEED_REFRESH_TOKEN.
         */
        fun runWithRefreshLogin(context: Context, callback: (Boolean) -> Unit) {
            NaverLoginHelper.getInstance()?.runWithRefreshLogin(context, callback)
        }

        fun reexecuteLoginProcess(callback: (Boolean) -> Unit) {
            NaverLoginHelper.getInstance()?.reexecuteLoginProcess(callback)
        }

        /**
         * Returns an empty string instead of null when the helper yields no token.
         */
        fun token(context: Context) = NaverLoginHelper.getInstance()?.token(context) ?: ""
    }
}
