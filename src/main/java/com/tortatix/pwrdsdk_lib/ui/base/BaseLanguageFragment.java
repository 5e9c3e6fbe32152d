/*
 * Fragment counterpart of the language-aware activity base. On a configuration change whose
 * language differs from the stored preference, it builds a context localized for the host activity
 * and passes it to the subclass's refresh hook.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import sdk.base.common.util.PreferenceUtil;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_base.ui.BaseFragment;
import com.tortatix.pwrdsdk_lib.utils.LocaleContextUtil;

public abstract class BaseLanguageFragment extends BaseFragment {

    private boolean isLanguageNeedChanged(Configuration newConfig) {
        return !LocaleContextUtil.isSameLanguage(newConfig, PreferenceUtil.get("preference_param_current_language"));
    }

    protected abstract void refreshViewForLanguageChanged(Context context);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLanguageNeedChanged(newConfig)) {
            // getActivity() supplies both the locale and the wrapped context, so this path needs
            // the fragment to be attached.
            refreshViewForLanguageChanged(
                    LocaleContextUtil.createLocaleContext(getActivity(), LocaleContextUtil.getCurrentLocale(getActivity())));
        }
    }
}
