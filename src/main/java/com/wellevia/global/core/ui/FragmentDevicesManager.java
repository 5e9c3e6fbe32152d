/*
 * Shows the signed-in user's devices in a list and lets the user remove one. It runs in one of two
 * modes, picked by the share_code_manager argument: plain device management, or share-code
 * management, which also shows buttons to display or invalidate the share code. onInitData reads
 * the session user and the mode. onInitView then sets up the header, the share-code buttons and
 * the list, and fetches the devices through the AccountApi call that matches the mode. Fetched
 * devices are sorted and kept in mDevices, which also resolves click positions. Each delete
 * removes its row only after the server confirms, and refreshHint then updates the hint text and
 * the empty-state image.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.adapter.DeviceAdapter;
import com.wellevia.global.core.bean.DeviceBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 设备管理
 */
public class FragmentDevicesManager extends BaseLanguageFragment {
    private static final String TAG = "FragmentDevicesManager---";

    /**
     * 设备信息
     */
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;

    /**
     * 头部
     */
    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;

    /**
     * Labelled from resources in onInitView; it is mapped from the same view id as
     * mShareCodeInvalidate.
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mBtnInvalidateShareCode;

    @ViewMapping(str_ID = "global_show_share_code", type = "id")
    private Button mBtnShowShareCode;

    /**
     * Holds the share-code buttons; onInitView makes it visible only in share-code mode.
     */
    @ViewMapping(str_ID = "global_group", type = "id")
    private Group mGroup;

    /**
     * Receives the invalidate click listener in initShareCodeCode, while mBtnInvalidateShareCode,
     * mapped from the same id, gets the label text.
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mShareCodeInvalidate;

    /**
     * Empty-state image, shown only in share-code mode when the list has no rows; refreshHint
     * hides it whenever rows exist, in either mode.
     */
    @ViewMapping(str_ID = "global_lib_image_share_login_empty", type = "id")
    private ImageView mShareCodeDeviceEmpty;

    /**
     * 管理说明
     */
    @ViewMapping(str_ID = "global_manager_hint", type = "id")
    private TextView mTvManagerHint;


    private DeviceAdapter mDeviceAdapter;
    /**
     * Current device list in the order shown. Click positions index into it, and each successful
     * fetch replaces it with the sorted server list.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();
    /**
     * Session user read once in onInitData; its uid and token go with every AccountApi call made
     * from this page.
     */
    private UserInfo mUserInfo;
    /**
     * Chooses the title, the fetch call, the delete call and the hint texts; stays false unless
     * the arguments carry share_code_manager set to true.
     */
    private boolean isShareCodeManager = false;


    /**
     * Argument key read in onInitData; callers put a boolean true under it to open the page in
     * share-code mode.
     */
    public static final String SHARE_CODE_MANAGER = "share_code_manager";
    private static final long DURATION = 2 * 1000L;
    private static final int CLICK_TIMES = 10;
    private static final String SDK_VERSION_PREFIX = "v";


    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSessionManager.getInstance().getUserInfo();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false for an absent key, so arguments without it open
            // device mode, as do no arguments at all.
            isShareCodeManager = bundle.getBoolean(SHARE_CODE_MANAGER);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        staticResUpdate(mBtnShowShareCode, "global_lib_share_code_show");
        staticResUpdate(mBtnInvalidateShareCode, "global_lib_share_code_invalidate");

