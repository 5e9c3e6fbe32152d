/*
 * Stand-in for the expansion-file (OBB) downloader's result listener
 * (com.google.android.vending.expansion.downloader is not served).
 */
package com.google.android.vending.expansion.downloader;

import java.util.List;

/**
 * Receives the OBB file list from Google Play, or the error code when the lookup failed.
 */
public interface IDownLoadListener {

    void success(List<ObbFileInfo> obbFileInfoList);

    void failed(int code);
}
