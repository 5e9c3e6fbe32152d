/*
 * Checks that the expansion (OBB) files the app should have are present on the device.
 * fetchObbInfo asks ObbDownLoadClient for the expected file list, using the given public key and
 * the device id. It then compares each entry with the file of the same name in the activity's OBB
 * directory. The outcome is reported to RecordManager before the status list, or a no-file or
 * failure signal, reaches the callback.
 */
package com.wellevia.global.core.moudle.obb;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.IDownLoadListener;
import com.google.android.vending.expansion.downloader.ObbDownLoadClient;
import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObbFileManager {

    static void checkObbMatching(List<ObbFileStatus> inspectStatusList) {
        reportObbMatching(inspectStatusList);
    }

    /**
     * A file name containing 'main' sets the main result, and one containing 'patch' sets the
     * patch result; with several such files, the last one decides. Success needs both, so a list
     * holding only a matching main file still counts as a failure.
     */
    private static void reportObbMatching(List<ObbFileStatus> inspectStatusList) {
        boolean mainMatch = false;
        boolean patchMatch = false;
        for (int i = 0; i < inspectStatusList.size(); i++) {
            if (inspectStatusList.get(i).getFileName().contains("main")) {
                mainMatch = inspectStatusList.get(i).isMatching();
            }
            if (inspectStatusList.get(i).getFileName().contains("patch")) {
                patchMatch = inspectStatusList.get(i).isMatching();
            }
        }
        if (mainMatch && patchMatch) {
            RecordManager.getInstance().reportObbMatched();
        } else {
            // Example: main matches and patch does not gives the main-match status, patch matches
            // and main does not gives patchObbMatch, and neither gives unmatchAll.
            String mainMatchStatus = "unmatchAll";
            if (mainMatch) {
                mainMatchStatus = " mainObbMatch";
            } else if (patchMatch) {
                mainMatchStatus = "patchObbMatch";
            }
            RecordManager.getInstance().reportObbCheckFailure(mainMatchStatus);
        }
    }

    public static void fetchObbInfo(final Activity activity, String publicKey, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        new ObbDownLoadClient().getObbFileInfo(activity, publicKey, GlobalDeviceUtil.getDeviceId(activity), new IDownLoadListener() {

            @Override
            public void success(List<ObbFileInfo> obbFileInfoList) {
                // An empty list ends here: no file is compared and onObbInfo is not called.
                if (obbFileInfoList.isEmpty()) {
                    // 上报
                    RecordManager.getInstance().reportObbCheckFailure("noObb");
                    callback.noObbFileInGooglePlay();
                    return;
                }
                List<ObbFileStatus> fileInfoList = new ArrayList<>();
                for (int i = 0; i < obbFileInfoList.size(); i++) {
                    ObbFileInfo obbFileInfo = obbFileInfoList.get(i);
                    File obbFile = new File(activity.getObbDir(), obbFileInfo.getFileName());
                    LogUtils.debug("---ObbFileManager---" + obbFileInfo.getFileName() + "   :" + obbFileInfo.getFileSize());
                    LogUtils.debug("---ObbFileManager---" + obbFileInfo.getFileUrl());
                    // A file matches when it exists and its byte length equals the expected size;
                    // content is not compared. An expected size of 1048576 with 1048000 bytes
                    // found gives false.
                    boolean isMatching = obbFile.exists() && obbFile.length() == obbFileInfo.getFileSize();
                    LogUtils.debug("---ObbFileManager---isMatching   :" + isMatching);
                    fileInfoList.add(new ObbFileStatus(obbFileInfoList.get(i), isMatching));
                }
                // Reporting runs before the callback gets the list.
                checkObbMatching(fileInfoList);
                callback.onObbInfo(fileInfoList);
            }

            @Override
            public void failed(int code) {
                // 上报
                RecordManager.getInstance().reportObbCheckFailure("failed: " + code);
                callback.onFailed(code);
            }
        });
    }
}
