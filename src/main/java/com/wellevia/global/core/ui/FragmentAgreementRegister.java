/*
 * Drives the agreement step of registration, where the user gives a birthday, an age or an age
 * range for a region and ticks the agreement checkboxes before confirming. onInitData takes a
 * LoginBean from the arguments and passes its AgeAgreement to refreshDateState. That method
 * rebuilds the flattened checkbox list, the age-range list and two id sets: ids that must be
 * checked and ids that currently are. onInitView then builds the views from that state. Every
 * input change re-runs setConfirmBtmVisibility. Choosing a region fetches a new AgeAgreement,
 * which goes back through refreshDateState and refreshView. Confirm posts the collected values
 * with updatePrivacy and continues the login flow according to the reply.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.DateUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.core.adapter.RegisterAgreementAdapter;
import com.wellevia.global.core.adapter.RegisterAgreementCheckBoxAdapter;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.DatePickerView;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 协议注册的fragment
 */
public class FragmentAgreementRegister extends BaseLanguageFragment {
    /**
     * Prefix for the error log written when the region switch request fails.
     */
    public static final String TAG = "---FragmentAgreementRegister---";
    /**
     * Argument key under which the caller must put the LoginBean as a Parcelable; onInitData reads
     * it back from the arguments.
     */
    public static final String AGREEMENT_LOGIN_DATA = "agreement_login_data";
    @ViewMapping(str_ID = "global_nav_title_agreement_close", type = "id")
    ImageView mTitleClose;
    @ViewMapping(str_ID = "global_nav_title_agreement", type = "id")
    TextView mTitleAgreement;
    @ViewMapping(str_ID = "global_country_current_select", type = "id")
    TextView mCountryCurrentSelect;
    @ViewMapping(str_ID = "global_show_country", type = "id")
    ImageView mImgCountryShowMore;
    @ViewMapping(str_ID = "global_country_selector", type = "id")
    View mViewCountrySelect;
    @ViewMapping(str_ID = "tv_age_select", type = "id")
    TextView mAgeSelect;
    @ViewMapping(str_ID = "img_age_show_more", type = "id")
    ImageView mImgAgeShowMore;
    @ViewMapping(str_ID = "view_age_selector", type = "id")
    View mViewAgeSelect;
    @ViewMapping(str_ID = "group_age", type = "id")
    Group mAgeGroup;
    @ViewMapping(str_ID = "global_date_picker", type = "id")
    DatePickerView mBirthdayPicker;
    @ViewMapping(str_ID = "view_birthday_selector", type = "id")
    View mBirthdaySelect;
    @ViewMapping(str_ID = "group_birthday_select", type = "id")
    Group mBirthdaySelectGroup;
    @ViewMapping(str_ID = "tv_agreement_hint", type = "id")
    TextView mAgreementHint;
    @ViewMapping(str_ID = "group_age_edit", type = "id")
    Group mAgeEditGroup;
    @ViewMapping(str_ID = "edit_age_input", type = "id")
    EditText mAgeEdit;
    @ViewMapping(str_ID = "global_rv_checkbox", type = "id")
    RecyclerView mCheckboxRv;
    @ViewMapping(str_ID = "btn_confirm", type = "id")
    Button mConfirmBtn;
    // 已知年龄段缩放Popup
    private PopupWindow mAgePopupWindow;
    /**
     * Supplies uid, token and ticket for the confirm request. After a successful confirm it is
     * replaced by, or updated from, the server result before it is passed on to the login flow.
     */
    private LoginBean mLoginBean;
    // 当前使用地区列表, 用于popup展示
    private List<UserPrivacyMap.AgeAgreement.Country> mCountryList = new ArrayList<>();
    // 需要勾选的id
    private Set<Integer> mNeedCheckedIds = new HashSet<>();
    // 当前页面已经选择的id
    private Set<Integer> mCurrentCheckedIds = new HashSet<>();
    // 复选框列表, 用于recycle展示
    private List<UserPrivacyMap.AgeAgreement.TextCheckbox> mFlattenItems = new ArrayList<>();
    // 选择年龄 , 当前地区信息
    private UserPrivacyMap.AgeAgreement mAgeAgreement;

