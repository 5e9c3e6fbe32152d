// Stand-in for the Honor IAP SDK (com.hihonor.iap.sdk, refused by the registry): only the members the pay module calls.
package com.hihonor.iap.sdk.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
