/*
 * Stand-in for the MSA OAID SDK helper. The MSA (Mobile Security Alliance) OAID SDK is not
 * available, so this class does not talk to it: it reports no OAID (an empty string) through the
 * listener.
 */
package com.wellevia.framework.base.ad.oaid;

import android.content.Context;

/**
 * Stand-in for the helper that asks the MSA OAID SDK for the device's OAID.
 */
public class MiitHelper {

    public MiitHelper(Context context) {
    }

    /**
     * Hands "" to the listener at once, as no OAID can be read without the SDK.
     */
    public void requestOaid(OnGetOaidListener listener) {
        if (listener != null) {
            listener.onOaidListener("");
        }
    }
}
