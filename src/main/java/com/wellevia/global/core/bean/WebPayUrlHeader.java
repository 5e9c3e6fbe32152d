/*
 * Gathers device, locale, app and advertising values from preferences, config and device utilities
 * into one object and returns it as a JSON string through JsonUtils. Each call builds a fresh
 * object, so nothing is cached between calls.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

public class WebPayUrlHeader {
    private String androidAdId;
    private String app_language;
    private String channelId;
    private String client_device_id;
    private String deviceTimeZone;
    private String device_id;
    private String device_type;
    private String devicesys;
    private String game_id;
    private String mediaId;
    private String ndid;
    private String ostype;
    private String pcAdid;

    /**
     * Reads the context once from AppContextHolder and passes it to every lookup that needs it.
     */
    public static String getHeaderJson() {
        Context context = AppContextHolder.getContext();
        WebPayUrlHeader urlHeader = new WebPayUrlHeader();
        urlHeader.androidAdId = PreferenceUtil.getString(context, "preference_param_advertising_id");
        urlHeader.app_language = PreferenceUtil.getString(context, "preference_param_current_language");
        urlHeader.channelId = String.valueOf(Constant.getMediaId(context));
        // device_id, client_device_id and ndid all receive the same GlobalDeviceUtil.getDeviceId
        // result.
        urlHeader.device_id = GlobalDeviceUtil.getDeviceId(context);
        urlHeader.client_device_id = GlobalDeviceUtil.getDeviceId(context);
        urlHeader.deviceTimeZone = GlobalDeviceUtil.getTimezoneOffset();
        urlHeader.device_type = GlobalDeviceUtil.getDeviceBrand();
        urlHeader.devicesys = GlobalDeviceUtil.getOsVersion();
        urlHeader.game_id = ConfigReader.getConfigValue(context, "appId");
        // channelId above and mediaId here both hold the same Constant.getMediaId value, converted
        // to text by String.valueOf.
        urlHeader.mediaId = String.valueOf(Constant.getMediaId(context));
        urlHeader.ndid = GlobalDeviceUtil.getDeviceId(context);
        urlHeader.ostype = String.valueOf(GlobalDeviceUtil.getPlatformType());
        return JsonUtils.toJson(urlHeader);
    }
}
