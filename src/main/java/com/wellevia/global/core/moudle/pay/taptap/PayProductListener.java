/*
 * Handles the product-details reply in the pay flow and, on success, opens the TapTap purchase
 * sheet. The pay request bean and activity given by TapTapPayImpl.pay are kept here and read later
 * by the purchase observer and the finish listener further down the chain. A failed query is
 * recorded and reported as a pay failure carrying the TapTap response code.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询商品信息结果回调
 */
class PayProductListener implements ProductDetailsResponseListener {

    final TapTapPayImpl payImpl;
    final PayRequestBean bean;
    final Activity activity;

    PayProductListener(TapTapPayImpl pay,Activity activity,PayRequestBean bean) {
        this.payImpl = pay;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> productDetailsList, List<String> failedList) {
        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
            // An OK reply with no products ends the pay with failure code -5, and nothing is
            // recorded.
            if (productDetailsList.isEmpty()){
                payImpl.notifyPayFailure(activity,-5);
                return;
            }
            List<Product> listProduct = new ArrayList<>();
            for (ProductDetails details : productDetailsList){
                Product product = new Product();
                product.setProductId(details.getProductId());
                product.setDesc(details.getDescription());
                // Every product is assumed to have one-time offer details, matching the in-app
                // product type used in the query.
                product.setCurrency(details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                // The price is kept as the micros amount written as a decimal string, so an amount
                // of 6000000 micros becomes "6000000".
                product.setPrice(Long.toString(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                product.setSymbolPrice(details.getOneTimePurchaseOfferDetails().getFormatterPrice());
                product.setTitle(details.getName());
                listProduct.add(product);
            }
            // This list collects the ids of the products that came back; its string form is what
            // gets recorded as the found products.
            List<String> failedSkuList = new ArrayList<>();
            for (int i = 0; i < productDetailsList.size(); i++) {
                failedSkuList.add(productDetailsList.get(i).getProductId());
            }
            RecordManager.getInstance().recordFoundProducts(payImpl.getChannelName(),failedSkuList.toString());
            // Only the first returned product is bought. The gateway order id goes into the
            // developer payload under the key sdkOrderId. This listener is handed to
            // PayPurchaseObserver so the later steps can reach its fields.
            TapTapIapClient.launchPurchaseFlow(activity,productDetailsList.get(0),payImpl.buildDevelopPayLoad(Collections.singletonMap("sdkOrderId",bean.getGatewayOrderId())),new PayPurchaseObserver(this));
        } else {
            RecordManager.getInstance().recordPayQueryFailure(payImpl.getChannelName(),bean.getProductId(),result.getResponseCode().getValue() + ":" + result.getDebugMessage());
            payImpl.notifyPayFailure(activity,result.getResponseCode().getValue());
        }
    }
}
