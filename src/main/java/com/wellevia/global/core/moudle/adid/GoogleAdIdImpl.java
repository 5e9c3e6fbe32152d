/*
 * Fetches the advertising ID from the Google ads identifier client. When that ID is the all-zero
 * ID or empty, it falls back to the ID stored in preferences, or to a new random UUID if none is
 * stored.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

public final class GoogleAdIdImpl implements AdIdProvider {

    @Override
    public String getAdId(Context context) throws Exception {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        LogUtils.debug("-GoogleAdIdImpl-getAdIdSync : " + adInfo.getId());

        if (adInfo.getId().equals("00000000-0000-0000-0000-000000000000") || TextUtils.isEmpty(adInfo.getId())) {
            String localAdId = PreferenceUtil.getString(context, "preference_param_advertising_id");
            LogUtils.debug("-GoogleAdIdImpl-invalid ID, get from sp : " + localAdId);
            // The generated UUID is not saved here, so each call without a stored ID returns a
            // different value.
            return TextUtils.isEmpty(localAdId) ? UUID.randomUUID().toString() : localAdId;
        }
        return adInfo.getId();
    }
}
