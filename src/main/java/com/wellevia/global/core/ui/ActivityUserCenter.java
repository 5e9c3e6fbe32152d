/*
 * Hosts a user-center fragment whose class comes from the launching Intent, always over a dimmed
 * background with no transparency option. Activity results are forwarded to LoginManager2. Only
 * the one-argument getIntent launches this activity; onInitData therefore reads just the fragment
 * class.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

public class ActivityUserCenter extends BaseLanguageActivity {

    public static final String TAG = "---ActivityUserCenter---";

    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(mContext, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    // The variant with a fragment bundle is hosted by ActivityLogin, which reads the bundle.
    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle) {
        Intent intent = new Intent(mContext, ActivityLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", fragmentBundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        // Only the class extra is read; the one-argument getIntent puts no bundle, and
        // getSerializableExtra gives null if the extra is absent.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void onInitViews() {
        // Black at alpha 150 of 255, about 59% opaque, applied on every open.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }
}
