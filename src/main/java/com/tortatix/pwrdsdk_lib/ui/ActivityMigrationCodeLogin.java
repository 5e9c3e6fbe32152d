/*
 * Hosts the inherit-code login fragment named in its launch intent, with or without the dimmed
 * backdrop. The is_transparent flag in the fragment bundle decides which. When the activity is
 * destroyed it clears the MCodeLoginListener held by SdkManager.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * 继承码登录页面
 */
public class ActivityMigrationCodeLogin extends BaseLanguageActivity {

    /**
     * Callbacks for the inherit-code flow: success with the resulting login bean, cancellation, or
     * failure with a code and a message.
     */
    public interface MCodeLoginListener {

        void onSuccess(LoginBean loginBean);

        void onCancel();

        void onFail(int code, String msg);
    }

    /**
     * Bundle key read in onInitData. When true, the dimmed root background is not applied.
     */
    public static final String TRANSPARENT_KEY = "is_transparent";

    private boolean mIsTransparent;


    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle extraBundle) {
        Intent intent = new Intent(context, ActivityMigrationCodeLogin.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", extraBundle);
        return intent;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onDestroy() {
        // Clearing the listener here drops SdkManager's reference to the callback, so it is not
        // kept after this screen closes.
        SdkManager.getInstance().setMCodeLoginListener((MCodeLoginListener)null);
        super.onDestroy();
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = (Bundle) intent.getBundleExtra("fragmentBundle");

        // With no bundle, mIsTransparent keeps its default of false and the backdrop is drawn.
        if (mFragmentBundle != null){
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }

    }

    @Override
    protected void onInitViews() {
        // When the flag is set, updateRootViewBg is skipped and the 150-alpha black backdrop is
        // never applied.
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

}
