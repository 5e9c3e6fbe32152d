/*
 * Reports an SDK error straight to the realtime upload path instead of saving it. The constructor
 * adds miitErrorCode to the hint map. send then builds a JSON object with a device section and an
 * event section, and the event section carries that hint and the message. getHint, getType and
 * buildBody return null, so the payload comes only from the maps built in send.
 */
package com.wellevia.dfga.sdk.core.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppInfo;
import com.wellevia.dfga.sdk.utils.DeviceUtils2;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * DESC: <Sdk 上报>
 */
public final class SdkErrorEvent extends BaseEvent {
    private Map hint;
    private String message;

    /**
     * @param context 应用上下文
     * @param key 事件码
     * @param message 异常信息摘要
     * @param hint 异常信息描述
     */
    public SdkErrorEvent(
            Context context, int sceneType, String key, String message, Map<String, Object> hint) {
        super(context, sceneType, key);
        this.message = message;
        // A null hint becomes a fresh map; a non-null one is the caller's map and gains the
        // miitErrorCode entry in place.
        if (hint == null) {
            hint = new HashMap();
        }
        this.hint = hint;
        this.hint.put("miitErrorCode", DeviceUtils.getCoreMiitErrorCode(context));
    }

    @Override
    protected String getHint() {
        return null;
    }

    @Override
    protected String getType() {
        return null;
    }

    @Override
    protected String buildBody(String appId) {
        return null;
    }

    /**
     * Fields come from the event except vc, which is read from the app, and hint and msg, which
     * this object holds. oaid is added only when non-empty, so an absent id leaves the key out
     * instead of sending an empty value.
     */
    private Map<String, Object> buildEventMap(Event event) {
        Map eventMap = new HashMap<String, Object>();
        eventMap.put("aid", event.getAppId());
        eventMap.put("chn", event.getChannel());
        eventMap.put("code", event.getEventKey());
        eventMap.put("hint", hint);
        eventMap.put("msg", message);
        eventMap.put("snid", event.getSessionId());
        eventMap.put("tid", event.getTaskId());
        eventMap.put("ts", event.getTimestamp());
        eventMap.put("tvn", event.getTaskVersion());
        eventMap.put("vc", AppInfo.getVersionCode(context));
        String oaid = event.getOneAppId();
        if (!StringUtils.isEmpty(oaid)) {
            eventMap.put("oaid", String.valueOf(oaid));
        }
        return eventMap;
    }

    /**
     * Gathers device and locale data on every call, so each send reports the values current at
     * send time.
     */
    private Map<String, Object> buildDeviceMap() {
        Map deviceMap = new HashMap<String, Object>();
        deviceMap.put("dmd", DeviceUtils2.getModel());
        deviceMap.put("dss", DeviceUtils2.getScreenSize());
        deviceMap.put("dtp", DeviceUtils2.getManufacturer());
        deviceMap.put("jb", "NULL");
        deviceMap.put("os", DeviceUtils2.getOsVersion());
        deviceMap.put("pn", context.getPackageName());
        deviceMap.put("sdk", "2.46.0");
        deviceMap.put(
                "udid",
                DeviceUtils2.getDfgaUdid(context, DeviceUtils2.getAdId(context), DeviceUtils2.getAfId(context)));
        deviceMap.put("lag", Locale.getDefault().toString());
        return deviceMap;
    }

    @Override
    protected void send(Event event) {
        // 组装异常数据
        Map errorMap = new HashMap<String, Object>();
        errorMap.put("device", buildDeviceMap());
        errorMap.put("event", buildEventMap(event));
        UploadEventManager.getInstance()
                .uploadRealtimeEvent(
                        context,
                        UploadEventManager.UploadEventType.REALTIME_SDK_ERROR,
                        JsonUtils.toJson(errorMap));
    }
}
