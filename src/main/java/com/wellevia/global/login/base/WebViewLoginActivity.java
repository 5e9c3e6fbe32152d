/*
 * Hosts a login fragment on a transparent background. getIntent packs the fragment class and its
 * argument Bundle into extras. onInitData reads them back into the inherited mFragmentClazz and
 * mFragmentBundle, and onInitViews then switches to that fragment. The fragment sets this
 * activity's result.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.ui.BaseActivity;

public class WebViewLoginActivity extends BaseActivity {

    /**
     * 获取第三方登录页面跳转Intent
     * @param context 上下文
     * @param clazz Fragment.class
     * @param bundle Fragment 构造参数
     * @return Intent
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        // Unchecked cast: it relies on the extra having been put by getIntent as a Fragment
        // subclass.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Alpha 0 makes the root fully transparent.
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
