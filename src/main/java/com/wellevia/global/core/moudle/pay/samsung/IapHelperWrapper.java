/*
 * Wraps one shared Samsung IapHelper so the pay channel can query products and owned items, start
 * payments and consume purchases through static calls. initHelper must run first: every other
 * method checks the shared helper and, while it is null, returns without calling the SDK, so the
 * listener it was given never fires.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;

import java.util.List;

public class IapHelperWrapper {

	/**
	 * Created once from the application context and kept for the whole process; later initHelper
	 * calls see it is set and reuse it.
	 */
	private static IapHelper helper;

	static void initHelper(final Activity activity) {
		if (helper == null) {
			helper = IapHelper.getInstance(activity.getApplicationContext());
		}
	}

	static void queryProductDetails(final List<String> skuList, final OnGetProductsDetailsListener listener) {
		if (helper != null) {
			// The ids are joined with commas, e.g. ["gem_1", "gem_2"] becomes "gem_1,gem_2"; an
			// empty list passes an empty string instead.
			final String skuStr = skuList.isEmpty() ? "" : String.join(",", skuList);
			helper.getProductsDetails(skuStr, listener);
		}
	}

	static void queryOwnedList(final OnGetOwnedListListener listener) {
		if (helper != null) {
			helper.getOwnedList("item", listener);
		}
	}

	static void consumeItem(final String purchaseId, final OnConsumePurchasedItemsListener listener) {
		if (helper != null) {
			helper.consumePurchasedItems(purchaseId, listener);
		}
	}

	static void startPayment(String sku, String payload, OnPaymentListener listener) {
		if (helper != null) {
			helper.startPayment(sku, payload, listener);
		}
	}

	static void setTestMode(final boolean testMode) {
		if (helper != null) {
			// true selects the SDK test operation mode and false selects production.
			helper.setOperationMode(testMode ? HelperDefine.OperationMode.OPERATION_MODE_TEST : HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
		}
	}
}
