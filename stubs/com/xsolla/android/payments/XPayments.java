// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

/**
 * A payment screen result read back by the stand-in is always CANCELLED (null without data),
 * unless a test set a purchase with {@link #setTestPurchase}: the next result then reads as
 * COMPLETED with its invoice, and the stand-in inventory can consume its item once.
 */
public class XPayments {

    /** Item sku and invoice id. */
    private static String[] testPurchase;
    /** Paid and not yet consumed. */
    private static String[] paidPurchase;

    public static void setTestPurchase(String sku, String invoiceId) {
        testPurchase = sku == null ? null : new String[]{sku, invoiceId};
        paidPurchase = null;
    }

    /** For the stand-in inventory: takes the paid, unconsumed purchase of the item, if any. */
    public static boolean consumePaid(String sku) {
        if (paidPurchase != null && paidPurchase[0].equals(sku)) {
            paidPurchase = null;
            return true;
        }
        return false;
    }

    public enum Status {
        COMPLETED,
        CANCELLED,
        UNKNOWN
    }

    public static IntentBuilder createIntentBuilder(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static class IntentBuilder {
        private final Activity activity;

        IntentBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignores the token, as do the other setters; the real builder passes them to the payment
         * screen.
         */
        public IntentBuilder accessToken(AccessToken accessToken) {
            return this;
        }

        public IntentBuilder isSandbox(boolean isSandbox) {
            return this;
        }

        public IntentBuilder setRedirectUriScheme(String scheme) {
            return this;
        }

        public IntentBuilder setRedirectUriHost(String host) {
            return this;
        }

        /**
         * Builds a bare action intent for this app's package, not the SDK's own payment screen
         * intent.
         */
        public Intent build() {
            return new Intent("com.xsolla.android.payments.PAY").setPackage(activity.getPackageName());
        }
    }

    public static class Result {
        private final Status status;
        private final String invoiceId;

        private Result(Status status, String invoiceId) {
            this.status = status;
            this.invoiceId = invoiceId;
        }

        /**
         * Ignores the intent's content, where the real method reads status and invoice from its
         * extras.
         */
        public static Result fromResultIntent(Intent intent) {
            if (intent != null && testPurchase != null) {
                paidPurchase = testPurchase;
                testPurchase = null;
                return new Result(Status.COMPLETED, paidPurchase[1]);
            }
            return intent == null ? null : new Result(Status.CANCELLED, null);
        }

        public Status getStatus() {
            return status;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", invoiceId=" + invoiceId + "}";
        }
    }
}