    // 已知年龄段列表
    private List<UserPrivacyMap.AgeAgreement.AgeScope> mAgeItems = new ArrayList<>();
    /**
     * RecyclerView inside the age-range popup; its height is reset on every open so that at most
     * five rows show.
     */
    private RecyclerView mRvAgeList;
    private RegisterAgreementAdapter mRegisterAgeAdapter;
    /**
     * Adapter over mFlattenItems. Every refresh clears and refills that same list, so
     * notifyDataSetChanged is enough to show new data.
     */
    private RegisterAgreementCheckBoxAdapter mRegisterCheckBoxAdapter;
    private PopupWindow mCountryPopupWindow;
    private RecyclerView mRvCountryList;
    /**
     * Built over the mCountryList reference that exists when initCountrySelect runs.
     */
    private RegisterAgreementAdapter mRegisterCountryAdapter;
    /**
     * Id of the age range picked from the popup. It stays -1 until a row is clicked and is sent as
     * ageScopeId only for type 3 regions.
     */
    private int currentAgeScopeId = -1;

    @Override
    protected String getLayoutId() {
        return "global_fragment_agreement_register";
    }

    @Override
    protected void onInitData() {
        // mAgeAgreement is set only inside this block, and every init step in onInitView reads it,
        // so the arguments must carry the LoginBean.
        if (getArguments() != null) {
            mLoginBean = getArguments().getParcelable(AGREEMENT_LOGIN_DATA);
            // Fills the checkbox list, the age ranges and both id sets before any view exists; the
            // adapters created later wrap these same lists.
            refreshDateState(mLoginBean.getUserPrivacyMap().getAgeAgreement());
            // Reassigned here, before initCountrySelect hands the list to the country adapter, so
            // the adapter sees this list.
            mCountryList = mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList();
        }
    }

