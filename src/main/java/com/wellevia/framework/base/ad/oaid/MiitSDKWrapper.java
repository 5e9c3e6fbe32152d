/*
 * Decides whether the device can use MiitHelper for an oaid and, if it cannot, passes a device
 * UUID from DeviceUtils to the listener instead. Support depends on the CPU ABI check and on a
 * rule that excludes Huawei devices below 7.0. initMiitSDK either asks one lazily created
 * MiitHelper for the oaid or falls back to the UUID when support is missing or the helper throws.
 * One lazily built instance holds the helper.
 */
package com.wellevia.framework.base.ad.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.framework.base.ad.MiitConfig;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiitSDKWrapper {

    private static final String TAG = "MiitSDKWrapper";

    private MiitHelper mMiitHelper;

    private volatile static MiitSDKWrapper instance;

    private MiitSDKWrapper() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static MiitSDKWrapper getInstance() {
        if (instance == null) {
            synchronized (MiitSDKWrapper.class) {
                if (instance == null) {
                    instance = new MiitSDKWrapper();
                }
            }
        }
        return instance;
    }

    private static List<String> getSupportCpus() {
        List<String> supportCpus = new ArrayList<>();

        // Before Lollipop only the two legacy ABI fields exist; later the full SUPPORTED_ABIS list
        // is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            supportCpus.addAll(Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2));
        } else {
            supportCpus.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        }
        return supportCpus;
    }

    /**
     * 判断是否支持移动安全联盟签名的CPU类型
     */
    public static boolean ifSupportDeviceCPU() {

        List<String> supportCpu = getSupportCpus();

        boolean flag = false;
        // True when any name in MiitConfig.supportCpuNames is among the device ABIs; the loop
        // keeps going after a match, which leaves the result the same.
        for (String name : MiitConfig.supportCpuNames) {
            if (supportCpu.contains(name)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 判断是否为华为设备
     */
    public static boolean isHuawei() {
        String manufacturer = android.os.Build.MANUFACTURER;
        // Case-sensitive match on the manufacturer string.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI");
    }

    /**
     * With a null listener the fallback does nothing.
     */
    private void processAsUnsupportDevice(Context context, final OnGetOaidListener listener) {
        if (listener != null) {
            String uuid = DeviceUtils.getDeviceUUID_v2(context);
            Log.i(TAG, "not support processListener() uuid:" + uuid);
            // 设备不支持时，返回UUID
            listener.onOaidListener(uuid);
        }
    }

    /**
     * The context is not used; the result depends only on the ABI check and the Huawei version
     * rule.
     */
    public synchronized boolean ifSupportMiitDevice(Context context) {
        if (!ifSupportDeviceCPU()) {
            return false;
        }

        if (isHuawei() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //华为7.0以下不支持
            return false;
        }

        return true;
    }

    public synchronized void initMiitSDK(Context mContext, OnGetOaidListener listener) {
        if (!ifSupportMiitDevice(mContext)) {
            processAsUnsupportDevice(mContext, listener);
            return;
        }
        try {
            if (mMiitHelper == null) {
                mMiitHelper = new MiitHelper(mContext.getApplicationContext());
            }
            mMiitHelper.requestOaid(listener);
        } catch (Exception | java.lang.Error error) {
            processAsUnsupportDevice(mContext, listener);
        }
    }

}
