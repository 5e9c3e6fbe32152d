/*
 * Contract for fetching an advertising ID; EMPTY_PROVIDER always answers with an empty string.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;

import androidx.annotation.WorkerThread;

public interface AdIdProvider {

    AdIdProvider EMPTY_PROVIDER = context -> "";

    @WorkerThread
    String getAdId(Context context) throws Exception;
}