    // 从assets中的user.json加载协议数据
    private void demoTest() {
        try {
            // Reads user.json from assets and stores it on the existing mLoginBean, so this relies
            // on onInitData having set mLoginBean first.
            InputStream inputStream = mActivity.getAssets().open("user.json");
            String jsonString = FileUtils.readStream(inputStream);
            UserPrivacyMap userPrivacyMap = JsonUtils.fromJson(jsonString, UserPrivacyMap.class);
            mLoginBean.setUserPrivacyMap(userPrivacyMap);
            refreshDateState(mLoginBean.getUserPrivacyMap().getAgeAgreement());
            mCountryList = mLoginBean.getUserPrivacyMap().getAgeAgreement().getCountryList();
        } catch (IOException e) {
            // Any read failure is rethrown unchecked, so it escapes to the caller instead of being
            // handled here.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context targetContext) {

    }

    @Override
    protected void onInitView() {
        // Order matters. setStyleVisibility disables the button and shows the input group for the
        // region type. Both popups must exist before any click handler that calls isShowing on
        // them can run. initConfirmBtn comes last so the first enable check sees every listener in
        // place.
        super.onInitView();
        initTitle();
        setStyleVisibility();
        initCountrySelect();
        initAgeSelector();
        initBirthdaySelector();
        initAgeEdit();
        initAgreementRecycle();
        initConfirmBtn();
    }

    private void initTitle() {
        // Closing returns to the saved-accounts flow and also dismisses any open dropdown, so no
        // popup window is left attached to the screen.
        mTitleClose.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                LoginFlowHelper.checkSavedAccounts(mActivity, FragmentAgreementRegister.this);
                if (mAgePopupWindow.isShowing()) {
                    hideAgePopupWindow();
                }
                if (mCountryPopupWindow.isShowing()) {
                    hideCountryPopupWindow();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same steps as the close icon: hand control back to the saved-accounts flow, then dismiss
        // whichever dropdown is open.
        LoginFlowHelper.checkSavedAccounts(mActivity, this);
        if (mAgePopupWindow.isShowing()) {
            hideAgePopupWindow();
        }
        if (mCountryPopupWindow.isShowing()) {
            hideCountryPopupWindow();
        }
    }

    private void initCountrySelect() {
        // Shows the current region name. setStyleVisibility has already set the same text, and a
        // region switch resets it there.
        String name = mAgeAgreement.getCurrentCountry().getCountryName();
        mCountryCurrentSelect.setText(name);
        // The selector's measured size is captured once here. The popup is as wide as the
        // selector, and each row is given the selector's height when the list is sized.
        int width = DensityUtil.getMeasuredWidth(mViewCountrySelect);
        int height = DensityUtil.getMeasuredHeight(mViewCountrySelect);
        int checkboxLayoutId = ResourceHelper.getLayoutResId(mActivity, "global_popupwindow_register_agreement");
        View inflate = LayoutInflater.from(mActivity).inflate(checkboxLayoutId, null);
        // Uses the same popup layout as the age selector. The height is WRAP_CONTENT so that the
        // RecyclerView's explicit height set on open decides the popup size.
        mCountryPopupWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int animationStyle = ResourceHelper.getStyleResId(mActivity, "pop_anim_style");
        mCountryPopupWindow.setAnimationStyle(animationStyle);
        // A background drawable is set on the popup; the popup window uses it to draw behind the
        // inflated list.
        mCountryPopupWindow.setBackgroundDrawable(new ColorDrawable());
        int rvCountryId = ResourceHelper.getViewId(mActivity, "rv_register_agreement");
        mRvCountryList = inflate.findViewById(rvCountryId);
        mRvCountryList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The country list does not change after this. A later region switch refreshes only the
        // checkbox and age adapters.
        mRegisterCountryAdapter = RegisterAgreementAdapter.createForCountries(mActivity, mCountryList);
        mRegisterCountryAdapter.setCountryClickListener(new RegisterAgreementAdapter.OnCountryClickListener() {
            // Picking a region requests that region's privacy map. The popup is hidden right away,
            // before the reply arrives. On success, refreshDateState swaps in the new AgeAgreement
            // and refreshView redraws everything. On error the current region and inputs stay as
            // they were and only a toast is shown.
            @Override
            public void onItemClick(UserPrivacyMap.AgeAgreement.Country country) {
                // 切换地区
                AccountApi.getUserPrivacyMap(mActivity, country.getCountryCode(), country.getCountryName(), new UIObserver<UserPrivacyMap>(mActivity) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtils.error(TAG + "code : " + code + " errorMsg : " + errorMsg);
                        ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                    }

                    @Override
                    protected String setTag() {
                        return mActivity.toString();
                    }

                    @Override
                    protected void onSuccess(UserPrivacyMap data) {
                        // Rebuilds both id sets from scratch, so ticks made for the previous
                        // region are dropped and must be made again.
                        refreshDateState(data.getAgeAgreement());
                        refreshView();
                    }
                });
                hideCountryPopupWindow();
            }
        });
        mRvCountryList.setAdapter(mRegisterCountryAdapter);
        mImgCountryShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the country list first closes the age list, so at most one dropdown is
                // shown at a time.
                if (mAgePopupWindow.isShowing()) {
                    hideAgePopupWindow();
                }
                if (mCountryPopupWindow.isShowing()) {
                    hideCountryPopupWindow();
                } else {
                    // The list is sized to min(count, 5) rows of the selector's height. For
                    // example, with a 40 px selector, 12 countries give 200 px and the list
                    // scrolls, while 3 countries give 120 px.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height * Math.min(mCountryList.size(), 5));
                    mRvCountryList.setLayoutParams(params);
                    // Drops 4 dp below the selector, centred horizontally on it.
                    mCountryPopupWindow.showAsDropDown(mViewCountrySelect, 0, DensityUtil.dp2px(4f), Gravity.CENTER_HORIZONTAL);
                }
            }
        });

    }

    private void hideCountryPopupWindow() {
        mCountryPopupWindow.dismiss();
    }

    /**
     * 初始化年龄label选择框
     */
    private void initAgeSelector() {
        // Measured once, like the country selector; these captured sizes are reused on every open.
        int width = DensityUtil.getMeasuredWidth(mViewAgeSelect);
        int height = DensityUtil.getMeasuredHeight(mViewAgeSelect);


        int checkboxLayoutId = ResourceHelper.getLayoutResId(mActivity, "global_popupwindow_register_agreement");
        View inflate = LayoutInflater.from(mActivity).inflate(checkboxLayoutId, null);

        mAgePopupWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int animationStyle = ResourceHelper.getStyleResId(mActivity, "pop_anim_style");
        mAgePopupWindow.setAnimationStyle(animationStyle);
        mAgePopupWindow.setBackgroundDrawable(new ColorDrawable());
        int rv_registerId = ResourceHelper.getViewId(mActivity, "rv_register_agreement");
        mRvAgeList = inflate.findViewById(rv_registerId);
        mRvAgeList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter wraps mAgeItems. refreshDateState refills that list in place when a region
        // provides age ranges.
        mRegisterAgeAdapter = RegisterAgreementAdapter.createForAgeScopes(mActivity, mAgeItems);
        mRegisterAgeAdapter.setAgeScopeClickListener(new RegisterAgreementAdapter.OnAgeScopeClickListener() {
            @Override
            public void onItemClick(UserPrivacyMap.AgeAgreement.AgeScope ageScope) {
                // Setting this text is what makes the type 3 check in setConfirmBtmVisibility
                // pass, so the button re-check must come after it.
                mAgeSelect.setText(ageScope.getContent());
                currentAgeScopeId = ageScope.getId();
                hideAgePopupWindow();
                setConfirmBtmVisibility();
            }
        });
        mRvAgeList.setAdapter(mRegisterAgeAdapter);
        mImgAgeShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgePopupWindow.isShowing()) {
                    hideAgePopupWindow();
                } else {
                    // Sizes from the current agreement's age-range list rather than mAgeItems,
                    // using the same five-row cap as the country list.
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height * Math.min(mAgeAgreement.getAgeScopeList().size(), 5));
                    mRvAgeList.setLayoutParams(params);
                    mAgePopupWindow.showAsDropDown(mViewAgeSelect, 0, DensityUtil.dp2px(4f), Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }

    private void hideAgePopupWindow() {
        mAgePopupWindow.dismiss();
    }

    /**
     * 选择生日
     */
    private void initBirthdaySelector() {
        String defaultDate = mAgeAgreement.getDefaultDateV2();
        String minDate = mAgeAgreement.getMinDateV2();
        // Empty strings become null, so the picker gets no default or lower bound. Non-empty
        // values are parsed as yyyyMMdd, for example 20000101.
        mBirthdayPicker.setDate(TextUtils.isEmpty(defaultDate) ? null : DateUtils.parseDate(defaultDate, "yyyyMMdd"));
        mBirthdayPicker.setMinDate(TextUtils.isEmpty(minDate) ? null : DateUtils.parseDate(minDate, "yyyyMMdd"));
        // Picking a date re-checks the confirm button, because type 1 needs a non-empty picker
        // date.
        mBirthdayPicker.setOnDateSelectedListener(s -> {
            setConfirmBtmVisibility();
        });
    }

    private void initAgeEdit() {
        // Only afterTextChanged is used: once the text has changed, the button is re-checked,
        // because type 2 needs a non-empty age.
        mAgeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setConfirmBtmVisibility();
            }
        });
        // 创建一个InputFilter，用于限制输入范围为1到99
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // The filter builds the text as it would look after the edit by putting source in
            // place of dest's dstart..dend range. For example, typing 5 after 2 gives 25.
            try {
                // 获取当前输入的字符串
                String newString = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend);
                // 检查输入是否在1到99之间
                if (newString.isEmpty()) {
                    return null; // 允许空字符串
                } else {
                    // The full candidate is parsed. With 9 in the field, typing 9 gives 99 and is
                    // accepted, while typing one more 9 gives 999 and is refused. Typing 0 into an
                    // empty field gives 0, which is also refused.
                    int value = Integer.parseInt(newString);
                    if (value >= 1 && value <= 99) {
                        return null; // 接受输入
                    }
                }
            } catch (NumberFormatException nfe) {
                // 非数字输入，拒绝
            }
            // Returning an empty replacement drops the typed characters. Text that is not a number
            // lands here through the caught NumberFormatException.
            return "";
        };
        // setFilters replaces the whole filter array, so this is the only filter on the field.
        mAgeEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * 第二个recycle, checkbox + 文字
     */
    private void initAgreementRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Shares mFlattenItems with the fragment. The click handler below refills that list in
        // place instead of giving the adapter a new one.
        mRegisterCheckBoxAdapter = new RegisterAgreementCheckBoxAdapter(mActivity, mFlattenItems);
        mRegisterCheckBoxAdapter.setClickListener(new RegisterAgreementCheckBoxAdapter.OnCheckBoxClickListener() {
            @Override
            public void onClick(UserPrivacyMap.AgeAgreement.TextCheckbox item) {
                // Toggles the clicked item between 0 and 1; any value other than 0 becomes 0.
                int state = item.getState() == 0 ? 1 : 0;
                // Rebuilds from the agreement's tree lists, not from the flattened list: ordinary
                // checkboxes first, then read-then-agree items. This is the same order
                // refreshDateState uses.
                List<UserPrivacyMap.AgeAgreement.TextCheckbox> treeDatas = new ArrayList<>();
                treeDatas.addAll(mAgeAgreement.getTextCheckboxList());
                treeDatas.addAll(mAgeAgreement.getReadThenAgreeList());
                // The tree lists and the clicked item are passed to updateCheckedState, which
                // returns the tree with the new state applied.
                List<UserPrivacyMap.AgeAgreement.TextCheckbox> treeDatasNew = UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckedState(treeDatas, item, state);
                mFlattenItems.clear();
                // Flattening starts at depth 0, the same call refreshDateState makes, so the rows
                // stay in the same order.
                mFlattenItems.addAll(UserPrivacyMap.AgeAgreement.TextCheckbox.flattenItems(treeDatasNew, 0));
                mCurrentCheckedIds.clear();
                // The current set is recomputed from scratch, so ids that are no longer ticked
                // drop out.
                for (UserPrivacyMap.AgeAgreement.TextCheckbox checkBox : mFlattenItems) {
                    // Ticked items with id 0 are left out.
                    if (checkBox.state == 1 && checkBox.getId() != 0) {
                        mCurrentCheckedIds.add(checkBox.getId());
                    }
                    // Items that are not checkboxes always count as checked. This matches
                    // refreshDateState, which also adds them to the required set, so they never
                    // block the button.
                    if (!checkBox.isCheckBox) {
                        mCurrentCheckedIds.add(checkBox.getId());
                    }
                }
                // The redraw is posted to the main looper, so it runs after this click callback
                // returns. The data lists are already updated at that point.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                mRegisterCheckBoxAdapter.notifyDataSetChanged();
                            }
                        });
                // 刷新确认按钮显示状态
                setConfirmBtmVisibility();
            }
        });
        mCheckboxRv.setLayoutManager(layoutManager);
        mCheckboxRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCheckboxRv.setAdapter(mRegisterCheckBoxAdapter);
    }

    private void initConfirmBtn() {
        // Sets the first enabled state from the initial data; for a type 4 region this already
        // depends only on the required ticks.
        setConfirmBtmVisibility();
        mConfirmBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Any open dropdown is closed before the request is sent.
                if (mAgePopupWindow.isShowing()) {
                    mAgePopupWindow.dismiss();
                }
                if (mCountryPopupWindow.isShowing()) {
                    mCountryPopupWindow.dismiss();
                }
                // 请求接口
                Map<String, String> params = new HashMap<>();
                // Fixed request fields: type is the constant 5 and countryCode comes from the
                // current region. The optional fields added below depend on that region's type.
                params.put("type", "5");
                params.put("countryCode", mAgeAgreement.getCurrentCountry().getCountryCode());
                // Type 1 sends the picker date as yyyyMMdd. The date is parsed first, and a date
                // later than the current time shows a toast and stops without sending anything.
                if (mAgeAgreement.getCurrentCountry().getType() == 1) {
                    // 生日
                    if (DateUtils.parseDate(mBirthdayPicker.getDate(), "yyyyMMdd").getTimeInMillis() > DateUtils.currentTimeMillis()) {
                        Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "global_lib_register_out_of_range"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.put("birthDate", mBirthdayPicker.getDate());
                }
                if (mAgeAgreement.getCurrentCountry().getType() == 2) {
                    // The input filter already limits entries to 1..99, so this check is a second
                    // guard on the same bound. The button is only enabled when the text is
                    // non-empty, so there is a number to parse.
                    if (Integer.parseInt(mAgeEdit.getText().toString()) > 99) {
                        Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "global_lib_register_out_of_range"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.put("age", mAgeEdit.getText().toString());
                }
                // Type 3 sends the id of the clicked age range as a decimal string.
                if (mAgeAgreement.getCurrentCountry().getType() == 3) {
                    // 年龄段
                    params.put("ageScopeId", String.valueOf(currentAgeScopeId));
                }
                if (!mCurrentCheckedIds.isEmpty()) {
                    // Sent as Set.toString, for example [3, 7]. HashSet order is not fixed, so the
                    // ids may come in any order. The key is left out entirely when no ids are
                    // checked.
                    params.put("textCheckboxIds", mCurrentCheckedIds.toString());
                }
                // Credentials come from mLoginBean as it was at click time; the reply may replace
                // that bean.
                AccountApi.updatePrivacy(mActivity, mLoginBean.getUid(), mLoginBean.getToken(), mLoginBean.getTicket(), params,
                        new UIObserver<UserPrivacyResultBean>(mActivity) {
                            @Override
                            protected void onError(int code, String errorMsg) {
                                LogUtils.debug("---UIObserver---   userPrivacyRead fail: code:" + code + "  errorMsg:" + errorMsg);
                                // Only code -1 shows a message to the user. Every failure is
                                // logged at debug level.
                                if (code == -1) {
                                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                                }
                            }

                            @Override
                            protected String setTag() {
                                // Here toString is the anonymous observer's own, not the
                                // fragment's, unlike the region-switch observer, which uses the
                                // activity.
                                return toString();
                            }

                            @Override
                            protected void onSuccess(UserPrivacyResultBean data) {
                                // A full login result replaces the bean. Otherwise only age, adult
                                // flag and age country are copied onto the existing bean.
                                if (data.getLoginResult() != null) {
                                    mLoginBean = data.getLoginResult();
                                } else {
                                    mLoginBean.setAge(data.getAge());
                                    mLoginBean.setIsAdult(data.getIsAdult());
                                    mLoginBean.setAgeCountryCode(data.getAgeCountryCode());
                                }
                                // The outcome is chosen in order: a guardian block message wins,
                                // then a guardian URL, then the normal flow. Both guardian paths
                                // end back in the saved-accounts flow and show the same toast.
                                if (!TextUtils.isEmpty(data.getGuardianBlockMsg())) {
                                    new GlobalAlertDialog.Builder(mActivity).setMessage(data.getGuardianBlockMsg())
                                            .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_guardian_untreated"));
                                                    LoginFlowHelper.checkSavedAccounts(mActivity, FragmentAgreementRegister.this);
                                                }
                                            }).build()
                                            .show();
                                } else if (!TextUtils.isEmpty(data.getGuardianUrl())) {
                                    // Opens the guardian page. The boolean and the callback passed
                                    // here are read by WebViewProxyActivity. On close, the
                                    // fragment returns to the saved-accounts flow.
                                    WebViewProxyActivity.openUrl(mActivity, data.getGuardianUrl(),
                                            ResourceHelper.getString(mActivity, "global_lib_guardian_untreated"),
                                            true, new WebViewProxyActivity.IWebViewProxyCallback() {
                                                @Override
                                                public void onWebViewClose() {
                                                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_guardian_untreated"));
                                                    LoginFlowHelper.checkSavedAccounts(mActivity, FragmentAgreementRegister.this);
                                                }
                                            });
                                } else {
                                    // Normal path: continue login with the bean as just updated
                                    // and its own login type.
                                    LoginFlowHelper.checkOwnerMigration(mActivity, FragmentAgreementRegister.this, mLoginBean, mLoginBean.getLoginType());
                                }
                            }
                        });

            }
        });
    }


    /**
     * 刷新确认按钮显示状态
     */
    private void setConfirmBtmVisibility() {
        boolean showResult;
        // The button needs the input for the region type plus every required id. Each case has the
        // form !(empty || !containsAll), which is non-empty and containsAll. For example, a type 2
        // region with the age field empty stays disabled whatever is ticked.
        switch (mAgeAgreement.getCurrentCountry().getType()) {
            case 1:
                showResult = !(TextUtils.isEmpty(mBirthdayPicker.getDate()) || !mCurrentCheckedIds.containsAll(mNeedCheckedIds));
                break;
            case 2:
                showResult = !(TextUtils.isEmpty(mAgeEdit.getText()) || !mCurrentCheckedIds.containsAll(mNeedCheckedIds));
                break;
            case 3:
                showResult = !(TextUtils.isEmpty(mAgeSelect.getText()) || !mCurrentCheckedIds.containsAll(mNeedCheckedIds));
                break;
            default:
                // Type 4 and any other type need only the required ticks.
                showResult = mCurrentCheckedIds.containsAll(mNeedCheckedIds);
        }
        // Only enabled state changes here. setStyleVisibility decides which input group is
        // visible.
        mConfirmBtn.setEnabled(showResult);
    }

    /**
     * 刷新所有样式显隐性
     */
    private void setStyleVisibility() {
        // The button is disabled again whenever the style is refreshed. It becomes enabled only
        // when setConfirmBtmVisibility runs again.
        mConfirmBtn.setEnabled(false);

        // Resets all three inputs for the current agreement. Age and age-range texts are cleared,
        // and the picker goes back to the region's default date and lower bound, or none if empty.
        mCountryCurrentSelect.setText(mAgeAgreement.getCurrentCountry().getCountryName());
        // Setting the text also fires the TextWatcher once initAgeEdit has run, which re-checks
        // the button against the cleared field.
        mAgeEdit.setText("");
        mAgeSelect.setText("");
        // 生日选择
        String defaultDate = mAgeAgreement.getDefaultDateV2();
        String minDate = mAgeAgreement.getMinDateV2();
        mBirthdayPicker.setDate(TextUtils.isEmpty(defaultDate) ? null : DateUtils.parseDate(defaultDate, "yyyyMMdd"));
        mBirthdayPicker.setMinDate(TextUtils.isEmpty(minDate) ? null : DateUtils.parseDate(minDate, "yyyyMMdd"));


        // The type is unboxed for each comparison: 1 shows the birthday picker, 2 the age field, 3
        // the age-range selector, and 4 hides all of them and the hint. Other values leave
        // visibilities unchanged.
        Integer type = mAgeAgreement.getCurrentCountry().getType();
        if (type == 1) {
            mBirthdaySelectGroup.setVisibility(View.VISIBLE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.GONE);
            mAgreementHint.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.VISIBLE);
            mAgreementHint.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.VISIBLE);
            mAgeEditGroup.setVisibility(View.GONE);
            mAgreementHint.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            mBirthdaySelectGroup.setVisibility(View.GONE);
            mAgeGroup.setVisibility(View.GONE);
            mAgeEditGroup.setVisibility(View.GONE);
            mAgreementHint.setVisibility(View.GONE);
        }
    }

    private void refreshDateState(UserPrivacyMap.AgeAgreement ageAgreement) {
        // Replaces the agreement. Everything below rebuilds derived state in the existing list and
        // set objects, so adapters and closures that hold them keep working.
        mAgeAgreement = ageAgreement;
        // The flattened list is refilled from both tree lists.
        mFlattenItems.clear();
        List<UserPrivacyMap.AgeAgreement.TextCheckbox> treeData = new ArrayList<>();
        // Ordinary checkboxes are flagged true and read-then-agree items false before the two
        // lists are joined.
        treeData.addAll(UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckBoxVisibility(mAgeAgreement.getTextCheckboxList(), true));
        treeData.addAll(UserPrivacyMap.AgeAgreement.TextCheckbox.updateCheckBoxVisibility(mAgeAgreement.getReadThenAgreeList(), false));
        // Flattening starts at depth 0; the click handler rebuilds the list the same way.
        List<UserPrivacyMap.AgeAgreement.TextCheckbox> flattenItems = UserPrivacyMap.AgeAgreement.TextCheckbox.flattenItems(treeData, 0);
        mFlattenItems.addAll(flattenItems);

        // 已知年龄段列表
        if (mAgeAgreement.getAgeScopeList() != null) {
            // Only replaced when the new region has age ranges. A region with a null list leaves
            // the previous ranges in the adapter.
            mAgeItems.clear();
            mAgeItems.addAll(mAgeAgreement.getAgeScopeList());
        }

        // Both sets are rebuilt, so ticks from an earlier agreement are cleared.
        mNeedCheckedIds.clear();
        mCurrentCheckedIds.clear();
        for (UserPrivacyMap.AgeAgreement.TextCheckbox item : mFlattenItems) {
            // Items with needCheck 1 must be ticked before confirm is enabled.
            if (item.needCheck == 1) {
                mNeedCheckedIds.add(item.getId());
            }
            // Items that are not checkboxes are both required and already counted. For example, a
            // required checkbox with id 3 and a text item with id 5 give required {3, 5} and
            // current {5}, so only ticking 3 enables the button.
            if (!item.isCheckBox) {
                mCurrentCheckedIds.add(item.getId());
                mNeedCheckedIds.add(item.getId());
            }
        }
    }

    /**
     * Called after a region switch succeeds. It clears the age and birthday inputs, re-evaluates
     * the confirm button and then refreshes both adapters. mCountryList is not reloaded, so the
     * country popup keeps its first list.
     */
    private void refreshView() {
        // setStyleVisibility disables the button and resets the inputs, then the check below
        // recomputes the enabled state from the new sets.
        setStyleVisibility();
        setConfirmBtmVisibility();

        // Both adapters hold the lists that refreshDateState refilled in place, so notifying them
        // shows the new region's rows.
        mRegisterCheckBoxAdapter.notifyDataSetChanged();
        mRegisterAgeAdapter.notifyDataSetChanged();
    }
}
