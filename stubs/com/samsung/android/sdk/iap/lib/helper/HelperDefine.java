// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib, not served by Maven): only the members the pay module calls.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_TEST,
        OPERATION_MODE_PRODUCTION
    }
}
