/*
 * Callbacks reporting how a third-party login or bind flow ended.
 */
package com.wellevia.global.login;

public interface LoginListener {

  void onLoginSuccess(ThirdLoginResult result);
  void onLoginFail(Throwable error);
  void onLoginCancel();
}
