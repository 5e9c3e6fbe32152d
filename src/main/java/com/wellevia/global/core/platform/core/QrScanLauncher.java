/*
 * Starts the QR scanner inside ActivityLogin after a camera permission request. The result
 * callback goes into SdkSessionManager first, so it is in place whatever the permission outcome.
 * The permission callback then starts FragmentQrScan without looking at which permissions were
 * granted or denied.
 */
package com.wellevia.global.core.platform.core;

import android.Manifest;
import android.app.Activity;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.permission.PermissionUtil;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentQrScan;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Opens the QR scanner. The callback is kept in the session, where the scanner hands it the
 * scanned text or a cancel; a later call replaces it. The camera permission is asked first; the
 * scanner opens either way, since a picked photo can still be decoded without the camera.
 */
public class QrScanLauncher {

    public static void startScan(final Activity activity, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        SdkSessionManager.getInstance().setQrScanCallback(callback);

        // The map has one entry, CAMERA, paired with the title shown for it; a LinkedHashMap keeps
        // its entries in insertion order.
        LinkedHashMap<String, String> permissionMap = new LinkedHashMap<>();
        permissionMap.put(Manifest.permission.CAMERA,
                ResourceHelper.getString(activity, "global_lib_scan_camera_title"));
        // Prompt texts for the request, in the order first ask, retry, denied.
        String[] tips = new String[]{
                ResourceHelper.getString(activity, "global_lib_scan_camera_permission"),
                ResourceHelper.getString(activity, "global_lib_scan_camera_permission_retry"),
                ResourceHelper.getString(activity, "global_lib_scan_camera_permission_denied")};
        // The true flag, the tips array and the map are passed to PermissionUtil unchanged, and
        // the result arrives through the callback below.
        PermissionUtil.enqueueRequest(activity, true, tips, permissionMap, new PermissionUtil.PermissionResultCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> permaDenied) {
                // Uses the activity captured from startScan; the granted, denied and permaDenied
                // lists are not read.
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentQrScan.class, null));
            }
        });
    }
}
