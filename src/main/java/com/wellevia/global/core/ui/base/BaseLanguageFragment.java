/*
 * Gives fragments the same language handling as BaseLanguageActivity. onConfigurationChanged
 * checks the new configuration against the language saved in preferences and, on a mismatch,
 * builds a context with the app locale from the host activity and passes it to
 * refreshViewForLanguageChanged. staticResUpdate lets subclasses reset a TextView's text or hint
 * from a named string resource. A recursive walker logs the resource entry names of TextViews that
 * still carry text or hint.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Locale;

public abstract class BaseLanguageFragment extends BaseFragment {

    private static final String TAG = "--BaseLanguageFragment--";

    /**
     * 界面重建方法
     */
    @Override
    protected void onInitView() {
    }


    /**
     * 刷新界面
     */
    protected abstract void refreshViewForLanguageChanged(Context newContext);


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isLanguageNeedChanged(newConfig)){
            // getActivity supplies both the locale lookup and the context to wrap, so the fragment
            // must be attached when the configuration changes.
            final Locale currentLocale = LanguageUtil.getAppLocale(getActivity());
            Context newContext = LanguageUtil.updateContextLocale(getActivity(), currentLocale);
            refreshViewForLanguageChanged(newContext);
        }
    }

    /**
     * 语言刷新提供给子类使用
     * @param textView
     * 需要修改文本的view
     * @param strId
     * 字符串资源名
     */
    protected void staticResUpdate(TextView textView, String strId){
        staticResUpdate(textView, strId, false);
    }

    /**
     * isHint chooses setHint over setText. Strings are resolved by name through mActivity, so the
     * fragment's activity must be set before this runs.
     */
    protected void staticResUpdate(TextView textView, String strId, boolean isHint){
        if(isHint){
            LogUtils.info(TAG + " staticResUpdate hint text=" + strId);
            textView.setHint(ResourceHelper.getString(mActivity, strId));
        }else{
            LogUtils.info(TAG + " staticResUpdate text="+strId);
            textView.setText(ResourceHelper.getString(mActivity, strId));
        }
    }

    // 递归检查界面上仍带有文本或提示文本的TextView
    private void checkStaticResUpdateTx(View view){
        // Groups are walked depth-first. Buttons and edit fields are TextViews too, so they are
        // checked, while any other leaf view is ignored.
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i=0; i<childCount;i++){
                View child = viewGroup.getChildAt(i);
                checkStaticResUpdateTx(child);
            }
        }else if (view instanceof TextView){
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            CharSequence hintText = textView.getHint();
            if(!TextUtils.isEmpty(text)){
                // The entry name comes from the view's own id, so each log line names the widget
                // whose text was set in the layout.
                String resName = mActivity.getResources().getResourceEntryName(textView.getId());
                LogUtils.info(TAG + " text=" + resName + " need to be static");
            }

            if(!TextUtils.isEmpty(hintText)){
                String resName = mActivity.getResources().getResourceEntryName(textView.getId());
                LogUtils.info(TAG + " hinttext=" + resName + " need to be static");
            }
        }
    }

    /**
     * Uses the same preference key as BaseLanguageActivity, so activities and fragments compare
     * against one saved language.
     */
    private boolean isLanguageNeedChanged(Configuration newConfig) {
        // 当前语言从preferenceUtil中获取
        String preLanguage = PreferenceUtil.getString(mActivity, "preference_param_current_language");
        return !LanguageUtil.isLocaleMatch(newConfig, preLanguage);
    }
}
