/*
 * Hosts a login fragment whose class and arguments come from the launching Intent. It dims the
 * window behind the fragment unless the fragment bundle sets "is_transparent", and forwards
 * activity results to LoginManager2. getIntent stores the class and bundle under the keys
 * onInitData reads back. onInitViews needs the flag that onInitData sets.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";
    public static final String TRANSPARENT_KEY = "is_transparent";
    private boolean mIsTransparent = false;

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
        // getSerializableExtra returns null when the intent carries no "fragmentClazz" extra, so
        // callers should build the intent with getIntent.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (mFragmentBundle != null) {
            // A missing key, or a null bundle, leaves the screen dimmed.
            mIsTransparent = mFragmentBundle.getBoolean(ActivityLogin.TRANSPARENT_KEY, false);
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

    /**
     * Three login outcomes: success carries the LoginBean, and failure carries an error code and
     * message.
     */
    public interface ActivityLoginListener {
        void onSuccess(LoginBean loginBean);

        void onCancel();

        void onFail(int errorCode, String errorMessage);
    }
}