        // A page view is recorded only in device mode; share-code mode records nothing here.
        if (isShareCodeManager) {
            mGroup.setVisibility(View.VISIBLE);
        } else {
            mGroup.setVisibility(View.GONE);
            RecordManager.getInstance().recordPageView();
        }
        initHeaderView();
        initShareCodeCode();
        initRecycleView();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        // The title resource follows the mode, for example global_lib_share_code_manager when
        // isShareCodeManager is true.
        String title = isShareCodeManager ? ResourceHelper.getString(mActivity, "global_lib_share_code_manager") :
                ResourceHelper.getString(mActivity, "global_lib_center_device_manager");
        mSdkHeadTitleView.setTitleText(title);

        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * 初始化分享码
     */
    private void initShareCodeCode() {
        // Invalidation asks for confirmation first. Only the OK button sends logoutUser with the
        // session uid and token, and Cancel just closes the dialog.
        mShareCodeInvalidate.setOnClickListener(v -> {
            new GlobalAlertDialog.Builder(mActivity)
                    .setMessage(ResourceHelper.getString(mActivity, "global_lib_share_code_invalidate_hint"))
                    .setPositiveButton(ResourceHelper.getString(mActivity, "global_lib_alert_ok"),
                            view -> AccountApi.logoutUser(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                                    new UIObserver<Object>(mActivity) {
                                        @Override
                                        protected void onError(int code, String errorMsg) {
                                            LogUtils.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                                            // Only code -1 shows the network-error toast, but
                                            // every failure is recorded as failed.
                                            if (code == -1) {
                                                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                                            }
                                            RecordManager.getInstance().recordInvalidateShareCodeStatus("failed");
                                        }

                                        @Override
                                        protected void onSuccess(Object obj) {
                                            // Returns to the previous page with isExitShareCode
                                            // false and user_center_need_refresh true in its
                                            // bundle, then records success.
                                            Bundle bundle = getPreviousBundle();
                                            bundle.putBoolean("isExitShareCode", false);
                                            bundle.putBoolean("user_center_need_refresh", true);
                                            goBack(bundle);
                                            RecordManager.getInstance().recordInvalidateShareCodeStatus("success");
                                        }

                                        @Override
                                        protected String setTag() {
                                            return FragmentDevicesManager.this.toString();
                                        }
                                    })).setNegativeButton(ResourceHelper.getString(mActivity, "global_lib_cancel"), null)
                    .build().show();
        });

        mBtnShowShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the current share code for the session user each time the button is
                // pressed.
                AccountApi.getShareCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new UIObserver<ShareCode>(mActivity) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        LogUtils.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                        // Only code -1 shows a toast; other failures are only logged and leave the
                        // user on this page.
                        if (code == -1) {
                            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected String setTag() {
                        return mActivity.toString();
                    }

                    @Override
                    protected void onSuccess(ShareCode shareCode) {
                        // A null share code leaves the user on this page with no message.
                        if (shareCode == null) {
                            return;
                        }
                        Bundle bundle = getPreviousBundle();
                        // The code is passed to FragmentShareCodeShow as a Parcelable under
                        // SHARE_CODE_OBJ.
                        bundle.putParcelable("SHARE_CODE_OBJ", shareCode);
                        switchFragment(FragmentShareCodeShow.class, bundle);
                    }
                });
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A row click deletes the device at that position, through disableNdid in share-code mode
        // and through checkNdidToken otherwise.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (isShareCodeManager) {
                    deleteDeviceShareByDevice(position);
                } else {
                    deleteDevice(position);
                }
            }
        });

        mRecyclerView.setAdapter(mDeviceAdapter);
        // The adapter is attached before either fetch starts, so the success callbacks always have
        // mDeviceAdapter to update.
        if (isShareCodeManager) {
            getShareCodeDevice();
        } else {
            getDevicesDate();
        }
    }

    /**
     * 获取设备信息
     */
    private void getDevicesDate() {
        // Device-mode fetch. Errors are logged without their code, and only code -1 shows the
        // network-error toast.
        AccountApi.getDeviceList(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new UIObserver<DeviceList>(mActivity) {
            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.e(TAG + "getDevices error");
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }

            @Override
            protected void onSuccess(DeviceList obj) {
                LogUtils.d(TAG + obj);
                // Collections.sort orders the server list in place by DeviceBean's natural order,
                // and that same list then becomes mDevices. Click positions therefore match the
                // shown order: if sorting moves a device to index 0, a click on the first row
                // deletes that device.
                Collections.sort(obj.getDevices());
                mDevices = obj.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                mDeviceAdapter.notifyDataSetChanged();
                // Runs after every load so the hint text and empty image match the new row count.
                refreshHint();
            }
        });
    }

    private void getShareCodeDevice() {

        // Share-code mode fetches through getDeviceListV2 but handles the result the same way as
        // getDevicesDate.
        AccountApi.getDeviceListV2(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new UIObserver<DeviceList>(mActivity) {
            @Override
            protected void onError(int code, String errorMsg) {
                LogUtils.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected String setTag() {
                return mActivity.toString();
            }

            @Override
            protected void onSuccess(DeviceList obj) {
                LogUtils.d(TAG + obj);
                Collections.sort(obj.getDevices());
                mDevices = obj.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                mDeviceAdapter.notifyDataSetChanged();
                refreshHint();
            }
        });
    }

    /**
     * 删除设备
     */
    private void deleteDevice(final int position) {
        // The device is captured before the request, so the success callback removes that device
        // even if other deletes have since shifted its position.
        final DeviceBean device = mDevices.get(position);
        AccountApi.checkNdidToken(mActivity, mUserInfo.getToken(), device.getNdid(),
                mUserInfo.getUid(), new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Every failure is recorded as failed; only code -1 also shows the
                        // network-error toast.
                        RecordManager.getInstance().recordStatus("failed");
                        if (code == -1) {
                            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                        LogUtils.e(TAG + "删除设备失败：" + errorMsg);
                    }

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        RecordManager.getInstance().recordStatus("success");
                        LogUtils.d("---UIObserver---   " + "删除" + device);
                        // The success toast formats the device name into the
                        // global_lib_delete_device_hint string.
                        ToastUtil2.show(String.format(ResourceHelper.getString(mActivity, "global_lib_delete_device_hint"), device.getDeviceName()));
                        removeRow(device);
                        refreshHint();
                    }
                });
    }

    private void deleteDeviceShareByDevice(int position) {
        final DeviceBean device = mDevices.get(position);
        AccountApi.disableNdid(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), device.getNdid(),
                new UIObserver<Object>(mActivity) {

                    @Override
                    protected void onError(int code, String errorMsg) {
                        if (code == -1) {
                            ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_net_error_hint"));
                        }
                        LogUtils.e(TAG + "删除分享码设备失败：" + errorMsg);
                        // Both outcomes report the device name, its last login time and OS type as
                        // strings, and its ndid.
                        RecordManager.getInstance().recordResult("failed",
                                device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()),
                                String.valueOf(device.getOsType()),
                                device.getNdid());
                    }

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        LogUtils.d("---UIObserver---   " + "删除" + device);
                        RecordManager.getInstance().recordResult("success",
                                device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()),
                                String.valueOf(device.getOsType()),
                                device.getNdid());
                        removeRow(device);
                        refreshHint();
                    }
                });
    }

    /** Removes the device's row wherever it stands now: other deletes may have shifted it. */
    private void removeRow(DeviceBean device) {
        // indexOf gives -1 when the device is no longer listed, and then nothing is removed.
        int index = mDevices.indexOf(device);
        if (index >= 0) {
            mDeviceAdapter.removeDevice(index);
        }
    }

    private void refreshHint() {
        // Reads the adapter's count, which includes rows already dropped by removeDevice.
        if (mDeviceAdapter.getItemCount() == 0) {
            // When empty, share-code mode shows its own text plus the empty image, while device
            // mode changes only the text.
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_share_code_manager_empty_hint"));
                mShareCodeDeviceEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_device_empty_hint"));
            }
        } else {
            // The empty image is hidden whenever rows exist, in both modes.
            mShareCodeDeviceEmpty.setVisibility(View.GONE);
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_share_code_manager_hint"));
            } else {
                mTvManagerHint.setText(ResourceHelper.getString(mActivity, "global_lib_device_hint"));
            }
        }
    }
}
