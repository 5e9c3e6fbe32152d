// Stand-in for the HMS bridge screen (com.huawei.hms.activity.BridgeActivity, part of HMS, refused by the registry), which hosts HMS sign-in.
package com.huawei.hms.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Without HMS Core nothing can be shown: closes at once with RESULT_CANCELED.
 */
public class BridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
