/*
 * With TelnetChecker, onData comes at most once, before a single onFinish.
 */
package com.wellevia.dfga.sdk.netcheck.module.listener;

/**
 * Progress of a TCP connect test: lines of output, then the final status.
 */
public interface TelnetListener {

    void onData(String data);

    void onFinish(String finishStr);
}
