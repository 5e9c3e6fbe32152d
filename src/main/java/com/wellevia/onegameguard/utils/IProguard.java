package com.wellevia.onegameguard.utils;

/**
 * Marker for guard classes whose names and fields must survive obfuscation (public API and Gson
 * beans).
 */
public interface IProguard {
}
