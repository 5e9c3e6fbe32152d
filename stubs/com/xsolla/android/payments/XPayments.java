// Stand-in for the Xsolla Android SDKs (store, payments, inventory; refused by the registry): only the members the pay module calls.
package com.xsolla.android.payments;

import android.app.Activity;
import android.content.Intent;

import com.xsolla.android.payments.data.AccessToken;

/**
 * A payment screen result read back by the stand-in is always CANCELLED (null without data).
 */
public class XPayments {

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

        public static Result fromResultIntent(Intent intent) {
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
