/*
 * Chooses a payment manager by numeric pay type: 0 maps to the Google Play Billing client library
 * and 1 to the GAA purchase client. It first checks that the matching library class can be loaded.
 * It falls back to a DefaultPayManager for unknown types or a missing library instead of failing.
 */
package com.wellevia.gateway.core.pay;

import android.text.TextUtils;

import com.wellevia.gateway.core.pay.googleplay.BillingPayManagerProvider;
import com.wellevia.gateway.core.billing.GaaPayManagerProvider;
import com.wellevia.gateway.core.utils.GwLogger;

import java.util.HashMap;
import java.util.Map;

public class PayManagerFactory {

    /**
     * Keys are the pay types createPayManager accepts. The static block fills the map once, and
     * its keys must match the switch cases below.
     */
    private static Map<Integer, String> payClassNames = new HashMap<>();

    static {
        payClassNames.put(0, "com.android.billingclient.api.BillingClient");
        payClassNames.put(1, "com.gaa.sdk.iap.PurchaseClient");
    }

    public static PayManager createPayManager(int type){
        PayManager payManager = new DefaultPayManager();

        // The payment library must be on the classpath before its manager is used
        try {
            String className = payClassNames.get(type);
            // An unmapped type, for example 2, gets null from the map and returns the default
            // manager here.
            if (TextUtils.isEmpty(className)){
                GwLogger.error("--PayManagerFactory--" + type + "Don't supported payType! ");
                return payManager;
            }

            // Loads the class only to prove the library is present; the returned Class is
            // discarded.
            Class.forName(className);
        }catch (ClassNotFoundException e){
            e.printStackTrace();
            GwLogger.error("--PayManagerFactory--" + type + " library is no found!");
            return payManager;
        }catch (Exception e){
            e.printStackTrace();
            GwLogger.error("--PayManagerFactory--" + type + "error!");
            return payManager;
        }

        switch (type){
            case 0:
                payManager = BillingPayManagerProvider.getInstance();
                break;

            case 1:
                payManager = GaaPayManagerProvider.getInstance();
                break;

            // Reached only if the map gains a key without a matching case; the DefaultPayManager
            // is then kept.
            default:
                GwLogger.error("--PayManagerFactory--" + type + " don't supported!");
                break;
        }

        return payManager;
    }
}
