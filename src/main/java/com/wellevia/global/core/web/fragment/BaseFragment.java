/*
 * DialogFragment that, in onCreate, becomes frameless and non-cancelable, builds a new Brower as
 * its entire view in onCreateView, and in onStart lays out the window and installs the back key
 * listener. Size and position may be set at any time: values set before the dialog has a window
 * stay in the fields and are applied in onStart. Subclasses hook in through
 * shouldRegisterBackCallback, onBackNotHandled and the protected fields.
 */
package com.wellevia.global.core.web.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.util.DisplayUtil;
import com.wellevia.global.core.web.widget.Brower;

/**
 * Frameless dialog holding one Brower. It sizes and places its window and takes the back key:
 * back goes back in the page history, and on the first page onBackNotHandled runs.
 */
public class BaseFragment extends DialogFragment {

    protected Brower browser;
    /**
     * Places the window from the top-left corner at the dialog position (game engines give
     * coordinates that way); otherwise the window is centred.
     */
    protected boolean topStartGravity;
    /**
     * The page loads in a tiny window first and gets its size once it has loaded.
     */
    protected boolean offScreenLoad;

    /**
     * Window size and position in dp; 0 or less means full screen and no offset.
     */
    private int dialogWidth = -1;
    private int dialogHeight = -1;
    private int dialogX = -1;
    private int dialogY = -1;

    /**
     * Consumes both the down and the up event of the back key, so the dialog's default handling
     * never sees it, and acts only on up, so one press moves back one page or calls
     * onBackNotHandled once. Other keys return false and pass on.
     */
    private final DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // browser is null before onCreateView; back then always falls through to
                // onBackNotHandled.
                if (browser != null && browser.getWebView().canGoBack()) {
                    browser.getWebView().goBack();
                } else {
                    onBackNotHandled();
                }
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        // Back and outside touches must not close the dialog behind the close listeners' back.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh Brower each time the view is created, so a recreated view starts without the old
        // page or history.
        browser = new Brower(getActivity());
        return browser;
    }

    /**
     * The window layout is applied again here: setting the content view resets a floating
     * window's size.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
        // getDialog() is null when the fragment shows no dialog; then no key listener is set.
        if (shouldRegisterBackCallback() && getDialog() != null) {
            getDialog().setOnKeyListener(backKeyListener);
        }
    }

    /**
     * Values are in dp; if the window does not exist yet applyWindowLayout does nothing, and
     * onStart applies them later.
     */
    public void setDialogPosition(int x, int y) {
        dialogX = x;
        dialogY = y;
        applyWindowLayout();
    }

    public void setDialogSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
        applyWindowLayout();
    }

    /**
     * Stops taking the back key, e.g. while the dialog is closing.
     */
    public void unregisterBackCallback() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(null);
        }
    }

    /**
     * Whether this dialog takes the back key: while it is attached to its activity.
     */
    protected boolean shouldRegisterBackCallback() {
        return isAdded();
    }

    /**
     * Back was pressed on the first page of the history.
     */
    protected void onBackNotHandled() {
        LogUtils.debug("BaseFragment back not handled by the page");
    }

    /**
     * Rewrites size and gravity from the four fields on every call, so the last values set win.
     */
    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null || getActivity() == null) {
            return;
        }
        Window window = dialog.getWindow();
        DisplayUtil display = DisplayUtil.getInstance();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both sides must be positive to size the window: width 300 with height 0 gives a
        // full-screen window on both axes.
        boolean sized = dialogWidth > 0 && dialogHeight > 0;
        lp.width = sized ? display.dp2px(getActivity(), dialogWidth) : WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = sized ? display.dp2px(getActivity(), dialogHeight) : WindowManager.LayoutParams.MATCH_PARENT;
        // The x and y offsets apply only with top-start gravity; a centred window ignores them,
        // and an offset of 0 or -1 becomes 0.
        if (topStartGravity) {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = dialogX > 0 ? display.dp2px(getActivity(), dialogX) : 0;
            lp.y = dialogY > 0 ? display.dp2px(getActivity(), dialogY) : 0;
        } else {
            lp.gravity = Gravity.CENTER;
        }
        window.setAttributes(lp);
    }
}
