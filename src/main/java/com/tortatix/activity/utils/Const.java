/*
 * Shared string constants: one log tag, four log-level labels and the SDK version.
 */
package com.tortatix.activity.utils;

public class Const {
    public static final String LOG_TAG = "activitysdk";
    public static final String LOG_TAG_DEBUG = "debug";
    public static final String LOG_TAG_INFO = "info";
    public static final String LOG_TAG_ERROR = "error";
    public static final String LOG_TAG_WARN = "warning";

    public final static String SDK_VERSION = "1.6.0";
}
