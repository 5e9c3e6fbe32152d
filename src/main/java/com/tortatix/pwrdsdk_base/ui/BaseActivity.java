/*
 * Base activity that hosts a stack of fragments in one container and handles back navigation for
 * them. onCreate sets up the window, the fragment manager and the base layout, then calls the
 * subclass hooks onInitData and onInitViews. Fragments are opened through switchFragment, which
 * pushes onto the Tab stack. Back presses are routed to the top fragment, which normally calls
 * goBack, popping it and resuming the one below or finishing the activity when one is left. Every
 * transaction is committed and executed at once, so the stack and the fragment manager stay in
 * step.
 */
package com.tortatix.pwrdsdk_base.ui;

import sdk.common.lib.res.ResourceUtil;
import sdk.common.lib.track.PageTracker;
import sdk.common.lib.util.ActivityRegistry;
import sdk.common.lib.util.Logger;
import sdk.common.lib.util.WindowUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Stack;

/**
 * 所有Activity的基类
 */

public abstract class BaseActivity extends BaseLogActivity {

    /**
     * Written into every saved state so that onCreate can recognise a recreation and finish
     * instead of rebuilding.
     */
    private static final String FLAG_ACTIVITY_RECREATED = "flag_activity_recreated";
    private static final String VALUE_ACTIVITY_RECREATED = "value_activity_recreated";
    protected Context mContext;
    protected ConstraintLayout mRootView;
    /**
     * Id of the container inside the base layout that receives every added fragment; set in
     * initViews.
     */
    protected int mContentViewId;
    protected Bundle mFragmentBundle = new Bundle();
    protected Class<? extends Fragment> mFragmentClazz;
    private FragmentManager mFragmentManager;
    private InputMethodManager mInputMethodManager;
    /**
     * Created in initViews, so it stays null when onCreate takes the recreation branch.
     */
    private Tab mTabNow;//标识当前的Fragment堆栈

    // 返回键的具体实现
    private class Tab {

        /**
         * Top of the stack is the visible fragment; entries are matched by class name through
         * FragmentWrapper.equals.
         */
        private Stack<FragmentWrapper> fragments = new Stack<>();

        // 添加一个新的Fragment并打开，switchType的值决定ClearCurrent还是ClearTop
        private void addFragment(Class<? extends Fragment> clazz, Bundle args, int switchType) {
            // A new instance is always created, even when CLEAR_TOP finds one of the same class;
            // the old one is removed and replaced.
            FragmentWrapper f = new FragmentWrapper();
            f.fragment = Fragment.instantiate(BaseActivity.this, clazz.getCanonicalName(),
                    args);
            f.tag = clazz.getCanonicalName();//用Class的属性Tag，标识不同的Fragment类
            FragmentTransaction t = mFragmentManager.beginTransaction();
            // SwitchType = ClearTop, 栈中如果已有相同的Fragment，则清除堆栈中相同Fragment之前的所有Fragment
            if (switchType == BaseFragment.SwitchType.CLEAR_TOP && fragments.contains(f)) {
                while (!fragments.empty() && !fragments.peek().equals(f)) {
                    t.remove(fragments.pop().fragment);
                }
                t.remove(fragments.pop().fragment);
            }
            // SwitchType = ClearCurrent，移除当前的Fragment
            if (switchType == BaseFragment.SwitchType.CLEAR_CURRENT && !fragments.empty()) {
                t.remove(fragments.pop().fragment);
            }

            // Fragments are added on top without hiding the one below, so the covered fragment is
            // paused by a direct call rather than by the fragment manager.
            if (!fragments.empty()) {
                // Pause current fragment，当前显示的Fragment执行onPause()方法
                fragments.peek().fragment.onPause();
            }

            t.add(mContentViewId, f.fragment);
            t.commitAllowingStateLoss();
            // Runs the transaction now, so the fragment is attached before it is pushed and later
            // stack reads match the manager.
            mFragmentManager.executePendingTransactions();
            fragments.push(f);
        }

        // 结束当前Activity 或 删除当前Fragment并显示当前堆栈中的最后一个Fragment
        private boolean goBack(Bundle data) {
            // With two or more entries the top is dropped and the one below is shown; with one or
            // none the activity finishes and false is returned.
            if (fragments.size() > 1) {
                removeCurrentFragment();
                showLastFragment(data);
                return true;
            } else {
                finishSelf();
                return false;
            }
        }

