/*
 * Builds analytics events for the CD-key activation screen and hands them to one shared reporter
 * instance. That instance is created lazily, on the first getInstance call, through a holder
 * class.
 */
package com.wellevia.global.core.cdk.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics reporter for the CD-key screen; each report method sends one event through
 * uploadEvent, which always adds the app version code.
 */
public class CdkRecord {

    public static CdkRecord getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this nested class only on first access, so the instance is created once,
     * lazily, without explicit locking.
     */
    private static class InstanceHolder {
        public static final CdkRecord INSTANCE = new CdkRecord();
    }


    public void reportOpenView(Context ctx) {
        trackEvent(ctx, "openCDKeyView");
    }

    private void trackEvent(Context ctx, String event) {
        // Passes a new mutable map, even for events with no parameters, so uploadEvent can add the
        // version code to it.
        uploadEvent(ctx, event, new HashMap<String, String>(2));
    }
    public void reportRetryView(Context ctx, String failReason) {
        trackEvent(ctx, "openCDKeyRetryView");
    }

    public void reportSubmitClick(Context ctx) {
        trackEvent(ctx, "clickCDKeySubmitButton");
    }

    public void reportRetryClick(Context ctx) {
        trackEvent(ctx, "clickCDKeyRetryButton");
    }

    public void reportCloseClick(Context ctx) {
        trackEvent(ctx, "clickCDKeyCloseButton");
    }

    public void reportVerifySuccess(Context ctx, String uid, String cdkey) {
        Map<String, String> param = new HashMap<>(3);
        param.put("uid", uid);
        param.put("cdkey", cdkey);
        uploadEvent(ctx, "verifyCDKeySuccess", param);
    }

    public void reportVerifyFail(Context ctx, String uid, String cdkey, String failreason) {
        Map<String, String> param = new HashMap<>(4);
        param.put("uid", uid);
        param.put("cdkey", cdkey);
        param.put("failreason", failreason);
        uploadEvent(ctx, "verifyCDKeyFail", param);
    }

    private void uploadEvent(Context ctx, String eventName, Map<String, String> param) {
        // Only a defensive default; every caller in this class passes a non-null map.
        if (param == null) {
            param = new HashMap<>(1);
        }
        // Adds to the caller's map, so a "versionCode" key already present would be overwritten.
        param.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(ctx)));
        LogUtils.debug("dfga event name: " + eventName + ", params: " + param);
        // Sends the event name and the map, including the added version code, to the platform
        // uploader.
        DfgaPlatform.getInstance().uploadEvent(ctx, 4, eventName, param);
    }

}
