/*
 * Runs a One Store in-app purchase for one product and reports the outcome to the SDK's shared pay
 * callback. handleIntent reads the order, product and user ids and the configured public key, then
 * initViews connects a PurchaseClient and starts a chain of asynchronous steps. Once connected, it
 * checks billing support and then looks for an unconsumed purchase of the same product; if one
 * exists it is consumed, otherwise the product details are queried and the purchase flow is
 * launched. Results come back through onActivityResult and the flow listener. Terminal paths
 * notify the callback from SdkConfigHolder with success, cancel or a ResultCode-mapped failure,
 * then finish the activity.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.onestore.iap.api.Security;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.SdkConfigHolder;
import com.tortatix.gateway.gwsdk_library.log.Logger;
import com.tortatix.gateway.gwsdk_library.purchase.ResultCode;
import com.tortatix.gateway.gwsdk_library.purchase.onestore.PurchaseHelper;
import com.tortatix.gateway.gwsdk_library.purchase.onestore.PurchaseManager;
import com.tortatix.gateway.gwsdk_library.report.PurchaseReporter;
import com.tortatix.gateway.gwsdk_library.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * OneStore支付的中转页
 */
public class OneStorePurchaseActivity extends BaseActivity {

  /**
   * Created in initViews and released in cleanUp; every later step (billing check, queries,
   * consume, launch, onActivityResult) works through this one client.
   */
  private PurchaseClient purchaseClient;

  /**
   * Read from SdkConfigHolder in handleIntent, so initViews depends on handleIntent having set it
   * first; it is used both to build the client and to check the purchase signature in
   * launchPurchase.
   */
  private String publicKey;

  /**
   * Taken from the order_id extra and passed to launchPurchaseFlowAsync; the success report reads
   * it back through getDeveloperPayload, and the cancel and error reports use this field directly.
   */
  private String orderId;

  /**
   * Taken from the product_id extra; it is matched against unconsumed purchases, queried on its
   * own and then purchased.
   */
  private String productId;

  /**
   * Taken from the user_id extra and passed to every report and to each consumePurchase call.
   */
  private String userId;

