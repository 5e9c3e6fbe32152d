/*
 * initCustomFont loads the font asset once into a static Typeface. Only if that succeeds does it
 * register lifecycle callbacks, so that attachFontFactory runs for each created activity. For the
 * listed SDK screens, a CustomFontFactory is written into the inflater's private mFactory2 field.
 * From then on, inflation goes through createViewWithFont, which builds each view through
 * AppCompat or the inflater and then sets the shared typeface on text views.
 */
package com.wellevia.global.core.moudle.font;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SinglePermissionSupportActivity;
import com.wellevia.global.core.moudle.permission.SpecialPermissionSupportActivity;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.login.base.WebViewLoginActivity;

import java.lang.reflect.Field;

/**
 * 对SDK 指定页面的全部布局动态注入自定义字体。
 * <p>
 * 通过反射替换 Activity LayoutInflater 的 mFactory2，将该 factory 注入到 LayoutInflater 中，
 * 在创建 View 时对 TextView 调用 setTypeface() 替换字体。
 */
public class FontInjector {

    /**
     * Null until initCustomFont loads it; factories are attached only after a successful load, so
     * they never receive it as null.
     */
    private static Typeface fontTypeface;

    private static void attachFontFactory(Activity activity) {
        // Only these SDK screens are changed; any other activity keeps its inflater untouched.
        if (activity instanceof ActivityLogin
                || activity instanceof ActivityPrivacyPolicy
                || activity instanceof ActivityTransparent
                || activity instanceof ActivityUserCenter
                || activity instanceof ActivityPhone
                || activity instanceof ActivityMigrationCodeLogin
                || activity instanceof PermissionSupportActivity
                || activity instanceof SinglePermissionSupportActivity
                || activity instanceof SpecialPermissionSupportActivity
                || activity instanceof WebViewProxyActivity
                || activity instanceof WebViewLoginActivity
                || activity instanceof ActivateCodeActivity
                ) {
            try {
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                Class<?> clazz = LayoutInflater.class;
                // Writing the field directly replaces whatever factory is already set, whereas
                // LayoutInflater.setFactory2 throws once a factory exists.
                Field mFactory2Field = clazz.getDeclaredField("mFactory2");
                mFactory2Field.setAccessible(true);
                Object mFactory2 = mFactory2Field.get(layoutInflater);
                // Leaves an inflater that already holds a font factory as it is, so the factory is
                // set once per inflater.
                if (mFactory2 instanceof CustomFontFactory) {
                    return;
                }
                // The new factory replaces any existing one rather than wrapping it;
                // createViewWithFont builds the AppCompat widgets itself through a delegate.
                mFactory2Field.set(layoutInflater, new CustomFontFactory(layoutInflater, fontTypeface, activity));
            } catch (Exception e) {
                // If reflection fails here, for example because the field is absent, the stack
                // trace is printed and the activity keeps its default fonts.
                e.printStackTrace();
            }
        }
    }

    public static void initCustomFont(Application application) {
        try {
            // A missing or unreadable asset throws here; returning then skips registering the
            // callbacks, so no screen is changed.
            fontTypeface = Typeface.createFromAsset(application.getAssets(), "fonts/sdk_custom_font.TTF");
            LogUtils.debug("loadFont success");
        } catch (Exception e) {
            return;
        }
        // Only onActivityCreated does any work; the other callbacks exist because the interface
        // requires them.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                attachFontFactory(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static class CustomFontFactory implements LayoutInflater.Factory2 {

        /**
         * The activity is kept so that an AppCompat delegate can be built for each created view.
         */
        private final LayoutInflater inflater;
        private final Typeface typeface;
        private final Activity activity;

        public CustomFontFactory(LayoutInflater inflater, Typeface typeface, Activity activity) {
            this.inflater = inflater;
            this.typeface = typeface;
            this.activity = activity;
        }

        /**
         * Returns null when neither path creates the view; LayoutInflater then creates that view
         * by its own means, and it gets no font from this factory.
         */
        private View createViewWithFont(View parent, String name, Context context, AttributeSet attrs) {
            View view = null;
            try {
                // A fresh AppCompatDelegate with a null callback is made for each view. It maps
                // framework tags such as TextView to their AppCompat versions and may return null
                // for tags it does not handle.
                view = AppCompatDelegate.create(activity, null).createView(parent, name, context, attrs);
            } catch (Throwable ignored) {

            }
            try {
                // A name with a dot is a full class name, for example a custom view, which
                // createView can load directly. Bare framework names are left to the inflater.
                if (view == null && name.contains(".")) {
                    // 通过反射创建三方自定义View实例
                    view = inflater.createView(name, null, attrs);
                }
            } catch (Throwable ignored) {
            }
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
            // For a ViewGroup this walks only the children it already holds; views inflated from
            // XML usually have none yet, because the inflater adds children after creating the
            // parent.
            applyFont(view);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // This is the variant without a parent; both variants share createViewWithFont.
            return createViewWithFont(null, name, context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return createViewWithFont(parent, name, context, attrs);
        }

        /**
         * Recursive: sets the font on a TextView, or descends into each child of a ViewGroup; null
         * and other views are skipped.
         */
        private void applyFont(View view) {
            if (view == null) {
                return;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyFont(vg.getChildAt(i));
                }
            }
        }
    }
}
