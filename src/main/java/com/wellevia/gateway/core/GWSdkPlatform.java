/*
 * Exposes the SDK's public API as a single instance whose methods each forward their arguments
 * unchanged to SdkManager.getInstance(). It adds only a set of consume status constants and a
 * device-info getter.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.param.InitParam;

import java.util.List;

/**
 * Sdk平台的统一对外入口类
 */
public class GWSdkPlatform implements PlatformApi {

  /**
   * Created eagerly when the class loads; the private constructor keeps it the only instance,
   * reached through getInstance.
   */
  private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();

  /**
   * Status values for consume results (1, -1 and 0); this class itself never reads them.
   */
  public static final int CONSUME_SUCCESS = 1;
  public static final int CONSUME_FAIL = -1;
  public static final int CONSUME_NO_PURCHASE = 0;

  private GWSdkPlatform() {}

  @Override
  public void init(Activity activity, InitParam initParam) {
    SdkManager.getInstance().init(activity, initParam);
  }

  @Override
  public void setDebugMode(boolean isDebugMode) {
    SdkManager.getInstance().setDebugMode(isDebugMode);
  }

  @Override
  public void getPurchaseProducts(
      Context context,
      List<String> productIds,
      boolean isDebugEnv,
      IGWSdkAPICallback.ISdkSkuDetailsCallback cb) {
    SdkManager.getInstance().getPurchaseProducts(context, productIds, isDebugEnv, cb);
  }

  @Override
  public int getPayType(Context context) {
    return SdkManager.getInstance().getPayType(context);
  }

  @Override
  public void doSdkPay(
      Activity activity,
      String gatewayOrderId,
      String orderId,
      String productId,
      IGWSdkAPICallback.ISdkPayCallback payCallback) {
    SdkManager.getInstance().doSdkPay(activity, gatewayOrderId, orderId, productId, payCallback);
  }

  @Override
  public void consumeBeforePay(
      Context context, String playerId, String payAssist, IGWSdkAPICallback.ISdkConsumeCallback cb) {
    SdkManager.getInstance().consumeBeforePay(context, playerId, payAssist, cb);
  }

  @Override
  public void loginSuccessConsume(Context context, String payAssist) {
    SdkManager.getInstance().loginSuccessConsume(context, payAssist);
  }

  public AndroidDeviceInfo getGWAndroidDeviceInfo(Context context) {
    return SdkManager.getInstance().getDeviceInfo(context);
  }

  @Override
  public void onDestroy(Context context) {
    // Teardown is delegated with the given context; this class holds no state of its own to
    // release.
    SdkManager.getInstance().onDestroy(context);
  }

  public static GWSdkPlatform getInstance() {
    return INSTANCE;
  }

}
