/*
 * Hosts a user-center fragment over a dimmed backdrop and forwards activity results to
 * ThirdLoginManager, in the same way as the login screen.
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
 * 用户中心
 */

public class ActivityUserCenter extends BaseLanguageActivity {
    public static final String TAG = "---ActivityUserCenter---";

    /**
     * Only the fragment class goes into the intent. onInitData reads nothing else, so
     * mFragmentBundle is not set by this activity before switchFragment runs.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", clazz);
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

    }

    @Override
    protected void onInitViews() {
        // Same backdrop as the login screen: black at alpha 150 of 255, about 59% opaque.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    /**
     * This overload builds an intent for ActivityLogin, not for this class, with the same two
     * extras that ActivityLogin.getIntent sets.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle extraBundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", extraBundle);
        return intent;
    }
}
