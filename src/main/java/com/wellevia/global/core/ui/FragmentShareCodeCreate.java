/*
 * Lets a signed-in user choose how many times a share code may be used and how many days it stays
 * valid, then asks the account server to create it. onInitView sets up the header, the labels and
 * two spinners filled from the numItems and dateItems tables. The create button reads each
 * spinner's position back as an index into the same table. The chosen day count is turned into
 * seconds and sent with the user's uid and token. On success the returned ShareCode goes into the
 * previous bundle and FragmentShareCodeShow opens; success and failure are both recorded through
 * RecordManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentShareCodeCreate extends BaseLanguageFragment {
    private static final String TAG = "---FragmentShareCodeCreate---";
    /**
     * Use counts offered by the count spinner; spinner position i maps to numItems[i], so this
     * order must match the labels built in initSpinnerNum.
     */
    private final int[] numItems = new int[] { 1, 3, 5, 10 };
    /**
     * Validity periods in days, indexed the same way by the date spinner; the chosen entry is
     * multiplied by 86400 when the request is built.
     */
    private final int[] dateItems = new int[] { 1, 3, 7, 15, 30 };

    @ViewMapping(str_ID = "global_share_num_spinner", type = "id")
    Spinner mSpinnerNum;

    @ViewMapping(str_ID = "global_share_date_spinner", type = "id")
    Spinner mSpinnerDate;

    @ViewMapping(str_ID = "global_share_create_header", type = "id")
    SdkHeadTitleView mHeaderView;

    @ViewMapping(str_ID = "global_share_create", type = "id")
    Button mBtnCreate;

    /**
     * Builds one label per dateItems entry, in array order, so each adapter position lines up with
     * the array index the click handler reads.
     */
    private void initSpinnerDate() {
        List<String> dateList = new ArrayList();
        for (int i : dateItems) {
            // Each label is the number followed by the localized unit text, so the entry 7 shows
            // as "7" plus that text.
            dateList.add(i + ResourceHelper.getString(mActivity, "global_lib_share_code_date_text"));
        }
        ArrayAdapter dateAdapter =
            new ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, dateList);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDate.setAdapter(dateAdapter);
    }

    /**
     * Same pattern as initSpinnerDate, using numItems and the count unit text, so positions line
     * up with numItems.
     */
    private void initSpinnerNum() {
        List<String> numList = new ArrayList<>();
        for (int i : numItems) {
            numList.add(i + ResourceHelper.getString(mActivity, "global_lib_share_code_num_text"));
        }
        ArrayAdapter numAdapter =
            new ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, numList);
        numAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerNum.setAdapter(numAdapter);
    }

    /**
     * The back arrow leaves this screen through goBack; the close action is left empty.
     */
    private void initTitleView() {
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setTitleText(
            ResourceHelper.getString(mActivity, "global_lib_share_code_title"));
        mHeaderView.setClickHeadListener(
            new SdkHeadTitleView.ClickHeadListener() {

                @Override
                public void clickNavBack() {
                    goBack();
                }

                @Override
                public void clickNavClose() {

                }
            });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_create";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The user info read here is captured by the click and network callbacks, so the uid and
        // token sent are the ones present when the view was set up.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // An early return leaves both spinners without adapters and the create button without
            // a listener.
            return;
        }
        staticResUpdate(mActivity.findViewById(ResourceHelper.getResId(mActivity, "textView7")),
            "global_lib_share_code_num");
        staticResUpdate(mActivity.findViewById(ResourceHelper.getResId(mActivity, "textView8")),
            "global_lib_share_code_date");
        staticResUpdate(mBtnCreate, "global_lib_share_code_title");

        initTitleView();
        initSpinnerNum();
        initSpinnerDate();

        mBtnCreate.setOnClickListener(
            new SafeOnClickListener(mActivity) {

                @Override
                public void onSafeClick(View v) {
                    // Example: date position 2 selects 7 days, 7*24*60*60 = 604800, sent as the
                    // string "604800"; the largest entry, 30 days, gives 2592000, well inside int
                    // range.
                    String seconds = String.valueOf(dateItems[mSpinnerDate.getSelectedItemPosition()]
                        * 24 * 60 * 60);
                    // The use count is sent as is; for example, count position 3 sends "10".
                    String times = String.valueOf(numItems[mSpinnerNum.getSelectedItemPosition()]);
                    AccountApi.createShareCode(mActivity, userInfo.getUid(), userInfo.getToken(),
                        seconds, times, new UIObserver<ShareCode>(mActivity) {

                            @Override
                            protected String setTag() {
                                return mActivity.toString();
                            }

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                LogUtils.e("---UIObserver---" + "   code : " + errorCode
                                    + " errorMsg : " + errorMsg);
                                // A failed request is still recorded for the uid, with an empty
                                // code and an empty image URL.
                                RecordManager.getInstance().recordShareCode(
                                    userInfo.getUid(), "",
                                    "");
                                // Only error code -1 shows the network hint toast; any other error
                                // is just logged and recorded.
                                if (errorCode == -1) {
                                    ToastUtil2.show(
                                        ResourceHelper.getString(mActivity,
                                            "global_lib_net_error_hint"));
                                }
                            }

                            @Override
                            protected void onSuccess(ShareCode shareCode) {
                                // The ShareCode is stored under SHARE_CODE_OBJ, the key
                                // FragmentShareCodeShow reads from its arguments in onInitData.
                                Bundle bundle = getPreviousBundle();
                                bundle.putParcelable(FragmentShareCodeShow.SHARE_CODE_OBJ,
                                    shareCode);
                                switchFragment(FragmentShareCodeShow.class, bundle, 1);
                                // The successful code and its image URL are recorded after the
                                // switch to the show screen is requested.
                                RecordManager.getInstance().recordShareCode(
                                    userInfo.getUid(), shareCode.getShareCode(),
                                    shareCode.getImageUrl());
                            }
                        });
                }
            });
    }

    /**
     * Nothing is loaded here; all setup, including the user check, happens in onInitView.
     */
    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
