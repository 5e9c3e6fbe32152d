/*
 * Base for fragments that wrap a subclass layout inside a shared frame and forward navigation to
 * the host activity. During onCreate it stores the host activity and input method service, then
 * calls onInitData. onCreateView inflates the shared frame, inflates the layout named by
 * getLayoutId into its content area and injects its views, and onViewCreated then calls
 * onInitView, so subclass view code runs only after injection. Navigation, fragment switching and
 * background changes are passed to the host, cast to BaseActivity. Enable-state helpers and
 * network requests tagged with the fragment's string form are released in onDestroy.
 */
package com.wellevia.global.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.RequestManager;
import com.wellevia.global.base.utils.ButtonEnableHelper;
import com.wellevia.global.base.utils.FragmentViewInjector;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends BaseLogFragment {

    private static final String TAG = "BaseFragment";
    /**
     * Set in onCreate and used by most helpers below; it is null until onCreate has run.
     */
    protected Activity mActivity;
    /**
     * Shared frame inflated in initView; onCreateView returns it, and the background methods
     * recolor it.
     */
    protected ConstraintLayout mRootView;
    /**
     * Holds the subclass layout as its only child once initView has run.
     */
    protected FrameLayout mContentView;
    protected InputMethodManager mInputMethodManager;

    /**
     * A layout resource name, not an id: getRootView resolves it with ResourceHelper.getLayout.
     */
    protected abstract String getLayoutId();

    /**
     * Called at the end of onCreate, before any view exists, so injected view fields are not yet
     * set here.
     */
    protected abstract void onInitData();

    /**
     * Called from onViewCreated, after the subclass layout has been inflated, injected and placed
     * in the content frame.
     */
    protected abstract void onInitView();

    /**
     * Switch modes handed unchanged to BaseActivity.switchFragment, which interprets them; the
     * two-argument switchFragment passes NORMAL.
     */
    public interface SwitchType {
        int NORMAL = 0;
        int CLEAR_CURRENT = 1;
        int CLEAR_TOP = 2;
        int CLEAR_ALL = 3;
    }

    /**
     * Every helper created by bindButtonEnable is kept here so that onDestroy can release it.
     */
    private final List<ButtonEnableHelper> buttonEnableHelpers = new ArrayList<>();

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Passing container with attachToRoot false applies the container's layout params but
        // leaves attaching the view to the fragment manager.
        mRootView = (ConstraintLayout) inflater.inflate(ResourceHelper.getLayout(mActivity, "base_fragment_layout"),
                container, false);
        mContentView = mRootView.findViewById(ResourceHelper.getId(mActivity, "content_layout"));

        View rootView = getRootView();
        if (rootView != null) {
            // A clickable root consumes taps on its empty areas, so they do not fall through to
            // views beneath this fragment.
            rootView.setClickable(true);
            // Clearing first keeps the subclass layout as the content frame's only child; if
            // getRootView returns null the frame keeps what was inflated into it.
            mContentView.removeAllViews();
            mContentView.addView(rootView);
        }
    }

    protected boolean currentFragmentIsTheLastOne(BaseFragment fragment) {
        return ((BaseActivity) mActivity).currentFragmentIsTheLastOne(fragment);
    }

    protected void onFragmentResult(Bundle bundle) {

    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void finishSelf() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).finishSelf();
        }
    }

    /**
     * bind ButtonEnable to the view. default Validator: all view are not null and
     * not empty
     *
     * @param button
     *            the button who is control the disabled/enable
     * @param views
     *            which view need to be checked
     */
    protected ButtonEnableHelper bindButtonEnable(TextView button, EditText... views) {
        // Any missing argument returns null without creating a helper, so callers must check the
        // result.
        if (button == null || views == null || views.length == 0) {
            return null;
        }

        // Default rule: every field must be non-null and hold something besides whitespace; with
        // the fields "ab" and " ", the button is disabled because the second trims to empty.
        final ButtonEnableHelper buttonEnableHelper = createButtonEnableHelper().setButton(button).setTexts(views)
                .setValidator(new ButtonEnableHelper.TextValidator() {
                    @Override
                    public boolean isValid(EditText[] views) {
                        for (EditText text : views) {
                            if (text == null || text.getText() == null) {
                                return false;
                            }
                            if (text.getText().toString().trim().isEmpty()) {
                                return false;
                            }
                        }
                        return true;
                    }
                }).build();
        // The helper is activated and then recorded, so that onDestroy releases it.
        buttonEnableHelper.activate();

        buttonEnableHelpers.add(buttonEnableHelper);

        return buttonEnableHelper;
    }

    @Deprecated
    public interface ButtonEnableValidator extends ButtonEnableHelper.TextValidator {
        boolean isValid(EditText[] views);
    }

    /**
     * bind ButtonEnable to the view
     *
     * @param button
     *            the button who is control the disabled/enable
     * @param validator
     *            which way to check the text
     * @param views
     *            need to be checked
     */
    protected ButtonEnableHelper bindButtonEnable(TextView button, ButtonEnableHelper.TextValidator validator,
            EditText... views) {
        // Works like the default overload, but the caller supplies the rule; a null validator also
        // makes it return null.
        if (button == null || validator == null || views == null || views.length == 0) {
            return null;
        }

        final ButtonEnableHelper buttonEnableHelper = createButtonEnableHelper().setButton(button).setTexts(views)
                .setValidator(validator).build();
        buttonEnableHelper.activate();

        buttonEnableHelpers.add(buttonEnableHelper);

        return buttonEnableHelper;
    }

    /**
     * Subclasses can override this to supply a differently configured builder to both
     * bindButtonEnable overloads.
     */
    protected ButtonEnableHelper.ButtonEnableBuilder createButtonEnableHelper() {
        return ButtonEnableHelper.builder();
    }

    protected void goBack() {
        goBack(null);
    }

    /**
     * Does nothing when the host is not a BaseActivity; otherwise the bundle, which may be null,
     * is handed to the host's goBack.
     */
    protected void goBack(Bundle bundle) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack(bundle);
        }
    }

    /**
     * Default back handling goes back without a result bundle; subclasses may override it.
     */
    public void onBackPressed() {
        goBack();
    }

    protected void hiddenInputKeyboard() {
        if(getActivity() != null){
            // 隐藏输入法键盘
            if (mInputMethodManager.isActive()) {
                // The decor view's token covers the whole window, so the keyboard of whichever
                // field has focus is closed; HIDE_NOT_ALWAYS leaves open a keyboard that was shown
                // with SHOW_FORCED.
                mInputMethodManager.hideSoftInputFromWindow(
                        getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Never returns null: without arguments it returns a new empty Bundle that is not stored, so
     * anything written to it is lost.
     */
    protected Bundle getPreviousBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before onInitData runs, so subclass data setup can already use mActivity and the
        // input method manager.
        mActivity = getActivity();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        onInitData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only so that BaseLogFragment logs the callback; the view it returns is ignored.
        super.onCreateView(inflater, container, savedInstanceState);

        initView(inflater, container);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment's toString value; only requests
        // tagged with that same string are cancelled here.
        RequestManager.getInstance().cancelByTag(this.toString());

        for (ButtonEnableHelper buttonEnableHelper : buttonEnableHelpers) {
            if (buttonEnableHelper != null) {
                buttonEnableHelper.release();
            }
        }
        // Cleared after release so the list no longer holds the released helpers.
        buttonEnableHelpers.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }

    protected void setFragmentBackgroundTransparent() {
        // Both this frame's background and the host activity's background are made transparent.
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity) getActivity()).setActivityBackgroundTransparent();
    }

    /**
     * @param fragmentClass fragment class
     * @param bundle        bundle
     */
    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        ((BaseActivity) mActivity).switchFragment(fragmentClass, bundle, SwitchType.NORMAL);
    }

    /**
     * @param fragmentClass fragment class
     * @param bundle        bundle
     * @param switchType    one of {@link SwitchType}
     */
    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle bundle, int switchType) {
        ((BaseActivity) mActivity).switchFragment(fragmentClass, bundle, switchType);
    }

    protected void updateRootViewBg(int color) {
        // Does nothing before onCreateView has built the frame; otherwise the host activity gets
        // the same color.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity) getActivity()).updateRootViewBg(color);
        }
    }

    /**
     * 获得界面布局，并注入控件id
     */
    protected View getRootView() {
        // Inflated without a parent, so the root element's layout_ attributes are dropped and
        // FrameLayout defaults apply when initView adds it.
        View contentView = LayoutInflater.from(mActivity)
                .inflate(ResourceHelper.getLayout(mActivity, getLayoutId()), null);
        // Injection happens here, inside onCreateView, which is why onInitView can rely on
        // injected fields.
        FragmentViewInjector.inject(this, contentView);
        return contentView;
    }
}
