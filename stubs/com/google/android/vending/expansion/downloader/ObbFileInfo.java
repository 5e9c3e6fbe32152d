/*
 * Stand-in for the expansion-file (OBB) downloader's file description
 * (com.google.android.vending.expansion.downloader is not served).
 */
package com.google.android.vending.expansion.downloader;

/**
 * One OBB file as Google Play lists it: name, size in bytes and download URL.
 */
public class ObbFileInfo {

    private final String fileName;
    private final long fileSize;
    private final String fileUrl;

    public ObbFileInfo(String fileName, long fileSize, String fileUrl) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
