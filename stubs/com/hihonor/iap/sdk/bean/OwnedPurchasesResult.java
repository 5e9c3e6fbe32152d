// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase data JSON strings and their signatures, index by index.
 */
public class OwnedPurchasesResult {
    private final List<String> purchaseDataList = new ArrayList<>();
    private final List<String> signatureList = new ArrayList<>();

    public List<String> getPurchaseDataList() {
        return purchaseDataList;
    }

    public List<String> getSignatureList() {
        return signatureList;
    }
}
