/*
 * Connects the gateway's pay flow to Samsung in-app purchase through IapHelperWrapper, as one
 * shared instance. A purchase follows a fixed chain: startPayment, then server verification
 * through AccountApi.verifyInAppPurchase, then consuming the item, and the payment is reported as
 * successful only after that consume succeeds. Setting the uid and calling consume both fetch the
 * owned list and settle items already bought with the same verify-then-consume chain. The
 * listeners read the inherited uid, orderId and productId when their callbacks run, and initialize
 * must come first because the wrapper ignores calls until its helper exists.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;
import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SamsungPayChannel extends BasePay {

	public static SamsungPayChannel getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	public void initialize(final Activity activity, InitParam param) {
		IapHelperWrapper.initHelper(activity);
		// The shared PayHandler flag is set unconditionally once the helper has been requested.
		PayHandler.initialized.set(true);
	}

	@Override
	public String getChannelName() {
		return "samsung";
	}

	@Override
	public void setUid(final Activity activity, String uid) {
		super.setUid(activity, uid);
		// After the base call, the owned list is fetched so that an item already bought is
		// verified and consumed; see OwnedListConsumer.
		IapHelperWrapper.queryOwnedList(new OwnedListConsumer(this, activity));
	}

	@Override
	public void querySkuDetails(final Activity activity, final List<String> skuList, boolean inApp, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
		super.querySkuDetails(activity, skuList, inApp, callback);
		IapHelperWrapper.queryProductDetails(skuList, new OnGetProductsDetailsListener() {
			@Override
			public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> list) {
				final int responseCode = errorVo.getErrorCode();
				// ErrorVo code 0 means success; any other code is passed with its error string to
				// notifyQueryFailure and no products are built.
				if (responseCode == 0) {
					final List<Product> products = new ArrayList<>();
					for (ProductVo productVo : list) {
						final Product product = new Product();
						product.setProductId(productVo.getItemId());
						product.setDesc(productVo.getItemDesc());
						product.setCurrency(productVo.getCurrencyCode());
						// The price is scaled to millionths and truncated to a whole number before
						// becoming text, e.g. 2.25 becomes 2250000.
						product.setPrice(String.valueOf((long) (productVo.getItemPrice() * Math.pow(10, 6))));
						// The SDK's formatted price string is kept as the display price, next to
						// the scaled numeric one.
						product.setSymbolPrice(productVo.getItemPriceString());
						product.setTitle(productVo.getItemName());
						products.add(product);
					}
					notifyQuerySuccess(activity, skuList, products);
				} else {
					notifyQueryFailure(activity, skuList, responseCode, errorVo.getErrorString());
				}
			}
		});
	}

	@Override
	public void consume(Activity activity, String skuId, String orderId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
		super.consume(activity, skuId, orderId, callback);
		// Callers pass (uid, productId) here, so the item to look for is the third argument; the
		// second one is the uid and never matches an item id.
		IapHelperWrapper.queryOwnedList(new ConsumableOwnedListener(this, activity, orderId));
	}

	@Override
	public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
		super.pay(activity, payRequestBean, callback);
		// Test or production mode is chosen per request from its sandbox flag, before startPayment
		// is called.
		IapHelperWrapper.setTestMode(payRequestBean.isSandBox());
		// The gateway order id travels in the developer payload under the key gatewayOrderId;
		// productId and orderId are the inherited fields as they stand after super.pay.
		IapHelperWrapper.startPayment(productId, buildDevelopPayLoad(Collections.singletonMap("gatewayOrderId", orderId)), new PaymentListener(this, activity));
	}
	
	/**
	 * INSTANCE is created when getInstance first touches this holder, and Java class
	 * initialisation makes that happen once.
	 */
	static class SingletonHolder {
		private static SamsungPayChannel INSTANCE = new SamsungPayChannel();
	}

	/**
	 * Handles the owned list fetched in setUid: it settles only list.get(0), without checking its
	 * id or consumable flag, by verifying it with the server and then consuming it.
	 */
	class OwnedListConsumer implements OnGetOwnedListListener {
		private final SamsungPayChannel channel;

		private final Activity activity;

		OwnedListConsumer(final SamsungPayChannel channel, final Activity activity) {
			this.channel = channel;
			this.activity = activity;
		}

		@Override
		public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> list) {
			final int responseCode = errorVo.getErrorCode();
			if (responseCode == 0) {
				// An empty list means nothing to settle and is reported through notifyNoConsume
				// rather than as a failure.
				if (list.isEmpty()) {
					channel.notifyNoConsume(activity);
				} else {
					final OwnedProductVo product = list.get(0);
					RecordManager.getInstance().recordConsumeStart(channel.getChannelName(), product.getPurchaseId(), channel.uid);
					// The purchase id fills both id arguments of the verify call; the Samsung
					// consume waits until the server accepts it in OwnedConsumeObserver.onSuccess.
					AccountApi.verifyInAppPurchase(activity, channel.orderId, product.getPurchaseId(), product.getPurchaseId(), false,
							new OwnedConsumeObserver(this, activity, product));
				}
			} else {
				// A failed owned-list query is recorded with the channel productId and the error
				// code, then reported as a consume failure.
				RecordManager.getInstance().recordQueryOwnedFailure(channel.getChannelName(), channel.productId, "" + responseCode);
				channel.notifyConsumeFailure(activity, responseCode);
			}
		}

		/**
		 * Receives the server verification result for the first owned item; success leads to
		 * consuming it with Samsung, while an error is reported as a consume failure with the
		 * server's code.
		 */
		class OwnedConsumeObserver extends GameObserver<Object> {

			private final OwnedListConsumer consumer;

			private final OwnedProductVo product;


			OwnedConsumeObserver(OwnedListConsumer consumer, Context context, OwnedProductVo product) {
				super(context);
				this.consumer = consumer;
				this.product = product;
			}

			@Override
			protected void onError(int code, String msg) {
				consumer.channel.notifyConsumeFailure(consumer.activity, code);
			}

			@Override
			protected void onSuccess(Object o) {
				IapHelperWrapper.consumeItem(product.getPurchaseId(), new ConsumeListener(this));
			}

			@Override
			protected String setTag() {
				return consumer.activity.toString();
			}

			/**
			 * Last step of the setUid chain: it records the consume outcome with the owned item's
			 * id and pass-through parameter, then notifies success or failure.
			 */
			class ConsumeListener implements OnConsumePurchasedItemsListener {
				private final OwnedConsumeObserver observer;

				ConsumeListener(final OwnedConsumeObserver observer) {
					this.observer = observer;
				}

				@Override
				public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> list) {
					final int responseCode = errorVo.getErrorCode();
					if (responseCode == 0) {
						RecordManager.getInstance().recordConsumeResult(observer.consumer.channel.getChannelName(), observer.product.getItemId(), observer.consumer.channel.uid, observer.product.getPassThroughParam(), "success", "");
						observer.consumer.channel.notifyConsumeSuccess(observer.consumer.activity);
					} else {
						// The failure detail is the code joined directly to the SDK error string,
						// e.g. code 100 with "Error" gives "100Error".
						RecordManager.getInstance().recordConsumeResult(observer.consumer.channel.getChannelName(), observer.product.getItemId(), observer.consumer.channel.uid, observer.product.getPassThroughParam(), "failed", "" + responseCode + errorVo.getErrorString());
						observer.consumer.channel.notifyConsumeFailure(observer.consumer.activity, responseCode);
					}
				}
			}
		}
	}

	/**
	 * Handles the owned list for consume(): every owned item that is consumable and whose item id
	 * equals itemId is settled with its own verify and consume, so two matches start two
	 * independent chains and two notifications.
	 */
	class ConsumableOwnedListener implements OnGetOwnedListListener {
		private final SamsungPayChannel channel;

		private final Activity activity;

		private final String itemId;

		ConsumableOwnedListener(final SamsungPayChannel channel, final Activity activity, final String itemId) {
			this.channel = channel;
			this.activity = activity;
			this.itemId = itemId;
		}

		@Override
		public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> list) {
			final int responseCode = errorVo.getErrorCode();
			if (responseCode == 0) {
				// An empty list, or one with no matching consumable, reports that nothing needs
				// consuming.
				if (list.isEmpty()) {
					channel.notifyNoConsume(activity);
				} else {
					// Set when the loop starts at least one chain; without it a list of only
					// non-matching items would end with no callback at all.
					boolean matched = false;
					for (OwnedProductVo product : list) {
						// Both conditions must hold; a consumable item with another id, or a
						// matching id that is not consumable, is skipped.
						if (product.getIsConsumable() && product.getItemId().equals(itemId)) {
							matched = true;
							// Unlike the setUid path, the start record carries the requested
							// itemId rather than the purchase id.
							RecordManager.getInstance().recordConsumeStart(channel.getChannelName(), itemId, channel.uid);
							AccountApi.verifyInAppPurchase(activity, channel.orderId, product.getPurchaseId(), product.getPurchaseId(), false,
									new ConsumableObserver(this, activity, product));
						}
					}
					if (!matched) {
						channel.notifyNoConsume(activity);
					}
				}
			} else {
				RecordManager.getInstance().recordQueryOwnedFailure(channel.getChannelName(), channel.productId, "" + responseCode);
				channel.notifyConsumeFailure(activity, responseCode);
			}
		}

		/**
		 * Receives the verification result for one matched item; success consumes that item's
		 * purchase id and an error becomes a consume failure with the server's code.
		 */
		class ConsumableObserver extends GameObserver<Object> {

			private final ConsumableOwnedListener listener;

			private final OwnedProductVo product;

			ConsumableObserver(ConsumableOwnedListener listener, Context context, OwnedProductVo product) {
				super(context);
				this.listener = listener;
				this.product = product;
			}

			@Override
			protected void onError(int code, String msg) {
				listener.channel.notifyConsumeFailure(listener.activity, code);
			}

			@Override
			protected void onSuccess(Object o) {
				IapHelperWrapper.consumeItem(product.getPurchaseId(), new ConsumableListener(this));
			}

			@Override
			protected String setTag() {
				return listener.activity.toString();
			}

			class ConsumableListener implements OnConsumePurchasedItemsListener {
				private final ConsumableObserver observer;

				ConsumableListener(final ConsumableObserver observer) {
					this.observer = observer;
				}

				@Override
				public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> list) {
					final int responseCode = errorVo.getErrorCode();
					if (responseCode == 0) {
						// Records here carry the channel's productId and orderId, not the owned
						// item's id and pass-through parameter as in ConsumeListener.
						RecordManager.getInstance().recordConsumeResult(observer.listener.channel.getChannelName(), observer.listener.channel.productId, observer.listener.channel.uid, observer.listener.channel.orderId, "success", "");
						observer.listener.channel.notifyConsumeSuccess(observer.listener.activity);
					} else {
						RecordManager.getInstance().recordConsumeResult(observer.listener.channel.getChannelName(), observer.listener.channel.productId, observer.listener.channel.uid, observer.listener.channel.orderId, "failed", "" + responseCode + errorVo.getErrorString());
						observer.listener.channel.notifyConsumeFailure(observer.listener.activity, responseCode);
					}
				}
			}
		}
	}

	/**
	 * Receives the Samsung payment result: code 0 starts server verification, 1 reports a cancel,
	 * and any other code reports a pay failure with that code.
	 */
	class PaymentListener implements OnPaymentListener {
		private final SamsungPayChannel channel;

		private final Activity activity;

		PaymentListener(final SamsungPayChannel channel, final Activity activity) {
			this.channel = channel;
			this.activity = activity;
		}

		@Override
		public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
			final int responseCode = errorVo.getErrorCode();
			if (responseCode == 0) {
				PurchaseInfo purchaseInfo = new PurchaseInfo();
				// The purchase id serves as both receipt and signature; this PurchaseInfo is what
				// notifyPaySuccess hands on once the consume succeeds.
				purchaseInfo.setReceipt(purchaseVo.getPurchaseId());
				purchaseInfo.setReceiptSignature(purchaseVo.getPurchaseId());
				AccountApi.verifyInAppPurchase(activity, channel.orderId, purchaseVo.getPurchaseId(), purchaseVo.getPurchaseId(), false,
						new PaymentObserver(this, activity, purchaseVo, purchaseInfo));
			} else if (responseCode == 1) {
				// the user canceled the payment
				channel.notifyPayCancel(activity);
			} else {
				channel.notifyPayFailure(activity, responseCode);
			}
		}

		/**
		 * Handles server verification of a new purchase: it records the verify result either way,
		 * and on success consumes the purchase before any success is reported, so a failed consume
		 * turns a verified payment into a pay failure.
		 */
		class PaymentObserver extends GameObserver<Object> {
			private final PaymentListener listener;

			private final PurchaseVo purchaseVo;

			private final PurchaseInfo purchaseInfo;

			PaymentObserver(final PaymentListener listener, final Context context, final PurchaseVo purchaseVo, final PurchaseInfo purchaseInfo) {
				super(context);
				this.listener = listener;
				this.purchaseVo = purchaseVo;
				this.purchaseInfo = purchaseInfo;
			}

			@Override
			protected void onError(int code, String msg) {
				// The server message becomes the record detail, while only the numeric code
				// reaches notifyPayFailure.
				RecordManager.getInstance().recordVerifyResult(listener.channel.getChannelName(), listener.channel.productId, listener.channel.uid, "failed", msg);
				listener.channel.notifyPayFailure(listener.activity, code);
			}

			@Override
			protected void onSuccess(Object o) {
				RecordManager.getInstance().recordVerifyResult(listener.channel.getChannelName(), listener.channel.productId, listener.channel.uid, "success", "");
				// The consume uses the purchase id from the payment result directly, with no
				// owned-list query.
				IapHelperWrapper.consumeItem(purchaseVo.getPurchaseId(), new PaymentConsumeListener(this));
			}

			@Override
			protected String setTag() {
				return listener.activity.toString();
			}

			class PaymentConsumeListener implements OnConsumePurchasedItemsListener {
				private final PaymentObserver observer;

				PaymentConsumeListener(final PaymentObserver observer) {
					this.observer = observer;
				}

				@Override
				public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> list) {
					final int responseCode = errorVo.getErrorCode();
					if (responseCode == 0) {
						RecordManager.getInstance().recordConsumeResult(observer.listener.channel.getChannelName(), observer.listener.channel.productId, observer.listener.channel.uid, observer.listener.channel.orderId, "success", "");
						// The purchaseInfo built in onPayment reaches the caller only on this
						// path.
						observer.listener.channel.notifyPaySuccess(observer.listener.activity, observer.purchaseInfo);
					} else {
						// As in the other consume listeners, the detail joins the code and the SDK
						// error string with no separator.
						RecordManager.getInstance().recordConsumeResult(observer.listener.channel.getChannelName(), observer.listener.channel.productId, observer.listener.channel.uid, observer.listener.channel.orderId, "failed", "" + responseCode + errorVo.getErrorString());
						observer.listener.channel.notifyPayFailure(observer.listener.activity, responseCode);
					}
				}
			}
		}
	}
}
