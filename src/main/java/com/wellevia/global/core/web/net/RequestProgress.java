/*
 * Sums the sizes of the files about to be sent, then turns each running byte count into a whole
 * percent and logs it only when that percent changes. setFiles must come before the first
 * onProgress call, and calling it again starts the count afresh.
 */
package com.wellevia.global.core.web.net;

import com.wellevia.global.base.utils.LogUtils;

import java.io.File;
import java.util.List;

/**
 * Upload progress of a multipart request, logged as a percentage of the files' total size.
 */
public class RequestProgress {

    private long totalBytes;
    private int lastPercent = -1;

    /**
     * Sets the files about to be sent; their sizes make the total.
     */
    public void setFiles(List<String> files) {
        totalBytes = 0;
        lastPercent = -1;
        for (String path : files) {
            // A missing path counts as 0 bytes, since File.length() gives 0 for it.
            totalBytes += new File(path).length();
        }
    }

    /**
     * Takes the bytes sent so far over all files and logs each new whole percent.
     */
    public void onProgress(long uploadedBytes) {
        // An empty list or only empty files leave the total at 0, and the division below would
        // then throw.
        if (totalBytes <= 0) {
            return;
        }
        // Example: 3000 of 12000 bytes gives 3000 * 100 / 12000 = 25.
        int percent = (int) (uploadedBytes * 100 / totalBytes);
        if (percent != lastPercent) {
            lastPercent = percent;
            LogUtils.debug("FairyHttpEngine upload " + percent + "% (" + uploadedBytes + "/" + totalBytes + ")");
        }
    }
}
