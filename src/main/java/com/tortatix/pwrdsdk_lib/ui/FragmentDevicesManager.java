/*
 * Shows the signed-in account's devices in a list and lets the user remove one by tapping it.
 * Setting up the view fills the header and version label, starts an AccountApi device fetch and
 * binds a DeviceAdapter to mDevices. The fetch's success callback sorts the returned list, makes
 * it the new mDevices and hands it to the adapter. A tap passes the row position to deleteDevice,
 * which sends a delete request for that row's device and removes the row from the adapter only
 * after the server replies with success. Both requests use the current user's uid and token from
 * SdkManager.
 */
package com.tortatix.pwrdsdk_lib.ui;

import sdk.base.core.res.ResourceUtil;
import sdk.base.core.util.Logger;
import sdk.base.core.util.ToastUtil;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.adapter.DeviceAdapter;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.manager.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.http.callback.LoginCallback;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDevicesManager extends BaseLanguageFragment {

    private static final String TAG = "FragmentDevicesManager---";
    private static final String SDK_VERSION_PREFIX = "v";

    @ViewMapping(str_ID = "device_sdkHeadTitleView",type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "rv_devices_list",type = "id")
    private RecyclerView mRecyclerView;

    @ViewMapping(str_ID = "rt_sdk_version",type = "id")
    private TextView mSdkVersionTextView;

    /**
     * Backing list for the adapter. It starts empty so the adapter can be built before any fetch
     * returns, and it is replaced wholesale by the fetched list rather than filled in place.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();
    private DeviceAdapter mDeviceAdapter;

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        setView();
    }

    private void setView() {
        // The title is looked up by resource name with the activity's context; refreshTextView
        // repeats this lookup with the new context when the language changes.
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_device_manager"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The back arrow pops this screen, while the close action is left empty.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
        mSdkVersionTextView.setText(SDK_VERSION_PREFIX + "1.12.1");
        initDevicesView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The click listener passes the adapter position, and deleteDevice uses that position to
        // index mDevices, so the adapter's rows and mDevices must stay in the same order.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices , new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onClick(View view, int position) {
                deleteDevice(position);
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
        // A show event is recorded each time the view is initialised.
        RecordManager.getInstance().recordDeviceManagerShow();
    }

    /**
     * Requests the device list for the current user. On error only code -1 produces a visible
     * message, a network-hint toast; every other code is only logged here.
     */
    private void initDevicesView() {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        AccountApi.getDevices(mActivity, userInfo.getUid(), userInfo.getToken(), new LoginCallback<DeviceList>(mActivity) {
            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error(TAG + "getDevices error");
                if(code == -1){
                    ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_net_error_hint"));
                }
            }

            @Override
            protected String setTag() {
                // Tags the request with this fragment instance's identity string.
                return FragmentDevicesManager.this.toString();
            }

            @Override
            protected void onSuccess(DeviceList deviceList) {
                Logger.debug(TAG + deviceList);
                // Sorts in place by DeviceBean's natural ordering, so rows appear sorted rather
                // than in server order. The call only compiles because DeviceBean is Comparable.
                Collections.sort(deviceList.getDevices());
                mDevices = deviceList.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                // A full refresh is used because the whole list was replaced.
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the title is re-read on a language change; the version label holds no translated
        // text.
        refreshTextView(context);
    }


    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_center_device_manager"));
    }

    /**
     * Deletes the device at an adapter position and returns silently when there is no signed-in
     * user. The DeviceBean is captured now, so the success callback removes this same device even
     * if positions shifted while the request was in flight.
     */
    private void deleteDevice(final int position) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        final DeviceBean device = mDevices.get(position);
        AccountApi.deleteDevice(mActivity, userInfo.getToken(), device.getNdid(), userInfo.getUid(), new LoginCallback<Object>(mActivity) {
            @Override
            protected void onError(int code, String errorMsg) {
                // The failure is recorded as "failed" before any toast or log, whatever the error
                // code.
                RecordManager.getInstance().recordDeleteDevice("failed");
                if(code == -1){
                    ToastUtil.show(ResourceUtil.getString(mActivity,"global_lib_net_error_hint"));
                }
                Logger.error(TAG + "删除设备失败：" + errorMsg);
            }

            @Override
            protected void onSuccess(Object o) {
                RecordManager.getInstance().recordDeleteDevice("success");
                Logger.debug("---UIObserver---   " + "删除" + device );
                // The hint resource is a format pattern, and the deleted device's name fills its
                // placeholder.
                ToastUtil.show(String.format(ResourceUtil.getString(mActivity,"global_lib_delete_device_hint"),device.getDeviceName()));
                // The position is looked up again rather than reused, because mDevices may have
                // been replaced or reordered in the meantime. indexOf relies on DeviceBean's
                // equals, and a result of -1 (the device is no longer listed) skips the removal.
                int index = mDevices.indexOf(device);
                if (index >= 0) {
                    mDeviceAdapter.removeDevice(index);
                }
            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }
        });
    }

}
