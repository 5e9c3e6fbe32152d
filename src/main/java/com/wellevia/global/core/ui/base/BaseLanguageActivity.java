/*
 * Applies the app-chosen locale to every activity that extends it and keeps text size fixed.
 * attachBaseContext wraps the base context with the stored locale. getResources returns a lazily
 * created ResourceHook wrapper whose font scale is forced to 1. onConfigurationChanged compares
 * the new configuration with the language saved in preferences and, when they differ, passes a
 * relocalized context to the subclass.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.update.ResourceHook;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Locale;

public abstract class BaseLanguageActivity extends BaseActivity {

    /**
     * Created on the first getResources call and reused afterwards. It stays null while
     * super.getResources returns null.
     */
    Resources wrapResources;

    private static final String TAG = "---BaseLanguageActivity---";

    /**
     * 覆盖attach方法设置Locale
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        final Locale currentLocale = LanguageUtil.getAppLocale(base);
        LogUtils.info(TAG + "currentLocale : " + currentLocale.getLanguage());
        LogUtils.info(TAG + "currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(LanguageUtil.updateContextLocale(base, currentLocale));
        // API 25 及以下再应用覆盖后的配置
        if(Build.VERSION.SDK_INT <= 25){
            Resources resources = LanguageUtil.updateContextLocale(base, currentLocale).getResources();
            applyOverrideConfiguration(resources.getConfiguration());
        }
    }

    /**
     * 覆写getResources接口，将自己的ResourcesHook加载进去
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration;
            if (wrapResources == null) {
                wrapResources = ResourceHook.wrapResources(resources);
            }
            resources = wrapResources;
            configuration = resources.getConfiguration();
            if (configuration != null) {
                // Any non-default scale, for example 1.3 from the system font-size setting, is
                // rewritten to 1 and pushed back through updateConfiguration, so text keeps its
                // designed size.
                if (configuration.fontScale != 1) {
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isLanguageNeedChanged(newConfig)){
            final Locale currentLocale = LanguageUtil.getAppLocale(this);
            Context newContext = LanguageUtil.updateContextLocale(this, currentLocale);
            refreshViewForLanguageChanged(newContext);
        }
    }

    private boolean isLanguageNeedChanged(Configuration newConfig){
        // 当前语言从preferenceUtil中获取
        String preLanguage = PreferenceUtil.getString(mContext, "preference_param_current_language");
        // A refresh is requested only when the new configuration does not match the saved language
        // string.
        return !LanguageUtil.isLocaleMatch(newConfig, preLanguage);
    }
    /**
     * 语言切换耗时操作，主要刷新界面
     */
    protected abstract void refreshViewForLanguageChanged(Context newContext);
}
