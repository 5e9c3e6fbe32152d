/*
 * Activity that hosts one fragment on a transparent background. getIntent stores the fragment
 * class under "fragmentClazz", onInitData reads it back and onInitViews shows it; no fragment
 * bundle is put in the intent.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * Host with a fully transparent background for a single prompt screen (e.g. the push-terms
 * consent), so the game stays visible around the dialog the fragment draws.
 */
public class ActivityTransparent extends BaseLanguageActivity {

    public static final String TAG = "---ActivityTransparent---";

    /**
     * The context may be the application (push registration), so a new task is asked for when it
     * is not an Activity.
     */
    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(mContext, ActivityTransparent.class);
        // This key must match the one read in onInitData.
        intent.putExtra("fragmentClazz", fragmentClazz);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void onInitViews() {
        // Set before the fragment is shown, so no dimmed or opaque background appears behind it.
        setActivityBackgroundTransparent();
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * Nothing is redrawn here when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }
}
