/*
 * Shows a list of country dialing codes and returns the one the user taps to the previous screen.
 * When the view is set up, it requests the codes through AccountApi. A successful response is
 * written to the JsonFileManager cache if the network is up, and is then rendered. A failure falls
 * back to the cached copy only when the network is down. Whenever no list can be shown, the
 * network-error panel appears, and its retry button runs the same request again. Each load builds
 * a fresh adapter, and tapping a row passes that row's country code back through goBack.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.core.adapter.CountryCodeAdapter;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.FileCacheUtil;

import java.util.List;

/**
 * 描述：国家选择界面fragment
 */
public class FragmentPhoneCountry extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_phone_country_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
    SdkHeadTitleView mGlobalNavBarPhoneCountry;

    @ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
    RecyclerView mGlobalRecyclePhoneCountry;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout mGlobalWarmNetError;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button mGlobalWarmNetRetry;

    /**
     * Picks the layout variant in getLayoutId. It stays false when the fragment has no arguments,
     * and becomes true when a bundle is present but lacks the flag.
     */
    private boolean mIsLogin;

    /**
     * Kept as a field so the row click listener can index into the same list the adapter was built
     * from.
     */
    private List<CountryCodeBean.CountryCode> mCountryCodes;

    @Override
    protected String getLayoutId() {
        return mIsLogin ? "global_fragment_login_phone_country" : "global_fragment_login_phone_country_center";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of true applies only when a bundle exists without this key; with no
            // arguments at all the field keeps its false default.
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBarView();
        initOnClickAction();

        // The same method is the retry action, so it may run several times over the fragment's
        // life and each run replaces the previous result.
        getCountryCode();
    }

    private void getCountryCode() {
        AccountApi.getCountryCodes(mActivity, new UIObserver<CountryCodeBean>(mActivity) {
            @Override
            protected void onSuccess(CountryCodeBean responseContent) {
                // 请求网络成功，缓存处理
                if(NetworkUtils.isNetworkAvailable(FragmentPhoneCountry.this.mActivity)){
                    // The cache write is skipped when the network check reports no connection, but
                    // the response is rendered either way.
                    JsonFileManager.getInstance().saveCountryCode(mContext, responseContent);
                }
                initRecycleCountry(responseContent);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtils.log("getCountryCode error: code:" + errorCode + "  errorMsg:" + errorMsg);
                // 无网络，则从缓存获取
                if(!NetworkUtils.isNetworkAvailable(FragmentPhoneCountry.this.mActivity)) {
                    JsonFileManager.getInstance().loadCountryCode(mContext, new FileCacheUtil.FileCacheCallback<CountryCodeBean>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            LogUtils.log("---UIObserver---   " + throwable.getMessage());
                            // A failed cache read leaves the list empty and shows the panel whose
                            // retry button calls getCountryCode again.
                            mGlobalWarmNetError.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(CountryCodeBean countryCodeBean) {
                            // A null cached bean is treated like a read failure and shows the
                            // error panel.
                            if (countryCodeBean != null) {
                                initRecycleCountry(countryCodeBean);
                            } else {
                                mGlobalWarmNetError.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    mGlobalWarmNetError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected String setTag() {
                return FragmentPhoneCountry.this.toString();
            }
        });
    }

    private void initNavBarView() {
        mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarPhoneCountry.setTitleText(ResourceHelper.getString(mActivity, "global_lib_phone_select_country"));

        mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Going back this way passes no bundle, so no country code is returned.
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void initOnClickAction() {
        // 点击重试
        mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCountryCode();
            }
        });
    }

    /**
     * 初始化国家列表
     */
    private void initRecycleCountry(CountryCodeBean countryCodeBean) {
        // Replaced on every load, so after a retry the click listener reads the new list that
        // matches the new adapter.
        mCountryCodes = countryCodeBean.getCodes();

        // Hides the error panel in case an earlier attempt showed it.
        mGlobalWarmNetError.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(mActivity, mCountryCodes);

        mGlobalRecyclePhoneCountry.setLayoutManager(mLayoutManager);
        mGlobalRecyclePhoneCountry.setAdapter(countryCodeAdapter);
        countryCodeAdapter.setListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // The position indexes mCountryCodes, the list given to the adapter, so the tapped
                // row and the returned code match. The code goes back under the key country_code.
                bundle.putString("country_code", mCountryCodes.get(position).getCountryCode());
                goBack(bundle);
            }
        });
    }

}
