/*
 * Sends analytics event batches and device and config requests over HTTP. An event upload runs
 * through uploadByType, then uploadEvents, which wraps device info and the events in one JSON
 * body, then post. post adds app-id and tid query params, an optional CL-Eve header and a
 * timestamp key, then runs the request synchronously and parses a ServerResult. The static
 * sequence counter goes into the CL-Eve header of both database upload types. The fetch methods
 * and reportDeviceIds send asynchronous GETs and pass the outcome to a callback.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.bean.UploadInfo;
import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager.UploadEventType;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.manager.ConfigManager.RequestCallback;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.manager.cache.CacheSnapshot;
import com.wellevia.dfga.sdk.utils.DeviceUtils2;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class EventUploader {

    /**
     * Starts at 1 and is sent as "seq". It rises only after a DB_CLIENT_LOG upload returns result
     * 0, so a failed upload leaves the next one with the same number.
     */
    private static int sequence = 1;

    /**
     * Returns a JSON object whose only key, "rec", holds what EventDatabase.queryRecord returns
     * for argument 0.
     */
    private static String buildRecordJson(Context context, List<Event> uploadEvents) {
        for (int i = 0; i < uploadEvents.size(); i++) {
            Event event = uploadEvents.get(i);
            if (event.getSourceType().equals(String.valueOf(0))) {
            }
        }

        Map<String, Object> dtp = new HashMap<>(4);
        dtp.put("rec", EventDatabase.getInstance().queryRecord(context, 0));

        return new JSONObject(dtp).toString();
    }

    /**
     * Each type picks an endpoint, whether a CL-Eve header is built and whether the body is
     * gzipped. The realtime types send no header and no compression. Any other type reaches post
     * with an empty url, no header and gzip off.
     */
    public static ServerResult uploadByType(Context context, UploadEventType uploadType, List<Event> uploadEvents) {
        boolean isGzip = false;
        String url = "";
        String clEve = "";

        switch (uploadType) {
            case DB_CLIENT_LOG:
                url = ApiUrls.getRcUrl();
                clEve = buildUploadParams(context, uploadEvents);
                isGzip = true;
                break;
            case DB_NET_CORRECT_LOG:
                url = ApiUrls.getRcWarnUrl();
                clEve = buildUploadParams(context, uploadEvents);
                isGzip = true;
                break;
            case REALTIME_NET_ERROR:
            case REALTIME_GAME_ERROR:
                url = ApiUrls.getRcWarnUrl();
                isGzip = false;
                break;
            default:
                break;
        }

        ServerResult serverResult = uploadEvents(context, uploadEvents, url, clEve, isGzip);
        // A null result or a nonzero result leaves sequence unchanged. A successful
        // DB_NET_CORRECT_LOG upload also leaves it unchanged.
        if (uploadType == UploadEventType.DB_CLIENT_LOG && serverResult != null && serverResult.getResult() == 0) {
            sequence++;
        }
        return serverResult;
    }

    private static ServerResult post(Context context, String params, String url, String clEve, boolean gzip) {
        String oneAppId = ConfigManager2.getInstance().getOneAppId();
        // Every post carries aid and tid=8 as query params, whatever the endpoint.
        UrlBuilder urlBuilder = new UrlBuilder(url)
                .addParam("aid", oneAppId)
                .addParam("tid", String.valueOf(8));

        HttpClient httpClient =
                new HttpClient(urlBuilder.build(), HttpClient.HttpMethod.POST, gzip).setContext(context);


        httpClient.setBody(params);
        if (!TextUtils.isEmpty(clEve)) {
            httpClient.addHeader("CL-Eve", clEve);
        }

        // The timestamp is read once, so the ts param and the value hashed into key are always the
        // same.
        long time = System.currentTimeMillis();
        // time sign
        addTimeSign(httpClient, time, params, gzip);

        return JsonUtils.fromJson(httpClient.execute(), ServerResult.class);
    }

    private static ServerResult uploadEvents(Context context,
                                          List<Event> eventList,
                                          String url,
                                          String clEve,
                                          boolean gzip) {
        // The whole request body is logged at debug level before sending.
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        UploadInfo uploadInfo = new UploadInfo(deviceInfo, eventList);
        String param = JsonUtils.toJson(uploadInfo);
        Logger.d("upload event param: " + param);
        return post(context, param, url, clEve, gzip);
    }

    /**
     * Posts a caller-built body as-is to the SDK log endpoint, with no CL-Eve header and no
     * compression.
     */
    public static ServerResult uploadPayload(Context context,
                                          String param) {
        return post(context, param, ApiUrls.getSdkLogUrl(),"", false);
    }

    /**
     * Adapts the HttpClient callback to a RequestCallback. callback is dereferenced in both
     * branches, so it must not be null.
     */
    public static void fetchWithAppId(Context context, String url, String appId, RequestCallback callback){
        new HttpClient(new UrlBuilder(url)
                .addParam("appId", appId)
                .addParam("osType", "2")
                .build(), HttpClient.HttpMethod.GET)
                .setContext(context)
                .executeAsync(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onResult(response);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Same as fetchWithAppId, but sends the id as "aid" and adds a numeric "tid" param.
     */
    public static void fetchWithTid(Context context, String url, String appId, int tid, RequestCallback callback){
        new HttpClient(new UrlBuilder(url)
                .addParam("aid", appId)
                .addParam("tid", String.valueOf(tid))
                .addParam("osType", "2")
                .build(), HttpClient.HttpMethod.GET)
                .setContext(context)
                .executeAsync(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onResult(response);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * The same three values go into both the signed map and the query string, so the receiver can
     * recompute the sign from the query. No context is set on this HttpClient.
     */
    public static void reportDeviceIds(Context context, ResponseCallback responseCallback) {
        String oneAppId = ConfigManager2.getInstance().getOneAppId();
        String ndid = DeviceUtils2.getDeviceUuid(context);
        String timerStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("oaid", oneAppId);
        params.put("ndid", ndid);
        params.put("t", timerStamp);
        UrlBuilder urlBuilder = new UrlBuilder(ApiUrls.getEmulatorVerifyUrl())
                .addParam("oaid", oneAppId)
                .addParam("ndid", ndid)
                .addParam("t", timerStamp)
                .addParam("sign", buildSign(params));

        new HttpClient(urlBuilder.build(), HttpClient.HttpMethod.GET).executeAsync(responseCallback);
    }

    /**
     * Keys are sorted, so the result does not depend on HashMap iteration order. For example,
     * {oaid:A, ndid:N, t:T} becomes "ndid=N&oaid=A&t=T" with apiKey appended, and that string is
     * hashed. An empty map hashes apiKey alone, and a null value appears as "null".
     */
    private static String buildSign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Only the first pair is written without a leading "&".
            if (TextUtils.isEmpty(builder)) {
                builder.append(key).append("=").append(params.get(key));
            } else {
                builder.append("&").append(key).append("=").append(params.get(key));
            }
        }
        builder.append(ApiUrls.apiKey);
        String input = builder.toString();
        return HashUtils.hash(input);
    }

    /**
     * Builds the JSON sent as the CL-Eve header. Besides counters it carries the app id, the
     * device id and the current sequence, read before the upload's outcome is known.
     */
    private static String buildUploadParams(Context context, List<Event> uploadEvents) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);

        Map<String, String> params = new HashMap<>();
        params.put("aid", ConfigManager2.getInstance().getOneAppId());
        params.put("dss", buildCacheJson(context));
        params.put("dtp", buildRecordJson(context, uploadEvents));

        long totalTopLayerEventCount = EventDatabase.getInstance().countEvents(context, "1");
        // The stored count for "1" minus this batch size, clamped at zero. For example, 120 stored
        // and 50 uploaded gives 70, while 30 stored and 50 uploaded gives 0.
        long restTopLayerEventCount = totalTopLayerEventCount - uploadEvents.size() > 0
                ? totalTopLayerEventCount - uploadEvents.size() : 0;

        params.put("ecount", String.valueOf(uploadEvents.size()));
        params.put("recount", String.valueOf(restTopLayerEventCount));
        params.put("sdk", "2.46.0");
        params.put("seq", String.valueOf(sequence));
        params.put("os", String.valueOf(2));
        params.put("udid", deviceInfo.getUniqueDeviceId());

        return JsonUtils.mapToJson(params);
    }

    /**
     * Packs four CacheSnapshot counters under keys p1 to p4 as a JSON string nested inside the
     * header JSON.
     */
    private static String buildCacheJson(Context context) {
        Map<String, Object> dss = new HashMap<>(4);
        dss.put("p1", CacheSnapshot.getDbEventsStarted(context));
        dss.put("p2", CacheSnapshot.getDbEventsFinished(context));
        dss.put("p3", CacheSnapshot.getDbEventsUploaded(context));
        dss.put("p4", CacheSnapshot.getCachedEventCount(context));

        return new JSONObject(dss).toString();
    }

    /**
     * key is the SHA-256 of the timestamp, a fixed string and the body length. The length is the
     * compressed size when gzip is on, otherwise the byte count in the default charset, and 0 for
     * a null body. For example, at time 1000 an uncompressed 5-byte body hashes 1000, the string
     * and 5 joined together.
     */
    private static void addTimeSign(HttpClient httpClient,
                                    long currentTime,
                                    String params,
                                    boolean gzip) {
        int length = 0;
        if (params != null) {
            length = !gzip ? params.getBytes().length :
                    GzipUtils.getCompressedLength(params);
        }

        Logger.d("currentTime: %s, length: %s",
                String.valueOf(currentTime), String.valueOf(length));
        String key = HashUtils.sha256(currentTime + "YOUR_UPLOAD_SALT" + length);
        httpClient.addParam("ts", String.valueOf(currentTime)).addParam("key", key);
    }
}
