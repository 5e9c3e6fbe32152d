// Stand-in for the TapTap SDK and its IAP module (com.taptap.sdk.core, com.taptap.payment, not served by Maven): only the members the pay module calls.
package com.taptap.payment.iap.api;

import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.protocol.bean.TapPaymentResult;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> productDetailsList, List<String> failedList);
}
