/*
 * A share platform reports its result to one of these methods.
 */
package com.wellevia.global.share.factory;

/**
 * Outcome of one share on a platform; each share ends in exactly one of these.
 */
public interface ShareListener {

    void onShareSuccess();

    void onShareCancel();

    void onShareFailed(Exception exception);
}
