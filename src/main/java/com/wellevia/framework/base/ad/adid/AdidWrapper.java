/*
 * Forwards the context and listener unchanged to AdidHelper.requestAdid.
 */
package com.wellevia.framework.base.ad.adid;

import android.content.Context;

public class AdidWrapper {

    public void getAdid(Context context, OnGetAdidListener listener) {
        AdidHelper.requestAdid(context, listener);
    }
}
