/*
 * Shows the session's list of login types as a vertical list and starts the matching login flow
 * when a row is tapped. onInitData copies the type codes from SdkSessionManager into mLoginTypes,
 * and onInitView builds the title bar and the list, handing that list to LoginTypeAdapter. A tap
 * maps the server type code to one of the BaseLoginFragment login methods and records the choice
 * through RecordManager. SpaceItemDecoration puts a fixed gap between rows.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.adapter.LoginTypeAdapter;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他登陆方式
 */
public class FragmentLoginOtherWays extends BaseLoginFragment {
    private String TAG = "----FragmentLoginOtherWays----";
    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    SdkHeadTitleView mGlobalNavBarOtherWays;
    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;
    /**
     * Holds the server's login type codes in display order. The adapter positions index into this
     * list.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    @Override
    protected void onInitData() {
        // The copy is made only while the list is empty, so a repeated onInitData adds no
        // duplicates. A null result from the session leaves the list empty.
        if (mLoginTypes.size() == 0 && SdkSessionManager.getInstance().getLoginTypes() != null) {
            mLoginTypes.addAll(SdkSessionManager.getInstance().getLoginTypes());
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBar();
        initRecycleLogin();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void initNavBar() {
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarOtherWays
                .setTitleText(ResourceHelper.getString(mActivity, "global_lib_view_login_more"));
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Back here steps back to the previous screen and sends no cancel callback.
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void initRecycleLogin() {
        mGlobalRecycleLoginType.setLayoutManager(new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false));
        LoginTypeAdapter mLoginTypeAdapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(mLoginTypeAdapter);
        mGlobalRecycleLoginType
                .addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(12f)));
        mLoginTypeAdapter.setListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Codes 0, 7, 8, 13, 18 and 26 open dedicated flows. Any other code, including 25,
                // goes to thirdAuth with the code passed along.
                int type = mLoginTypes.get(pos);
                if (type == 0) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (type == 7) {
                    phoneLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (type == 8) {
                    emailLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (type == 13) {
                    migrationCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (type == 18) {
                    shareCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (type == 26) {
                    guestPasswordLogin(mActivity, FragmentLoginOtherWays.this);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, type);
                }
                // Every tap is recorded after the flow starts, whatever branch was taken, using
                // the event name converted from the server code.
                RecordManager.getInstance().recordLoginType(
                        ConvertUtil.server2ClickLoginEventName(mLoginTypes.get(pos)));
                // Type 25 also records openCRLoginView, on top of the generic login-type event.
                if (type == 25) {
                    RecordManager.getInstance().recordEvent("openCRLoginView", null);
                }
            }
        });
    }

    /**
     * Adds a bottom gap below every row except the last, so no extra space follows the final item.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With 3 items, positions 0 and 1 satisfy position < 2 and get mSpace, while position
            // 2 gets none.
            if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
                outRect.bottom = mSpace;
            }
        }
    }

}
