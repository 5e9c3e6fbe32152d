/*
 * Hosts a phone-number screen: the fragment class and its arguments come from the launching
 * Intent, and the screen is shown over a dimmed background unless asked otherwise. The public key
 * constants name the extras used by this flow. The SMS timestamp is static, so it is kept across
 * instances of this activity for the life of the process.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityPhone extends BaseLanguageActivity {

    public static final String TAG = "---ActivityPhone---";

    public static final String KEY_PHONE_NUMBER = "phone_number";

    public static final String KEY_PHONE_EMAIL = "phone_email";

    public static final String KEY_COUNTRY_CODE = "country_code";

    public static final String KEY_PHONE_IS_LOGIN = "fragment_phone_is_login";

    public static final String ACTIVITY_PHONE_TRANSPARENT_KEY = "activity_phone_transparent_key";

    private boolean mIsTransparent = false;

    /**
     * System.nanoTime() of the last SMS code sent from the older phone screens (FragmentPhone
     * family), for their 60 s resend limit.
     */
    public static long smsSendTimeStamp;

    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle) {
        Intent intent = new Intent(mContext, ActivityPhone.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", fragmentBundle);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (mFragmentBundle != null) {
            // This uses its own transparency key, not the "is_transparent" key read by the login
            // activities; a bundle must set "activity_phone_transparent_key" to skip dimming here.
            mIsTransparent = mFragmentBundle.getBoolean(ACTIVITY_PHONE_TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            // Black at alpha 150 of 255, about 59% opaque.
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }
}
