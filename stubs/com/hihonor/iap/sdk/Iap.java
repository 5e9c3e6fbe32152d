// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public class Iap {

    /**
     * Return code of a purchase the user cancelled.
     */
    public static final int ORDER_STATE_CANCEL = 60000;

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /**
     * The stand-in's purchase screen never pays: every result reads as cancelled.
     */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(ORDER_STATE_CANCEL, null, null);
    }
}
