/*
 * Base activity that hosts a stack of fragments inside one container of a shared layout. onCreate
 * registers the activity in ActivityStack and then runs initData, restoreData and initViews in
 * that order. As a result, onInitData sees the fragment manager, and onInitViews sees the inflated
 * root view and container id. Subclasses open screens with switchFragment, which pushes onto the
 * private Tab stack. The back key and goBack pop that stack and finish the activity once one
 * fragment is left. A flag in the saved state makes a re-created instance finish itself at once.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.utils.ActivityStack;
import com.wellevia.global.base.utils.DebugUtils;
import com.wellevia.global.base.utils.LogUtils;

import java.util.Stack;

public abstract class BaseActivity extends BaseLogActivity {

    /**
     * This key, paired with VALUE_ACTIVITY_RECREATED, marks state saved by this class; onCreate
     * finishes the activity when it finds the pair.
     */
    public static final String FLAG_ACTIVITY_RECREATED = "flag_activity_recreated";
    private static final String VALUE_ACTIVITY_RECREATED = "value_activity_recreated";

    /**
     * The fragment stack is created in initViews. onBackPressed, getCurrentFragment and goBack
     * read it, so they need initViews to have run.
     */
    private Tab mTabNow;
    protected Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Id of the container inside mRootView where fragments are added; it is resolved by name in
     * initViews.
     */
    protected int mContentViewId;
    protected ConstraintLayout mRootView;
    /**
     * This class only writes this field in onSaveInstanceState and reads it back in restoreData,
     * together with mFragmentBundle.
     */
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle = new Bundle();
    private InputMethodManager mInputMethodManager;

    /**
     * Set only when registerBackInvoked registers a callback; unRegisterBackInvoked uses it in
     * onDestroy.
     */
    private OnBackInvokedCallback onBackInvokedCallback;

    /**
     * True only when the stack holds exactly one fragment and that fragment is the given one.
     * Fragment.equals is identity, so the check is against that exact instance. The size check
     * runs first, which keeps lastElement from being called on an empty stack.
     */
    protected boolean currentFragmentIsTheLastOne(BaseFragment baseFragment) {
        return mTabNow.fragments.size() == 1 && mTabNow.fragments.lastElement().fragment.equals(baseFragment);
    }

    /**
     * Tab负责Fragment的切换
     */
    private class Tab {
        /**
         * The top of the stack is the visible fragment. Entries are keyed by canonical class name,
         * so two instances of the same class count as equal.
         */
        private Stack<FragmentWrapper> fragments = new Stack<>();

        /**
         * 跳转fragment
         */
        private void addFragment(Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle, int clearFragmentMode) {
            // 在Fragment对象的堆栈中加入新Fragment
            FragmentWrapper fragmentWrapper = new FragmentWrapper();
            // A new fragment instance is created on every call, even when a fragment of the same
            // class is already on the stack.
            fragmentWrapper.fragment = Fragment.instantiate(BaseActivity.this, fragmentClazz.getCanonicalName(), fragmentBundle);
            fragmentWrapper.tag = fragmentClazz.getCanonicalName();

            // The removals and the add share one transaction, so the stack change is committed as
            // a single step.
            FragmentTransaction t = mFragmentManager.beginTransaction();
            // 处理 clearFragmentMode
            // 2: 移除目标Fragment及其之上的所有Fragment
            if (clearFragmentMode == 2 && fragments.contains(fragmentWrapper)) {
                // Example for mode 2: opening A onto stack [A,B,C] pops C, then B, then the old A,
                // and the new A is pushed, leaving [A]. If no entry has the same class, nothing is
                // removed.
                while (!fragments.empty() && !fragments.peek().equals(fragmentWrapper)) {
                    t.remove(fragments.pop().fragment);
                }
                t.remove(fragments.pop().fragment);
            }
            // 1: 移除栈顶Fragment
            if (clearFragmentMode == 1 && !fragments.empty()) {
                t.remove(fragments.pop().fragment);
            }
            // 3: 移除全部Fragment
            if (clearFragmentMode == 3) {
                while (!fragments.empty()) {
                    t.remove(fragments.pop().fragment);
                }
            }
            // The covered fragment gets onPause called directly. This transaction does not remove
            // or hide it.
            if (!fragments.empty()) {
                fragments.peek().fragment.onPause();
            }
            fragments.push(fragmentWrapper);
            t.add(mContentViewId, fragmentWrapper.fragment);
            // Allowing state loss lets a switch after onSaveInstanceState commit without throwing.
            // executePendingTransactions then applies it at once, so the fragment is attached when
            // addFragment returns.
            t.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        // 返回true成功goBack，false不能再goBack了
        private boolean goBack(Bundle b) {
            // With two or more fragments, the top one is removed and the one below is shown; for
            // example, [A,B] becomes [A] and A receives b.
            if (fragments.size() > 1) {
                removeCurrentFragment();
                showLastFragment(b);
                return true;
            } else {
                // 最多只剩一个Fragment，直接finish Activity
                finishSelf();
                return false;
            }
        }

        /**
         * Pairs a fragment with its tag. Equality depends only on the tag, which the contains
         * check in mode 2 relies on.
         */
        private class FragmentWrapper {
            private Fragment fragment;
            private String tag; //Fragment的唯一标识，现在使用的是全限定名

            @Override
            public boolean equals(Object obj) {
                if (obj == null) {
                    return false;
                }
                if (getClass() != obj.getClass()) {
                    return false;
                }
                FragmentWrapper fragmentWrapper = (FragmentWrapper) obj;
                return tag.equals(fragmentWrapper.tag);

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        }

        /**
         * Pops and removes the top fragment in its own committed transaction; the caller must
         * ensure the stack is not empty.
         */
        private void removeCurrentFragment() {
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.remove(fragments.pop().fragment);
            t.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        /**
         * Delivers args through onFragmentResult only when the new top fragment is a BaseFragment
         * and args is non-null. It then calls onResume directly and shows the fragment.
         */
        private void showLastFragment(Bundle args) {
            FragmentTransaction t = mFragmentManager.beginTransaction();
            Fragment last = fragments.peek().fragment;
            if (last instanceof BaseFragment && args != null) {
                BaseFragment baseFragment = (BaseFragment) last;
                baseFragment.onFragmentResult(args);
            }
            last.onResume();
            t.show(last);
            t.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration comes before the re-creation check, so even an instance that finishes at
        // once is in ActivityStack until onDestroy removes it.
        ActivityStack.getInstance().add(this);

        // onSaveInstanceState always writes this flag, so a system re-creation finishes the
        // activity instead of rebuilding it. The early return skips initViews, which leaves
        // mTabNow null.
        if (savedInstanceState != null && VALUE_ACTIVITY_RECREATED.equals(savedInstanceState.getString(FLAG_ACTIVITY_RECREATED, null))) {
            finishSelf();// 关闭当前Activity
            LogUtils.d(this, "重建Activity");
            return;
        }
        registerBackInvoked();
        initData(getIntent());
        // restoreData runs after onInitData, so restored values replace whatever onInitData put in
        // mFragmentClazz and mFragmentBundle.
        restoreData(savedInstanceState);
        initViews();
        DebugUtils.applyWindowStyle(getWindow());
    }

    private void registerBackInvoked() {
        // A callback is registered only when isNeedInterceptBackEvent is true and the platform is
        // API 33 or higher. It sends the system back gesture to onBackPressed.
        if (isNeedInterceptBackEvent() && BuildCompat.isAtLeastT()) {
            LogUtils.d("backInVolker register");
            onBackInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    LogUtils.d("backInVolker callback");
                    onBackPressed();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }
    }

    private void unRegisterBackInvoked() {
        // Uses the same condition as registerBackInvoked, so it only unregisters a callback that
        // could have been registered.
        if (isNeedInterceptBackEvent() && BuildCompat.isAtLeastT()) {
            LogUtils.d("backInVolker unregister");
            if (onBackInvokedCallback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(onBackInvokedCallback);
            } else {
                LogUtils.d("backInVolker unRegisterBackInvoked but onBackInvokedCallback is null, should not happen");
            }
        }
    }

    private void restoreData(Bundle savedInstance) {
        if (savedInstance == null) {
            return;
        }
        // Restoring happens only when the class key exists; the bundle read next may then be null
        // if none was saved.
        if (savedInstance.containsKey("fragmentClazz")) {
            mFragmentClazz = (Class<? extends Fragment>) savedInstance.getSerializable("fragmentClazz");
            mFragmentBundle = savedInstance.getBundle("fragmentBundle");
        }
    }

    protected abstract void onInitData(Intent intent);

    private void initData(Intent intent) {
        mFragmentManager = this.getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        onInitData(intent);
    }

    protected abstract void onInitViews();

    private void initViews() {
        mTabNow = new Tab();
        // Every subclass shares this layout, which is resolved by name at runtime; fragments are
        // added to its content_layout view.
        mRootView = (ConstraintLayout) getLayoutInflater().inflate(ResourceHelper.getLayoutId(mContext, "base_activity_layout"), null);
        setContentView(mRootView);
        mContentViewId = ResourceHelper.getId(mContext, "content_layout");
        onInitViews();
    }

    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle) {
        switchFragment(fragmentClazz, fragmentBundle, 0);
    }

    /**
     * The keyboard is hidden in every case. A null class finishes the activity instead of
     * switching. earsFragmentMode is the clear mode passed to Tab.addFragment, where 0 keeps the
     * stack.
     */
    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle fragmentBundle, int earsFragmentMode) {
        hiddenInputKeyboard();
        if (fragmentClazz == null) {
            finishSelf();
        } else {
            if (mTabNow != null) {
                mTabNow.addFragment(fragmentClazz, fragmentBundle, earsFragmentMode);
            } else {
                LogUtils.e("mTabNow is null");
            }
        }
    }

    public void finishSelf() {
        finish();
    }

    @Override
    public AssetManager getAssets() {
        // Up to API 25, assets are taken from getResources(), so the activity's Resources object
        // also supplies them; later versions use the default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the top fragment when the stack is non-empty; an empty stack finishes
        // the activity.
        if (!mTabNow.fragments.isEmpty()) {
            getCurrentFragment().onBackPressed();
        } else {
            finishSelf();
        }
    }

    public BaseFragment getCurrentFragment() {
        // Throws EmptyStackException when the stack is empty, and ClassCastException when the top
        // fragment is not a BaseFragment.
        return (BaseFragment) mTabNow.fragments.peek().fragment;
    }

    protected void goBack(Bundle args) {
        hiddenInputKeyboard();
        // When one fragment is left, Tab.goBack finishes the activity and args is not delivered.
        mTabNow.goBack(args);
    }

    protected void hiddenInputKeyboard() {
        // The keyboard is hidden only when the input method manager exists and is active, using
        // the decor view's window token.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Pending requests are cancelled using this activity's toString() as the tag.
        RequestManager.getInstance().cancelRequests(toString());
        unRegisterBackInvoked();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so the fragment stack
        // handles it instead of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hiddenInputKeyboard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 存储当前要打开的Fragment类和参数
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        outState.putBundle("fragmentBundle", mFragmentBundle);
        // 存储重建标志, 重建时onCreate据此关闭Activity
        outState.putString(FLAG_ACTIVITY_RECREATED, VALUE_ACTIVITY_RECREATED);
    }

    public void setActivityBackgroundTransparent() {
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    private boolean isNeedInterceptBackEvent() {
        // 此处配置是否自行拦截安卓原始back
        return false;
    }
}
