/*
 * Wraps the activity's base context in a locale chosen by LocaleContextUtil, and fixes the font
 * scale at 1.0 whenever resources are fetched. It also reacts to configuration changes whose
 * language differs from the stored preference by giving the subclass's refresh hook a newly
 * localized context. attachBaseContext runs before any view is inflated, so the first layout
 * already uses that locale; onConfigurationChanged only handles later changes.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import sdk.base.common.util.Logger;
import sdk.base.common.util.PreferenceUtil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.utils.LocaleContextUtil;

import java.util.Locale;

public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";

    /**
     * Compares the incoming configuration with the language saved under
     * "preference_param_current_language"; true means they differ and the views need refreshing.
     */
    private boolean isLanguageNeedChanged(Configuration newConfig) {
        return !LocaleContextUtil.isSameLanguage(newConfig, PreferenceUtil.get("preference_param_current_language"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale currentLocale = LocaleContextUtil.getCurrentLocale(newBase);
        Logger.debug("---BaseLanguageActivity---currentLocale : " + currentLocale.getLanguage());
        Logger.debug("---BaseLanguageActivity---currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(LocaleContextUtil.createLocaleContext(newBase, currentLocale));
    }

    /**
     * Subclasses redraw their text from the context passed in, which carries the current locale
     * rather than the activity's own resources.
     */
    protected abstract void refreshViewForLanguageChanged(Context context);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLanguageNeedChanged(newConfig)) {
            refreshViewForLanguageChanged(
                    LocaleContextUtil.createLocaleContext(this, LocaleContextUtil.getCurrentLocale(this)));
        }
    }

    /**
     * 禁止系统字体设置影响app字体大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // The configuration is written back only when the scale is not already 1.0, so a user
            // scale of 1.3 is reset once and later calls skip updateConfiguration.
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }
}