        private void removeCurrentFragment() { //删除当前的Fragment
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.remove(fragments.pop().fragment);
            t.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        private void showLastFragment(Bundle data) { // 显示最后一个Fragment
            FragmentTransaction t = mFragmentManager.beginTransaction();
            // The data is delivered only to a BaseFragment and only when non-null, before its
            // onResume runs, so it can update before being shown.
            Fragment f = fragments.peek().fragment;
            if (f instanceof BaseFragment && data != null) {
                ((BaseFragment) f).onFragmentResult(data);
            }
            f.onResume();
            t.show(f);
            t.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        // Wrap the fragment with a tag
        private class FragmentWrapper {
            private Fragment fragment;
            private String tag;

            /**
             * Two wrappers are equal when their tags, the fragment class names, match;
             * Stack.contains and the CLEAR_TOP loop rely on this.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj == null)
                    return false;
                if (getClass() != obj.getClass())
                    return false;
                FragmentWrapper other = (FragmentWrapper) obj;
                return this.tag.equals(other.tag);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        }
    }

    // init activity data
    private void initData(Intent intent) {
        // Must run before any switchFragment, since Tab uses this manager for every transaction.
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        onInitData(intent);
    }

    private void initViews() {
        //tabNow用来保存页面的堆栈
        mTabNow = new Tab();
        //api的base view
        mRootView = (ConstraintLayout) getLayoutInflater().inflate(ResourceUtil.getLayoutId(mContext, "base_activity_layout"), null);
        // The base layout must be set before content_layout is looked up and before subclasses add
        // fragments in onInitViews.
        setContentView(mRootView);
        mContentViewId = ResourceUtil.getId(mContext, "content_layout");

        onInitViews();
    }

    // 恢复保存的Fragment类和参数
    private void restoreData(Bundle bundle) {
        // Restores the fields only when the bundle has the class key; with a null bundle the
        // defaults are kept.
        if (bundle != null && bundle.containsKey("fragmentClazz")) {
            mFragmentClazz = (Class<? extends Fragment>) bundle.getSerializable("fragmentClazz");
            mFragmentBundle = bundle.getBundle("fragmentBundle");
        }
    }

    protected void hiddenInputKeyboard() {
        // The manager is null when onCreate took the recreation branch, and onPause still calls
        // this method then.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(
                    getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    // 切换Fragment
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle args) {
        switchFragment(clazz, args, BaseFragment.SwitchType.NORMAL);
    }

    protected void switchFragment(Class<? extends Fragment> clazz, Bundle args, int switchType) {
        hiddenInputKeyboard();
        // A null class finishes the activity instead of opening a page.
        if (clazz == null) {
            finishSelf();
        } else {
            if (mTabNow != null) {
                mTabNow.addFragment(clazz, args, switchType);
            } else {
                // Reached when onCreate took the recreation branch and initViews never ran.
                Logger.error("mTabNow is null");
            }
        }
    }

    // from fragment
    protected void goBack(Bundle data) {
        // Result of Tab.goBack is ignored; when one fragment or none is left the activity
        // finishes.
        hiddenInputKeyboard();
        mTabNow.goBack(data);
    }

    // back key click response
    @Override
    public void onBackPressed() {
        // Checked first because getCurrentFragment peeks the stack, which throws on an empty one.
        if (mTabNow.fragments.isEmpty()) {
            finishSelf();
        } else {
            getCurrentFragment().onBackPressed();
        }
    }

    protected boolean currentFragmentIsTheLastOne(BaseFragment f) {
        // True only when exactly one entry remains and its fragment is f.
        return mTabNow.fragments.size() == 1 && mTabNow.fragments.lastElement().fragment.equals(f);
    }

    /**
     * create view, data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before initViews calls setContentView, since Android does not accept window
        // features after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        ActivityRegistry.getInstance().add(this);
        // Any state saved by onSaveInstanceState carries this flag, so a system recreation closes
        // the activity rather than restoring its fragments.
        if (savedInstanceState != null && VALUE_ACTIVITY_RECREATED.equals(savedInstanceState.getString(FLAG_ACTIVITY_RECREATED, null))) {
            finishSelf();
            Logger.log(this, "重建Activity");
        } else {
            // Runs after mContext is set, since initViews resolves layout and id names with it.
            initData(getIntent());
            restoreData(savedInstanceState);
            initViews();
            WindowUtil.setupWindow(getWindow());
        }
    }

    protected abstract void onInitData(Intent intent);

    public void finishSelf() {
        finish();
    }

    /**
     * destroy view
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate; the tracker entry is keyed by this instance's toString.
        ActivityRegistry.getInstance().remove(this);
        PageTracker.getInstance().clear(this.toString());
    }

    // ui init
    protected abstract void onInitViews();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so it never reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回执行
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * pause view
     */
    @Override
    protected void onPause() {
        super.onPause();
        hiddenInputKeyboard();
    }

    // Save the fragment class and arguments
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the flag together with the fragment class and arguments, so the next onCreate
        // always finishes when given this bundle.
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        outState.putBundle("fragmentBundle", mFragmentBundle);
        outState.putString(FLAG_ACTIVITY_RECREATED, VALUE_ACTIVITY_RECREATED);
    }

    public BaseFragment getCurrentFragment() {
        // Throws EmptyStackException when the stack is empty and ClassCastException when the top
        // fragment is not a BaseFragment.
        return (BaseFragment) mTabNow.fragments.peek().fragment;
    }

    /**
     * update root view color　更新view层的背景颜色
     *
     */
    protected void updateRootViewBg(int color) {
        // Skipped when the base layout was never inflated, as on the recreation branch.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    /**
     * 设置activity透明
     */
    public void setActivityBackgroundTransparent() {
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
