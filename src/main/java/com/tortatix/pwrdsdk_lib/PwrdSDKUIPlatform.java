/*
 * Extends the base facade with PWRD-provided screens for login, account switching and the user
 * center, each queued on the UI thread and handed to PwrdViewLauncher. One instance is created
 * lazily through a holder class. Calling getInstance() also switches the shared static
 * isUiPlatform flag to true, so base-class calls then report the UI platform.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_lib.api.UiApi;
import com.tortatix.pwrdsdk_lib.internal.bridge.PwrdViewLauncher;

public final class PwrdSDKUIPlatform extends PwrdSDKPlatform implements UiApi {
 public static PwrdSDKUIPlatform getInstance() {
  // Runs on every call and affects the static flag for all instances, so a plain PwrdSDKPlatform
  // also reports the UI platform from then on.
  isUiPlatform=true;
  return SDKPlatformHolder.instance;
 }

 /**
  * 显示由PWRD提供的登录界面
  */
 @Override
 public void loginByPwrdView(final Context context) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    PwrdViewLauncher.loginByPwrdView(context);
   }
  });
 }

 /**
  * 显示由UISDK提供的用户切换框
  */
 @Override
 public void uiSwitchAccount(final Context context) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    PwrdViewLauncher.uiSwitchAccount(context);
   }
  });

 }

 /**
  * 显示由PWRD提供的用户中心
  */
 @Override
 public void userCenterByPwrdView(final Context context, final IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback  openUserCenterCallback) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    PwrdViewLauncher.userCenterByPwrdView(context,openUserCenterCallback);
   }
  });

 }

 //单例模式创建单个实例
 private PwrdSDKUIPlatform() {
 }

 private static class SDKPlatformHolder {
  /**
   * Created when the holder class is first loaded, on the first getInstance call; JVM class
   * initialization ensures only one instance is made.
   */
  private static PwrdSDKUIPlatform instance = new PwrdSDKUIPlatform();
 }
}
