/*
 * A login platform that never signs in: checkConfig returns false, so bind and login stop there,
 * showing at most the debug alert, and every other method does nothing.
 */
package com.wellevia.global.login.google;

import android.content.Intent;

import com.wellevia.global.login.factory.BaseLoginPlatform;

public class NoopGoogleLoginPlatform extends BaseLoginPlatform {
    @Override
    protected void initThird() {
    }

    @Override
    public void logout() {
    }

    @Override
    protected boolean checkConfig() {
        return false;
    }

    @Override
    protected void thirdLogin() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
