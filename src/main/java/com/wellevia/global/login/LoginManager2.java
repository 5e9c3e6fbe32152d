/*
 * Process-wide singleton that runs third-party login and bind flows through one current platform
 * object. startLogin asks PlatformFactory for the platform matching the type string, stores it as
 * provider and passes it a wrapping listener. That wrapper forwards each outcome to the caller's
 * listener first, then logs the platform out and clears provider if it is still current. The host
 * must route onActivityResult here while a flow runs, since results reach only the current
 * provider. Account config, scheme and callback URL are plain values held here behind setters and
 * getters.
 */
package com.wellevia.global.login;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.factory.BaseLoginPlatform;
import com.wellevia.global.login.factory.PlatformFactory;

public class LoginManager2 {

  /**
   * Holder idiom: the single instance is created when getInstance first loads this nested class.
   */
  private static class InstanceHolder {

    private static LoginManager2 INSTANCE = new LoginManager2();
  }

  public static LoginManager2 getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private ThirdAccountConfigBean config;
  private String scheme, callbackUrl;
  private BaseLoginPlatform provider;

  public ThirdAccountConfigBean getThirdAccountConfig() {
    return config;
  }

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public String getScheme() {
    return scheme;
  }

  public void logout() {
    if (provider != null) {
      provider.logout();
      provider = null;
    }
  }

  public void setThirdAccountConfig(ThirdAccountConfigBean config) {
    this.config = config;
  }

  public void login(Context context, @LoginType String loginType, LoginListener listener) {
    startLogin(context, loginType, listener, true);
  }

  public void bind(Context context, @LoginType String loginType, LoginListener listener) {
    startLogin(context, loginType, listener, false);
  }

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  private void startLogin(Context context, @LoginType String loginType, LoginListener listener,
      boolean isLogin) {
    // Starting a flow overwrites any current provider without calling its logout; the older flow's
    // wrapper then finds provider no longer equal to its own platform and skips the release.
    provider = PlatformFactory.createPlatform(loginType);
    if (provider == null) {
      // An unsupported type string yields a null platform, reported at once through the caller's
      // listener; provider is left null by the assignment above.
      listener.onLoginFail(new Throwable(loginType + " loginKind is not support"));
      return;
    }

    // releases this flow's platform once the flow has finished, unless a newer flow replaced it
    final BaseLoginPlatform platform = provider;
    LoginListener listenerNew = new LoginListener() {

      @Override
      public void onLoginSuccess(ThirdLoginResult result) {
        listener.onLoginSuccess(result);
        // Example: flow A starts, then flow B replaces the provider; when A later succeeds,
        // provider is B, so A's wrapper does not log B out and B keeps running.
        if (provider == platform) {
          logout();
        }
      }

      @Override
      public void onLoginFail(Throwable error) {
        listener.onLoginFail(error);
        if (provider == platform) {
          logout();
        }
      }

      @Override
      public void onLoginCancel() {
        listener.onLoginCancel();
        if (provider == platform) {
          logout();
        }
      }
    };

    // True comes from login(), false from bind(); both share the same wrapped listener.
    if (isLogin) {
      provider.login(context, listenerNew);
    } else {
      provider.bind(context, listenerNew);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // With no current provider, for instance after a flow finished and logged out, the result is
    // dropped.
    if (provider != null) {
      provider.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }
}
