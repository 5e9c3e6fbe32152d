// Stand-in for the Flexion billing SDK (com.flexionmobile.sdk, not served by Maven): only the members the pay module calls.
package com.flexionmobile.sdk;

import android.app.Activity;

import com.flexionmobile.sdk.billing.BillingService;

public class Flexion {
    public static BillingService createBillingService(Activity activity) {
        return new BillingService();
    }
}
