/*
 * Hosts a login fragment chosen by the caller. The launch intent carries a fragment class and a
 * bundle; onInitData reads them back and onInitViews shows the fragment over a dimmed background.
 * Activity results are also passed to ThirdLoginManager, so third-party login results returned to
 * this activity reach it.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;
import com.tortatix.pwrdsdk_login.ThirdLoginManager;

/**
 * 通用登录页面
 */
public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";


    /**
     * These extra keys must match the ones onInitData reads. The class travels as a Serializable
     * extra, and a null bundle is allowed.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle extraBundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", extraBundle);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = (Bundle) intent.getBundleExtra("fragmentBundle");

    }

    @Override
    protected void onInitViews() {
        // An alpha of 150 out of 255 gives a black backdrop that is about 59% opaque.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }


}
