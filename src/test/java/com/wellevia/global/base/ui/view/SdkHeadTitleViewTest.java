/*
 * Builds a plain Activity under Robolectric and inflates the SDK's header view and loading dialog
 * in it. The header test finds the back, close and title views by resource name through
 * ResourceHelper, clicks back then close, and checks the listener heard both clicks in that order
 * and the title shows the text set. The dialog test only checks show and dismiss.
 */
package com.wellevia.global.base.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared screen header and loading dialog, inflated from the layouts they look up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHeadTitleViewTest {

    /**
     * A field initializer runs once per test instance, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void headerShowsTitleAndReportsBackAndClose() {
        SdkHeadTitleView header = new SdkHeadTitleView(activity);
        // The clicks go into a list so the string comparison below also checks their order.
        final List<String> clicks = new ArrayList<>();
        header.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                clicks.add("back");
            }

            @Override
            public void clickNavClose() {
                clicks.add("close");
            }
        });
        header.setTitleText("Account");

        // Back is clicked before close, which is the order the expected string "[back, close]"
        // holds.
        header.findViewById(ResourceHelper.getId(activity, "global_head_nav_back")).performClick();
        header.findViewById(ResourceHelper.getId(activity, "global_head_nav_close")).performClick();

        TextView title = header.findViewById(ResourceHelper.getId(activity, "global_head_title"));
        assertEquals("Account", title.getText().toString());
        // The title view must be visible once text is set, not only hold the text.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("[back, close]", clicks.toString());
    }

    @Test
    public void loadingDialogShowsAndDismisses() {
        LoadingDialog dialog = new LoadingDialog(activity);
        // show() attaches the dialog to the activity's window, after which isShowing reports true.
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertTrue(!dialog.isShowing());
    }
}
