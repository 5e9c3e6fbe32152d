/*
 * Activity that hosts one fragment whose class arrives as a Serializable extra under
 * "fragmentClazz". getIntent builds that intent, onInitData reads the class back, and onInitViews
 * dims the background and shows the fragment. No fragment bundle is put in the intent, so
 * mFragmentBundle keeps the value the base class holds.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * Host for the privacy consent screens (the GDPR/DMA prompt) shown before any login, over the
 * same dimmed background as the login hosts.
 */
public class ActivityPrivacyPolicy extends BaseLanguageActivity {

    public static final String TAG = "---ActivityPrivacyPolicy---";

    /**
     * The context may be the application (analytics init), so a new task is asked for when it is
     * not an Activity.
     */
    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(mContext, ActivityPrivacyPolicy.class);
        // This key must match the one read in onInitData; a Class is Serializable, so it can
        // travel as an intent extra.
        intent.putExtra("fragmentClazz", fragmentClazz);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        // Reads back the class that getIntent stored; onInitViews passes it to switchFragment.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void onInitViews() {
        // Dims the root view with black at alpha 150, as ActivityLogin does.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * Nothing is redrawn here when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }
}
