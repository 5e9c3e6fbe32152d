/*
 * Shows the remaining login channels as a two-column grid and starts the matching login flow when
 * one is tapped. onInitData copies the data center's login type list once and puts guest (0) at
 * the front. onInitView sets up the back button and hands that same list object to
 * LoginTypeAdapter, so the grid rows and the click handler read one shared list. Each tap goes to
 * a flow inherited from BaseLoginFragment and is then recorded as a login click.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.core.SdkDataCenter;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLoginFragment;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他登录方式
 */
public class FragmentLoginOtherWays extends BaseLoginFragment {


    private String TAG = "----FragmentLoginOtherWays----";
    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    SdkHeadTitleView mGlobalNavBarOtherWays;
    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;
    //登录渠道类型列表
    private List<Integer> mLoginTypes = new ArrayList<>();


    @Override
    protected void onInitData() {
        // The list is filled only while it is empty, so running init again does not duplicate
        // entries; a null source leaves it empty and the grid shows nothing.
        if (mLoginTypes.size() == 0 && SdkDataCenter.getInstance().getLoginTypes() != null) {
            // Inserting at index 0 shifts the configured types right, e.g. [7, 13] becomes [0, 7,
            // 13], so guest is always the first grid cell.
            mLoginTypes.addAll(SdkDataCenter.getInstance().getLoginTypes());
            //添加游客登录
            mLoginTypes.add(0, 0);
        }
    }

    @Override
    protected void onInitView() {
        initNavBar();
        initRecycleLogin();
    }



    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    /**
     * 标题栏
     */
    private void initNavBar() {
        //显示返回按钮
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        // Only the back action does anything; the close callback is left empty.
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

    }

    private void initRecycleLogin() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mGlobalRecycleLoginType.setLayoutManager(gridLayoutManager);
        LoginTypeAdapter loginTypeAdapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(loginTypeAdapter);
        loginTypeAdapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes the shared list directly. 0 is guest, 7 phone and
                // 13 migration code; any other value, e.g. 5, goes to thirdAuth with that type.
                int loginType = mLoginTypes.get(position);
                if (loginType == 0) {//游客登录
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == 7) {
                    phoneLogin(mActivity);
                } else if (loginType == 13) {
                    migrationCodeLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, loginType);
                }
                // Recording runs after whichever branch was taken, so every tap is logged.
                RecordManager.getInstance().recordLoginClick(ConvertUtil.getLoginEventName(mLoginTypes.get(position)));
            }
        });
    }

    /**
     * Does nothing; grid texts are not rebuilt on a language change.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

}
