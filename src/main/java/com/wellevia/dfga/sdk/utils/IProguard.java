package com.wellevia.dfga.sdk.utils;

/**
 * Marker for classes whose names and fields must survive obfuscation (beans read by Gson and
 * ORMLite through reflection).
 */
public interface IProguard {
}
