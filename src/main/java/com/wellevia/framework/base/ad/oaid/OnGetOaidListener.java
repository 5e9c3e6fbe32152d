/*
 * A single-method callback; the value arrives as a plain string.
 */
package com.wellevia.framework.base.ad.oaid;

/**
 * Receives the OAID, or the device UUID used in its place on unsupported devices.
 */
public interface OnGetOaidListener {

    void onOaidListener(String oaid);
}
