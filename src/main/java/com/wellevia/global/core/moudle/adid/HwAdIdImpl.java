/*
 * Does the same lookup as the Google provider, but through the Huawei HMS identifier client. Only
 * the all-zero ID triggers the fallback to the stored preference value or a fresh random UUID.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.UUID;

public final class HwAdIdImpl implements AdIdProvider {

    @Override
    public String getAdId(Context context) throws Exception {
        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        LogUtils.debug("-HwAdIdImpl-getAdIdSync : " + adInfo.getId());

        if (adInfo.getId().equals("00000000-0000-0000-0000-000000000000")) {
            String localAdId = PreferenceUtil.getString(context, "preference_param_advertising_id");
            LogUtils.debug("-HwAdIdImpl-invalid ID, get from sp : " + localAdId);
            // A stored value wins; the generated UUID is not written back, so it changes on every
            // call.
            return TextUtils.isEmpty(localAdId) ? UUID.randomUUID().toString() : localAdId;
        }
        return adInfo.getId();
    }
}
