/*
 * The constructor copies the name and size out of an ObbFileInfo into final fields, so later
 * changes to that info object do not reach this status.
 */
package com.wellevia.global.core.bean;

import com.google.android.vending.expansion.downloader.ObbFileInfo;

/**
 * One OBB file listed by Google Play and whether the local copy matches it (present with the
 * listed size).
 */
public class ObbFileStatus {
    private final String fileName;
    private final long fileSize;
    private final boolean matching;

    /**
     * fileInfo must not be null, since both fields are read from it at once; matching is stored as
     * given.
     */
    public ObbFileStatus(ObbFileInfo fileInfo, boolean matching) {
        this.fileName = fileInfo.getFileName();
        this.fileSize = fileInfo.getFileSize();
        this.matching = matching;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isMatching() {
        return matching;
    }
}
