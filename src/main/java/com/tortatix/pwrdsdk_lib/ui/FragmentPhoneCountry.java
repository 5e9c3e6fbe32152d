/*
 * Shows the list of phone country codes and hands the chosen code back to the previous screen. It
 * fetches the list with AccountApi.getCountryCodes. On success it re-saves the result in
 * CountryCodeRepository and fills the RecyclerView. On a network error it falls back to the
 * repository's stored list, and shows the network-error panel if that load fails or yields null.
 * The retry button runs the same fetch again. Tapping a row calls goBack with a Bundle holding
 * that row's code under COUNTRY_CODE.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.ActivityUtil;
import sdk.base.core.util.Logger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.adapter.CountryCodeAdapter;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.core.CountryCodeRepository;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.observer.base.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.utils.AsyncUtil;

import java.util.List;

public class FragmentPhoneCountry extends BaseLanguageFragment {

    /**
     * Bundle key under which the tapped row's country code string is returned through goBack.
     */
    public final static String COUNTRY_CODE = "country_code";

    @ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
    SdkHeadTitleView mGlobalNavBarPhoneCountry;
    @ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
    RecyclerView mGlobalRecyclePhoneCountry;
    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout mGlobalWarmNetError;
    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button mGlobalWarmNetRetry;

    /**
     * The same list instance given to the adapter, so a click position indexes the row the user
     * saw. It is replaced on every successful load.
     */
    private List<CountryCodeBean.CountryCode> mCountryCodes;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_country";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        initNavBarView();
        initOnClickAction();
        // Runs after the retry listener is attached, so a failure of this first fetch can already
        // be retried.
        getCountryCode();
    }


    private void getCountryCode() {
        AccountApi.getCountryCodes(mActivity, new LoginCallback<CountryCodeBean>(mActivity) {
            @Override
            protected void onSuccess(CountryCodeBean bean) {
                // The cache is rewritten only while the host activity is alive; the list is shown
                // in either case.
                if (ActivityUtil.isActivityAlive(FragmentPhoneCountry.this.mActivity)) {
                    //重新保存缓存数据
                    CountryCodeRepository.getInstance().saveCountryCodes(mContext, bean);
                }
                //显示
                initRecycleCountry(bean);
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's toString.
                return FragmentPhoneCountry.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("getCountryCode error: code:" + code + "  errorMsg:" + errorMsg);
                // Stored data is looked up only while the activity is alive; otherwise the error
                // panel is shown directly.
                if (ActivityUtil.isActivityAlive(FragmentPhoneCountry.this.mActivity)) {
                    CountryCodeRepository.getInstance().loadCountryCodes(mContext, new AsyncUtil.LoadCallback<CountryCodeBean>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            Logger.error("---UIObserver---   " + throwable.getMessage());
                            // The stored data could not be read, so the error panel with its retry
                            // button is shown.
                            mGlobalWarmNetError.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(CountryCodeBean countryCodeBean) {
                            //显示
                            if (countryCodeBean != null) {
                                initRecycleCountry(countryCodeBean);
                            } else {
                                // A null stored bean counts as no data, so the error panel is
                                // shown.
                                mGlobalWarmNetError.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } else {
                    mGlobalWarmNetError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the back arrow and the localized title. Back pops this screen, and the close callback
     * does nothing.
     */
    private void initNavBarView() {
        mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarPhoneCountry.setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_select_country"));
        mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
    }

    private void initOnClickAction() {
        mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the whole fetch and fallback chain. The error panel stays up until
                // initRecycleCountry hides it after a successful load.
                getCountryCode();
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on each call, so a retry replaces the list rather
     * than appending to it. It also hides the error panel left by an earlier failure.
     */
    private void initRecycleCountry(CountryCodeBean bean) {
        mCountryCodes = bean.getCodes();
        mGlobalWarmNetError.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(mActivity, mCountryCodes);

        mGlobalRecyclePhoneCountry.setLayoutManager(linearLayoutManager);
        mGlobalRecyclePhoneCountry.setAdapter(countryCodeAdapter);
        countryCodeAdapter.setOnItemClickListener(new CountryCodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // For example, tapping position 2 returns getCountryCode() of the third entry in
                // mCountryCodes.
                bundle.putString(COUNTRY_CODE, mCountryCodes.get(position).getCountryCode());
                goBack(bundle);
            }
        });
    }


    /**
     * Nothing is refreshed on a language change; the title keeps the string read in
     * initNavBarView.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

}
