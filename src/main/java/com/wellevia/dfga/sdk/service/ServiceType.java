/*
 * UploadDispatcher chooses which events to upload and when to reschedule by these constants.
 */
package com.wellevia.dfga.sdk.service;

/**
 * The two timed upload streams: CLIENT uploads the stored client-log events (type "1"), MONITOR
 * the stored net-correct events (type "2").
 */
public enum ServiceType {
    CLIENT,
    MONITOR
}
