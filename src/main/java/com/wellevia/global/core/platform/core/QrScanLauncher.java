package com.wellevia.global.core.platform.core;

import android.app.Activity;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentQrScan;

/**
 * Opens the QR scanner. The callback is kept in the session, where the scanner hands it the
 * scanned text or a cancel; a later call replaces it.
 */
public class QrScanLauncher {

    public static void startScan(Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        SdkSessionManager.getInstance().setQrScanCallback(callback);
        activity.startActivity(ActivityLogin.getIntent(activity, FragmentQrScan.class, null));
    }
}
