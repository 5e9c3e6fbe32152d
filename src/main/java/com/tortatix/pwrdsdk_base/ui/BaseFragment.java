/*
 * Base fragment that wraps each page in a shared layout and forwards navigation to its host
 * BaseActivity. onCreate captures the host and calls onInitData, onCreateView inflates the base
 * layout and places the subclass layout named by getLayoutId inside its content frame, and
 * onViewCreated then calls onInitView. switchFragment, goBack and finishSelf forward to the
 * activity's fragment stack, and the activity calls back into onFragmentResult and onBackPressed.
 */
package com.tortatix.pwrdsdk_base.ui;

import sdk.common.lib.res.ResourceUtil;
import sdk.common.lib.track.PageTracker;
import sdk.common.lib.util.FragmentViewInjector;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends BaseLogFragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    protected ConstraintLayout mRootView;
    //mContentView 是 base_fragment_layout 中的 FrameLayout
    protected FrameLayout mContentView;
    protected InputMethodManager mInputMethodManager;
    protected Activity mActivity;

    /**
     * Subclass views are injected before they are added, so they are ready by the time onInitView
     * runs.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // base view
        mRootView = (ConstraintLayout) inflater.inflate(ResourceUtil.getLayoutId(mActivity, "base_fragment_layout"), container, false);
        mContentView = (FrameLayout) mRootView.findViewById(ResourceUtil.getId(mActivity, "content_layout"));
        View rootView = getRootView();
        if (rootView != null) {
            // Clickable so touches stop at this page instead of reaching fragments stacked beneath
            // it in the same container.
            rootView.setClickable(true);
            mContentView.removeAllViews();
            mContentView.addView(rootView);
        }
    }

    /**
     * Returns a layout resource name, resolved to an id through ResourceUtil, not a numeric id.
     */
    protected abstract String getLayoutId();

    protected View getRootView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, getLayoutId()), null);
        FragmentViewInjector.inject(this, view);
        return view;
    }

    // BaseFragment Switch
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle args) {
        ((BaseActivity) mActivity).switchFragment(clazz, args, SwitchType.NORMAL);
    }

    /**
     * Casts the host without checking, so a host that is not a BaseActivity throws
     * ClassCastException.
     */
    protected void switchFragment(Class<? extends Fragment> clazz, Bundle args, int switchType) {
        ((BaseActivity) mActivity).switchFragment(clazz, args, switchType);
    }

    // 返回上一页，交给BaseActivity处理
    protected void goBack(Bundle data) {
        // Does nothing when the host is not a BaseActivity.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack(data);
        }
    }

    protected void goBack() {
        goBack(null);
    }

    /**
     * Called by the host when this fragment comes back to the top with non-null data from the
     * fragment that was closed.
     */
    protected void onFragmentResult(Bundle data) {
    }

    protected void finishSelf() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).finishSelf();
        }
    }

    // finish the host activity
    protected void finishActivity() {
        // Unlike finishSelf, this calls finish directly and does not go through
        // BaseActivity.finishSelf.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // create base view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only for the logging in BaseLogFragment; its result is discarded in favour of
        // mRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Captured here, before onInitData, so subclasses can use mActivity and the input manager
        // from the first hook.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        onInitData();
    }

    protected abstract void onInitData();

    // base view finished, then init ui
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }

    protected abstract void onInitView();

    protected void hiddenInputKeyboard() {
        // The activity is null once the fragment is detached, so the window token cannot be read
        // then.
        if (getActivity() != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageTracker.getInstance().clear(this.toString());
    }

    /**
     * Called by BaseActivity.onBackPressed on the top fragment; by default it goes back with null
     * data, so the fragment below gets no onFragmentResult.
     */
    public void onBackPressed() {
        goBack();
    }

    protected boolean currentFragmentIsTheLastOne(BaseFragment f) {
        // Asks the host whether f is the only entry left on its stack.
        BaseActivity baseActivity = (BaseActivity) mActivity;
        return baseActivity.currentFragmentIsTheLastOne(f);
    }

    /**
     * update root view color
     *
     */
    protected void updateRootViewBg(int color) {
        // Sets the same color on the host root, so the fragment and activity backgrounds match.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity) getActivity()).updateRootViewBg(color);
        }
    }

    /**
     * Makes both this page's root and the host activity's root transparent.
     */
    protected void setFragmentBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity) getActivity()).setActivityBackgroundTransparent();
    }

    /**
     * NORMAL keeps the stack and pushes; CLEAR_CURRENT pops the top first; CLEAR_TOP unwinds to an
     * existing entry of the same class and removes it before pushing.
     */
    public interface SwitchType {
        int NORMAL = 0;
        int CLEAR_CURRENT = 1;
        int CLEAR_TOP = 2;
    }
}