  @Override
  protected void initViews() {
    purchaseClient = new PurchaseClient(this, publicKey);

    // The loading indicator stays visible through the connect, billing and query steps;
    // hideLoading is called only in queryProducts success, and launchPurchase shows it again
    // before consuming.
    showLoading();
    purchaseClient.connect(
        new PurchaseClient.ServiceConnectionListener() {
          @Override
          public void onConnected() {
            // Connection success is the only entry into the chain: billing support, then pending
            // purchases, then product details, then purchase.
            checkBillingSupport();
          }

          @Override
          public void onDisconnected() {
            Logger.error(getLogTag() + "service disconnected!");
            String errorMsg = "oneStore service disconnected!-24";
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this, errorMsg);
            // -24 is used only here, for a dropped service connection; handleErrorCode maps it
            // through ResultCode.fromCode before it reaches the callback.
            handleErrorCode(-24);
          }

          @Override
          public void onErrorNeedUpdateException() {
            String msg = "connect onError, 需要更新ONE store客户端!";
            Logger.error(getLogTag() + msg);
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this, msg);
            // -23 is used for the need-update case here and in every other
            // onErrorNeedUpdateException handler in this class.
            handleErrorCode(-23);
          }
        });

  }

  @Override
  protected void cleanUp() {
    // The null check covers cleanUp running when initViews never created a client.
    if (purchaseClient != null) {
      purchaseClient.terminate();
    }
  }

  @Override
  protected String getLogTag() {
    return "--OneStorePurchaseActivity--";
  }

  @Override
  protected void handleIntent(Intent intent) {
    // The key comes from global config rather than the intent; each getStringExtra returns null
    // when its extra is absent.
    publicKey = SdkConfigHolder.getInstance().getPublicKey();
    orderId = intent.getStringExtra("order_id");
    productId = intent.getStringExtra("product_id");
    userId = intent.getStringExtra("user_id");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 1000 matches the request code passed to launchPurchaseFlowAsync. Only an OK result with that
    // code is handed to the client, which dispatches it to the PurchaseFlowListener registered in
    // launchPurchase. Any other combination, including a different request code, is treated as a
    // user cancel.
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
      boolean result = purchaseClient.handlePurchaseData(data);
      if (!result) {
        Logger.error(getLogTag() + "onActivityResult handlePurchaseData false ");
      }
    } else {
      Logger.error(getLogTag() + "onActivityResult user canceled");
      // A cancel is reported with status "0" and code "1004", together with the order id from the
      // intent.
      PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId, orderId,
          "0",
          "1004");
      handlePayCancel();
    }
  }

  /**
   * Used by onActivityResult and by the purchase flow's user-canceled branch. The callback may be
   * unset, so it is null-checked, and the activity finishes either way.
   */
  private void handlePayCancel() {
    if (SdkConfigHolder.getInstance().getPayCallback() != null) {
      SdkConfigHolder.getInstance().getPayCallback().onPayCancel();
    }
    Logger.error(getLogTag() + "pay cancel!");
    finish();
  }

  /**
   * 检查是否支持OneStore支付
   */
  private void checkBillingSupport() {
    PurchaseHelper.isBillingSupported(
        purchaseClient,
        5,
        new PurchaseClient.BillingSupportedListener() {
          @Override
          public void onSuccess() {
            // Only success moves the flow on; each error branch logs, reports a billing error and
            // ends with a mapped failure.
            queryPurchases();
            Logger.info(getLogTag() + "isBillingSupportedAsync onSuccess");
          }

          @Override
          public void onError(IapResult iapResult) {
            Logger.error(getLogTag() + "isBillingSupportedAsync onError, " + iapResult.toString());
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this,
                "isBillingSupportedAsync onError, " + iapResult.toString());

            // The library's own result code is passed through unchanged, so ResultCode.fromCode
            // receives both IapResult codes and this class's local negative codes.
            handleErrorCode(iapResult.getCode());
          }

          @Override
          public void onErrorRemoteException() {
            Logger.error(getLogTag() + "isBillingSupportedAsync onError, 无法连接ONE store服务");
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this,
                "isBillingSupportedAsync onError, 无法连接ONE store服务");
            // -21 marks remote errors and -22 security errors, in each of the four One Store
            // listeners.
            handleErrorCode(-21);
          }

          @Override
          public void onErrorSecurityException() {
            Logger.error(getLogTag() + "isBillingSupportedAsync onError, 应用状态异常下请求支付");
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this,
                "isBillingSupportedAsync onError, 应用状态异常下请求支付");
            handleErrorCode(-22);
          }

          @Override
          public void onErrorNeedUpdateException() {
            Logger.error(getLogTag() + "isBillingSupportedAsync onError, 需要更新ONE store客户端");
            PurchaseReporter.reportBillingError(OneStorePurchaseActivity.this,
                "isBillingSupportedAsync onError, 需要更新ONE store客户端");
            handleErrorCode(-23);
          }

        });
  }

  /**
   * 查询未消耗订单
   */
  private void queryPurchases() {
    PurchaseHelper.queryPurchases(
        purchaseClient,
        5,
        PurchaseManager.PRODUCT_TYPE,
        new PurchaseClient.QueryPurchaseListener() {
          @Override
          public void onSuccess(
              List<PurchaseData> purchaseDataList, String productType) {

            Logger.info(getLogTag() + "queryPurchasesAsync onSuccess, " + purchaseDataList);

            // When several unconsumed purchases share the product id, the loop keeps the last one.
            // A null or empty list falls through to queryProducts.
            PurchaseData needConsumePurchase = null;
            if (purchaseDataList != null && purchaseDataList.size() != 0) {
              for (PurchaseData data : purchaseDataList) {
                // If productId is null, equals returns false for every entry, so nothing matches
                // and a new purchase is attempted.
                if (data.getProductId().equals(productId)) {
                  needConsumePurchase = data;
                }
              }
            }
            // A matching pending purchase is consumed in place of a new purchase. The activity
            // then ends with that consume's success or failure, so the pending purchase is
            // delivered as this order's result.
            if (needConsumePurchase == null) {
              queryProducts();
            } else {
              Logger.info(getLogTag() + "有未消耗商品, 进行消耗 needConsumePurchase = " + needConsumePurchase);

              // The consume is reported before it is attempted, so the report is sent whether or
              // not consumption succeeds.
              PurchaseReporter.reportConsume(OneStorePurchaseActivity.this, needConsumePurchase.getProductId(), userId);

              PurchaseManager.getInstance()
                  .consumePurchase(OneStorePurchaseActivity.this, purchaseClient, needConsumePurchase, userId,
                      true,
                      new PurchaseManager.PurchaseCallback() {
                        @Override
                        public void onPurchaseSuccess(String orderId, PurchaseData purchaseData) {

                          // PurchaseInfo stays empty when the callback supplies no PurchaseData;
                          // otherwise it carries the receipt string and its signature.
                          PurchaseInfo purchaseInfo = new PurchaseInfo();
                          if (purchaseData != null) {
                            purchaseInfo.setReceipt(purchaseData.getPurchaseData());
                            purchaseInfo.setReceiptSignature(purchaseData.getSignature());
                          }

                          // orderId here is the callback's parameter, which shadows the field of
                          // the same name.
                          finishWithSuccess(orderId, purchaseInfo);
                        }

                        @Override
                        public void onPurchaseFailure(int code) {
                          handleErrorCode(code);
                        }
                      });
            }
          }

          @Override
          public void onError(IapResult iapResult) {
            Logger.error(getLogTag() + "queryPurchasesAsync onError, " + iapResult.toString());
            // Unlike the billing-check report, this one carries only the numeric code, not the
            // full IapResult text.
            PurchaseReporter.reportPurchasesError(OneStorePurchaseActivity.this,
                "pay：queryPurchasesAsync onError: code = " + iapResult.getCode());
            handleErrorCode(iapResult.getCode());
          }

          @Override
          public void onErrorRemoteException() {
            String msg =
                "queryPurchasesAsync onError, 无法连接ONE store服务";
            Logger.error(getLogTag() + msg);
            PurchaseReporter.reportPurchasesError(OneStorePurchaseActivity.this,
                "pay：" + msg);
            handleErrorCode(-21);
          }

          @Override
          public void onErrorSecurityException() {
            String msg =
                "queryPurchasesAsync onError, 应用状态异常下请求支付";
            Logger.error(getLogTag() + msg);
            PurchaseReporter.reportPurchasesError(OneStorePurchaseActivity.this,
                "pay：" + msg);

            handleErrorCode(-22);
          }

          @Override
          public void onErrorNeedUpdateException() {
            String msg = "queryPurchasesAsync onError, 需要更新ONE store客户端";
            Logger.error(getLogTag() + msg + " ");
            PurchaseReporter.reportPurchasesError(OneStorePurchaseActivity.this,
                "pay：" + msg);

            handleErrorCode(-23);
          }
        });
  }

  /**
   * 从OneStore查询商品信息
   */
  private void queryProducts() {
    // A one-element list, so only the requested product is looked up and cached.
    final List<String> productIds = new ArrayList<>();
    productIds.add(productId);

    PurchaseHelper.queryProductDetails(
        purchaseClient,
        5,
        productIds,
        PurchaseManager.PRODUCT_TYPE,
        new PurchaseClient.QueryProductsListener() {
          @Override
          public void onSuccess(List<ProductDetail> productDetails) {
            Logger.info(getLogTag() + "pay：queryProductsAsync onSuccess, " + productDetails);
            // cacheProducts runs before the emptiness check, so it is also called with an empty or
            // null result.
            PurchaseManager.getInstance().cacheProducts(OneStorePurchaseActivity.this, productIds, productDetails);

            if (productDetails == null || productDetails.size() == 0) {
              Logger.info(getLogTag() + "queryProducts: productDetail is empty!");
              // -5 is the failure used when the store returns no detail for the product.
              handleErrorCode(-5);
              return;
            }
            // Loading is hidden only here. The first detail's title becomes the product name shown
            // in the purchase flow.
            hideLoading();
            // 发起购买
            launchPurchase(productDetails.get(0).getTitle(), orderId);
          }

          @Override
          public void onError(IapResult iapResult) {
            Logger.error(getLogTag() + "pay：queryProductsAsync onError, " + iapResult.toString());
            PurchaseReporter.reportProductsError(OneStorePurchaseActivity.this,
                "pay：queryProductsAsync onError, code = " + iapResult.getCode());
            handleErrorCode(iapResult.getCode());
          }

          @Override
          public void onErrorRemoteException() {
            String msg =
                "queryProductsAsync onError, 无法连接ONE store服务";
            Logger.error(getLogTag() + "pay：" + msg + " ");

            PurchaseReporter.reportProductsError(OneStorePurchaseActivity.this,
                "pay：" + msg);
            handleErrorCode(-21);
          }

          @Override
          public void onErrorSecurityException() {
            String msg = "queryProductsAsync onError, 应用状态异常下请求支付";
            Logger.error(getLogTag() + "pay：" + msg + " ");
            PurchaseReporter.reportProductsError(OneStorePurchaseActivity.this,
                "pay：" + msg);
            handleErrorCode(-22);
          }

          @Override
          public void onErrorNeedUpdateException() {
            String msg = "queryProductsAsync onError, 需要更新ONE store客户端";
            Logger.error(getLogTag() + "pay：" + msg);
            PurchaseReporter.reportProductsError(OneStorePurchaseActivity.this, "pay：" + msg);
            handleErrorCode(-23);
          }
        });
  }

  /**
   * 发起扣费
   */
  private void launchPurchase(String title, String orderId) {
    // Request code 1000 must match the check in onActivityResult. The orderId parameter equals the
    // field at the only call site.
    purchaseClient.launchPurchaseFlowAsync(
        5,
        this,
        1000,
        productId,
        title,
        PurchaseManager.PRODUCT_TYPE,
        orderId,
        "",
        false,
        new PurchaseClient.PurchaseFlowListener() {
          @Override
          public void onSuccess(PurchaseData purchaseData) {

            Logger.info(getLogTag() + "launchPurchaseFlowAsync onSuccess, " + purchaseData);
            if (purchaseData == null) {
              // -6 is used when the flow reports success but supplies no purchase data.
              handleErrorCode(-6);
              return;
            }
            // 上报支付成功
            PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId,
                purchaseData.getDeveloperPayload(), "1", "0");

            // Starts as false, so any exception from Security.verifyPurchase, such as one caused
            // by a bad public key, sends the purchase down the unverified branch.
            boolean isVerified = false;
            try {
              isVerified = Security.verifyPurchase(publicKey, purchaseData.getPurchaseData(),
                  purchaseData.getSignature());

            } catch (PurchaseClient.IapException e) {
              e.printStackTrace();
              Logger.error(getLogTag() + "launchPurchase：无效的publicKey！");
            } catch (Exception e) {
              e.printStackTrace();
              Logger.error(getLogTag() + "launchPurchase：无效的publicKey！");
            }
            Logger.info(getLogTag() + "launchPurchase: verifyPurchase = " + isVerified);

            // Both branches consume the purchase; only a verified one reaches finishWithSuccess.
            if (isVerified) {
              showLoading();
              // 验证通过，再去调用消耗
              PurchaseManager.getInstance()
                  .consumePurchase(OneStorePurchaseActivity.this, purchaseClient, purchaseData, userId, true,
                      new PurchaseManager.PurchaseCallback() {
                        @Override
                        public void onPurchaseSuccess(String orderId, PurchaseData purchaseData) {

                          PurchaseInfo purchaseInfo = new PurchaseInfo();
                          if (purchaseData != null) {
                            purchaseInfo.setReceipt(purchaseData.getPurchaseData());
                            purchaseInfo.setReceiptSignature(purchaseData.getSignature());
                          }

                          finishWithSuccess(orderId, purchaseInfo);
                        }

                        @Override
                        public void onPurchaseFailure(int code) {
                          handleErrorCode(code);
                        }
                      });
            } else {
              // An unverified purchase is still consumed. If the consume succeeds, the result is
              // turned into failure code -25; if it fails, the consume's own code is used.
              showLoading();
              // 验证没通过, 尝试消耗， 并统一处理成支付回调的失败
              PurchaseManager.getInstance()
                  .consumePurchase(OneStorePurchaseActivity.this, purchaseClient, purchaseData, userId, true,
                      new PurchaseManager.PurchaseCallback() {
                        @Override
                        public void onPurchaseSuccess(String orderId, PurchaseData purchaseData) {

                          // 统一处理成支付失败
                          handleErrorCode(-25);
                        }

                        @Override
                        public void onPurchaseFailure(int code) {
                          handleErrorCode(code);
                        }
                      });
            }
          }

          @Override
          public void onError(IapResult iapResult) {
            // This listener has no purchase data, so the report uses the intent's orderId field,
            // status "0" and the raw code as a string.
            PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId,
                OneStorePurchaseActivity.this.orderId, "0",
                iapResult.getCode() + "");

            Logger.error(getLogTag() + "launchPurchaseFlowAsync onError, " + iapResult.toString());
            // A user cancel goes to onPayCancel rather than onPayFailure; every other IapResult
            // code becomes a mapped failure.
            if (iapResult.getCode() == IapResult.RESULT_USER_CANCELED.getCode()) {
              handlePayCancel();
            } else {
              handleErrorCode(iapResult.getCode());
            }

          }

          @Override
          public void onErrorRemoteException() {
            PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId,
                OneStorePurchaseActivity.this.orderId, "0",
                "-21");

            String msg =
                "launchPurchaseFlowAsync onError, 无法连接ONE store服务";
            Logger.error(getLogTag() + msg + " ");
            handleErrorCode(-21);
          }

          @Override
          public void onErrorSecurityException() {
            PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId,
                OneStorePurchaseActivity.this.orderId, "0",
                "-22");

            String msg = "launchPurchaseFlowAsync onError, 应用状态异常下请求支付";
            Logger.error(getLogTag() + msg + " ");
            handleErrorCode(-22);
          }

          @Override
          public void onErrorNeedUpdateException() {
            PurchaseReporter.reportPurchaseResult(OneStorePurchaseActivity.this, productId, userId,
                OneStorePurchaseActivity.this.orderId, "0",
                "-23");

            String msg = "launchPurchaseFlowAsync onError, 需要更新ONE store客户端";
            Logger.error(getLogTag() + msg + " ");
            handleErrorCode(-23);
          }
        });
  }

  /**
   * 支付失败的处理
   */
  private void finishWithFailure(int code, String errorMsg) {
    // Its only caller is handleErrorCode, so code and message are always the values already mapped
    // by ResultCode.
    if (SdkConfigHolder.getInstance().getPayCallback() != null) {
      SdkConfigHolder.getInstance().getPayCallback().onPayFailure(code);
    }
    Logger.error(getLogTag() + "pay Fail: code = " + code + ", message = " + errorMsg);
    finish();
  }

  /**
   * 支付成功
   */
  private void finishWithSuccess(String orderId, PurchaseInfo purchaseInfo) {
    // Reached only from the onPurchaseSuccess of a consumePurchase callback, that is, after
    // consumption has completed.
    if (SdkConfigHolder.getInstance().getPayCallback() != null) {
      SdkConfigHolder.getInstance().getPayCallback().onPaySuccess(orderId, purchaseInfo);
    }
    Logger.info(getLogTag() + "pay success! orderId = " + orderId + " purchaseInfo" + purchaseInfo);
    finish();
  }

  /**
   * Every failure exit goes through here. A raw code, whether from IapResult, PurchaseManager or a
   * local negative constant, is translated by ResultCode.fromCode before it reaches the callback.
   */
  private void handleErrorCode(int code) {
    ResultCode resultCode = ResultCode.fromCode(code);
    finishWithFailure(resultCode.code, resultCode.message);
  }

}
