// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for the Honor ID sign-in screen: closes at once with RESULT_CANCELED.
 */
public class HonorIdSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
