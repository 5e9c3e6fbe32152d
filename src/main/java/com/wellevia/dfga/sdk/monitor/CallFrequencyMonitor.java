/*
 * Empties the counts tallied by AbstractMonitor once per flush window. It groups parameter sets by
 * their "method" and "taskId" fields and reports a code error for any group called more than 25
 * times. Each reported group carries up to 50 of its distinct parameter sets as "p-1", "p-2", …
 * entries, each a JSON object of selected fields plus that set's count. Every processed key is
 * removed, and the map is cleared at the end, so each window starts from zero.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallFrequencyMonitor extends AbstractMonitor {

    public CallFrequencyMonitor(Context context) {
        super(context);
    }

    /**
     * The group key is "method-taskId". A missing field becomes "" (for example "pay-" when there
     * is no taskId). Collections.singletonList is immutable, which is why a later key for the same
     * group copies the list into a new ArrayList before adding.
     */
    private ConcurrentHashMap<String, List<String>> groupKeysByMethod() {
        ConcurrentHashMap<String, List<String>> methodKeys = new ConcurrentHashMap<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String json = entry.getKey();
            String method = JsonUtils.getJsonString(json, "method") + "-" + JsonUtils.getJsonString(json, "taskId");
            if (methodKeys.containsKey(method)) {
                List<String> keys = methodKeys.get(method);
                assert keys != null;
                List<String> list = new ArrayList<>(keys);
                list.add(json);
                methodKeys.put(method, list);
            } else {
                List<String> list = Collections.singletonList(json);
                methodKeys.put(method, list);
            }
        }
        return methodKeys;
    }

    @Override
    public void flush() {
        ConcurrentHashMap<String, List<String>> methodKeys = groupKeysByMethod();

        for (Map.Entry<String, List<String>> entry : methodKeys.entrySet()) {
            String methodKey = entry.getKey();
            List<String> keys = entry.getValue();

            Logger.v("dfga monitor json methodKey = " + methodKey + ", keys = " + keys.toString());

            Map<String, String> params = new HashMap<>();
            int totalCount = 0;
            int paramCount = 0;
            for (String json : keys) {
                int count = counts.get(json);
                totalCount += count;

                int limitMaxCount = 50;
                // Post-increment numbers the entries from "p-1". Only the first 50 keys are
                // attached, while totalCount still sums every key in the group.
                if (paramCount++ < limitMaxCount) {
                    Map<String, String> eventParams = collectFields(json);
                    eventParams.put("count", String.valueOf(count));
                    params.put("p-" + paramCount, JsonUtils.mapToJson(eventParams));
                }
                // Each key is removed as soon as it is counted, so it cannot be reported again in
                // a later window.
                counts.remove(json);
            }

            int maxInvokeLimit = 25;
            // For example, three parameter sets with counts 10, 10 and 6 sum to 26 and are
            // reported with message "method-taskId-26". A total of exactly 25 is not reported.
            if (totalCount > maxInvokeLimit) {
                Logger.w("dfga error invoked frequently, key = " + methodKey + ", count = " + totalCount);
                reportCodeError(methodKey, totalCount, params);
            }
        }

        Logger.v("dfga monitor json size = " + counts.size());
        // Only entries added while the grouping above was iterating can remain here; they are
        // dropped.
        if (counts.size() > 0) {
            counts.clear();
        }
    }

    /**
     * Copies only the listed fields that are present with a non-empty value, so absent fields do
     * not appear as empty strings in the report.
     */
    private Map<String, String> collectFields(String json) {
        Map<String, String> configs = new HashMap<>();
        String[] fields = new String[]{"accessType", "adid", "afid", "appId", "channel", "domain",
                "errorCode", "errorMessage", "eventKey", "gameServerName", "netDelay", "netErrorCode", "netLib",
                "netLibVersion", "responseCode", "taskVersion", "type", "url", "userId"};
        for (String filed : Arrays.asList(fields)) {
            copyField(configs, json, filed);
        }
        return configs;
    }

    private void copyField(Map<String, String> configs, String json, String filedName) {
        String filedValue = JsonUtils.getJsonString(json, filedName);
        if (!TextUtils.isEmpty(filedValue)) {
            configs.put(filedName, filedValue);
        }
    }
}
