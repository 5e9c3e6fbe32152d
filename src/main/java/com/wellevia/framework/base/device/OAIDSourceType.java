package com.wellevia.framework.base.device;

/**
 * Where the OAID kept by CacheUtils came from. No source is named by the code yet.
 */
public enum OAIDSourceType {
}
