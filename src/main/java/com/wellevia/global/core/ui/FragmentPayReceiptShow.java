/*
 * Shows the payment receipt in a zoomable image. Tapping outside the photo returns to the previous
 * page and passes back getPreviousBundle().
 */
package com.wellevia.global.core.ui;

import android.content.Context;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.ZoomImageView;

public class FragmentPayReceiptShow extends BaseLanguageFragment {

    private static final String TAG = "---" + FragmentPayReceiptShow.class.getSimpleName() +  "---";
    @ViewMapping(str_ID = "global_order_hint_detail", type = "id")
    ZoomImageView mZoomImageView;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_receipt";
    }

    @Override
    protected void onInitData() {
        //no needed
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        mZoomImageView.setOnOutsidePhotoTapListener(view -> goBack(getPreviousBundle()));
    }
}
