/*
 * Hosts a migration-code login fragment named in the launching Intent, dimmed unless the fragment
 * bundle sets "is_transparent". It clears the code-login listener held by SdkSessionManager when
 * destroyed. Intent extras, transparency handling and the dim color follow the same pattern as
 * ActivityLogin.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityMigrationCodeLogin extends BaseLanguageActivity {
    public static final String TRANSPARENT_KEY = "is_transparent";
    private boolean mIsTransparent;

    public static Intent getIntent(Context mContext, Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle) {
        Intent intent = new Intent(mContext, ActivityMigrationCodeLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", fragmentBundle);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the session singleton stops holding a listener for
        // this screen once it goes away.
        SdkSessionManager.getInstance().setMCodeLoginListener(null);
        super.onDestroy();
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (mFragmentBundle != null) {
            // ActivityLogin.TRANSPARENT_KEY holds the same "is_transparent" string as this class's
            // own constant, so a bundle built with either key works here. Without the key, or with
            // no bundle, the field keeps Java's default of false.
            mIsTransparent = mFragmentBundle.getBoolean(ActivityLogin.TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }

    public interface MCodeLoginListener {
        void onSuccess(LoginBean loginBean);

        void onCancel();

        void onFail(int errorCode, String errorMessage);
    }
}
