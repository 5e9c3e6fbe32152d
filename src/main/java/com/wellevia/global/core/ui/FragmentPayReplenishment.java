/*
 * Lets a logged-in user resubmit a store order: they pick a payment store in a spinner built from
 * the session's blocked types, enter an order number, and send both to AccountApi.payOrder.
 * generatePayType builds the spinner rows and mShownPayTypes in step, skipping unknown codes, so
 * that submitOrder can turn the selected position back into a pay type code. With no user the page
 * closes at once. Success and error each record an event and go back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补单页面
 */
public class FragmentPayReplenishment extends BaseLanguageFragment {

    private static final String TAG = "---" + FragmentPayReplenishment.class.getSimpleName() + "---";
    @ViewMapping(str_ID = "global_lib_pay_rep_header", type = "id")
    SdkHeadTitleView mPayRepTitleView;

    @ViewMapping(str_ID = "global_order_hint", type = "id")
    ImageView mOrderHint;

    @ViewMapping(str_ID = "global_pay_type_spinner", type = "id")
    Spinner mPayTypeSpinner;

    @ViewMapping(str_ID = "global_edit_order", type = "id")
    EditText mEditOrder;

    @ViewMapping(str_ID = "global_order_replenishment_ensure", type = "id")
    Button mOrderEnsure;

    @ViewMapping(str_ID = "global_order_replenishment_cancel", type = "id")
    Button mOrderCancel;

    /**
     * 当前登录的用户,没有登录,不允许补单
     */
    private UserInfo mCurrentUserInfo;

    /**
     * The pay types in the order of the spinner rows; unsupported codes get no row, so the
     * spinner position indexes this list, not getBlockedTypes().
     */
    private final List<Integer> mShownPayTypes = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_replenishment";
    }

    @Override
    protected void onInitData() {
        // no needed
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        //no needed
    }

    private void setViews() {
        mCurrentUserInfo = SdkSessionManager.getInstance().getUserInfo();
        // Without a user the page closes before any click handler is set up, so submitOrder can
        // rely on mCurrentUserInfo being non-null.
        if (mCurrentUserInfo == null) {
            LogUtils.log(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mPayRepTitleView.setTitleText(ResourceHelper.getString(mActivity, "global_lib_center_replenishment_item"));
        // The right-hand close button leaves the page; the back action is empty.
        mPayRepTitleView.setRightVisibility(View.VISIBLE);
        mPayRepTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                goBack();
            }

            @Override
            public void clickNavBack() {
            }
        });

        initSpinner();
        initOnClickAction();
        bindButtonEnable(mOrderEnsure, mEditOrder);

    }

    private void initSpinner() {
        List<Map<String, Object>> mapList = generatePayType();

        // The keys "icon" and "name" must match the keys that generatePayType puts in each map, so
        // each row gets its icon and text views filled.
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                mActivity, mapList, ResourceHelper.getLayoutId(mActivity, "global_item_pay_type"), new String[]{"icon", "name"},
                new int[]{ResourceHelper.getViewId(mActivity, "global_pay_type_icon"), ResourceHelper.getViewId(mActivity, "global_pay_type_text")});
        mPayTypeSpinner.setAdapter(simpleAdapter);
    }

    private void initOnClickAction() {
        // The hint icon opens the receipt page and hands it this page's previous bundle.
        mOrderHint.setOnClickListener(view -> switchFragment(FragmentPayReceiptShow.class, getPreviousBundle()));
        mOrderEnsure.setOnClickListener(view -> submitOrder());
        mOrderCancel.setOnClickListener(view -> goBack());
    }

    /**
     * 提交补单
     */
    private void submitOrder() {
        // A Spinner returns -1 when nothing is selected. The bounds check also covers an empty
        // list of shown types.
        int position = mPayTypeSpinner.getSelectedItemPosition();
        if (position < 0 || position >= mShownPayTypes.size()) {
            LogUtils.log(TAG + "submitOrder no pay type selected, position=" + position);
            return;
        }
        // The begin event is recorded only after a valid store has been chosen.
        RecordManager.getInstance().recordEvent("sdkSelSupAppBegin", mCurrentUserInfo.getUid());

        /***********补发订单号************/
        String orderNo = mEditOrder.getText().toString();
        // The selected spinner position indexes the shown types: getBlockedTypes() also holds the
        // skipped codes, so indexing it sent the wrong store once one was skipped.
        int payType = mShownPayTypes.get(position);
        LogUtils.log(TAG + "submitOrder payType=" + payType);
        // The order number is sent exactly as typed, with the current user's uid and token.
        AccountApi.payOrder(mActivity, payType, orderNo, mCurrentUserInfo.getUid(),
                mCurrentUserInfo.getToken(), new GameObserver(mActivity) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // An error is recorded with the server message and then leaves the page,
                        // just as success does.
                        RecordManager.getInstance().recordEventError("sdkSelSupAppError", mCurrentUserInfo.getUid(), errorMsg);
                        goBack();
                    }

                    // No onNext override here: overriding it skipped the result parsing, so
                    // onSuccess/onError and their events never ran.
                    @Override
                    protected void onSuccess(Object object) {
                        RecordManager.getInstance().recordEvent("sdkSelSupAppSuccess", mCurrentUserInfo.getUid());
                        goBack();
                    }

                    @Override
                    protected String setTag() {
                        // Tags the request with the string form of the current activity.
                        return mActivity.toString();
                    }
                });
    }

    private List<Map<String, Object>> generatePayType() {
        Map<String, Object> payMap;
        // Rows keep the order of the blocked type list.
        List<Integer> payTypes = SdkSessionManager.getInstance().getBlockedTypes();
        List<Map<String, Object>> blockedStringList = new ArrayList<>();
        // Cleared so that rebuilding the spinner does not add duplicate entries.
        mShownPayTypes.clear();
        for (int payType : payTypes) {
            payMap = new HashMap<>(4);
            switch (payType) {
                case 1:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity,"global_common_login_google_logo"));
                    payMap.put("name", "Google");
                    blockedStringList.add(payMap);
                    break;

                case 2:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity, "global_common_ios_logo"));
                    payMap.put("name", "Appstore");
                    blockedStringList.add(payMap);
                    break;

                // Codes 11, 21, 24 and 22 all use the same plain background drawable; only the
                // name differs between them.
                case 11:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity, "global_base_corners_white_background"));
                    payMap.put("name", "Onestore");
                    blockedStringList.add(payMap);
                    break;

                case 21:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity, "global_base_corners_white_background"));
                    payMap.put("name", "Honor");
                    blockedStringList.add(payMap);
                    break;

                case 24:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity, "global_base_corners_white_background"));
                    payMap.put("name", "Samsung");
                    blockedStringList.add(payMap);
                    break;

                case 22:
                    payMap.put("icon", ResourceHelper.getDrawableId(mActivity, "global_base_corners_white_background"));
                    payMap.put("name", "Xsolla");
                    blockedStringList.add(payMap);
                    break;

                // An unknown code leaves the map empty, so it adds no row and no entry in
                // mShownPayTypes.
                default:
                    LogUtils.log(TAG + "payType =" + payType + " is not support");
                    break;
            }
            // Example: blocked types [1, 5, 22] give the rows Google and Xsolla and mShownPayTypes
            // [1, 22], so selecting position 1 submits 22.
            if (!payMap.isEmpty()) {
                mShownPayTypes.add(payType);
            }
        }
        return blockedStringList;
    }
}
