package com.wellevia.dfga.sdk.core.event.base;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.generate.EventDispatchPool;
import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.manager.ConfigManager2;
import com.wellevia.dfga.sdk.manager.EventWriteHelper;
import com.wellevia.dfga.sdk.manager.cache.CacheSnapshot;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppInfo;
import com.wellevia.dfga.sdk.utils.DeviceUtils2;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Base of every queued analytics event. Ordering is by priority, then by the sequence the dispatch
 * pool assigns, so an event must pass through EventDispatchPool.add before it is compared.
 */
public abstract class BaseEvent implements Comparable {
    /**
     * task id
     */
    private int taskId;
    /**
     * 事件key
     */
    protected String eventKey;
    /**
     * Boxed and null until setSequence runs; compareWith unboxes it, so comparing an event that
     * was never added to a pool throws a NullPointerException.
     */
    private Integer sequence;
    /**
     * The request queue this request is associated with.
     */
    private EventDispatchPool requestQueue;
    /**
     * Whether or not this request has been canceled.
     */
    private boolean canceled = false;
    /**
     * The request tag, may be used to group requests together
     */
    private Object tag;
    /**
     * the priority of the request, the smaller number means the higher priority, by default it's 2
     */
    protected int priority = 2;
    /**
     * the source type of this request
     * 1 means the request was handled normally
     * 0 means the request was loaded from database
     */
    protected int sourceType = SOURCE_TYPE_NORMAL;
    /**
     * the source type of fetching data: normal(means from cache or network), from database
     */
    protected static final int SOURCE_TYPE_NORMAL = 1;
    protected static final int SOURCE_TYPE_FROM_DB = 0;

    protected Context context;

    /**
     * @param context   上下文
     * @param taskId    任务id
     * @param eventKey  事件key
     */
    public BaseEvent(Context context, int taskId, String eventKey) {
        this(context, taskId, eventKey, 2);
    }

    /**
     * @param context   上下文
     * @param taskId    任务id
     * @param eventKey  事件key
     * @param priority  the priority of event, the smaller number means higher priority
     */
    public BaseEvent(Context context, int taskId, String eventKey, int priority) {
        this(context, taskId, eventKey, priority, SOURCE_TYPE_NORMAL);
    }

    /**
     * @param context    上下文
     * @param taskId     任务id
     * @param eventKey   事件key
     * @param priority   the priority of event, the smaller number means higher priority
     * @param sourceType the source type of this event, 0 means from database, 1 means from normal(from cache or network)
     */
    public BaseEvent(Context context, int taskId, String eventKey, int priority, int sourceType) {
        // Keeps only the application context, so a queued event does not hold on to an Activity; a
        // null context throws here.
        this.context   = context.getApplicationContext();
        this.taskId    = taskId;
        this.eventKey  = eventKey;
        this.priority  = priority;
        this.sourceType = sourceType;
    }

    /**
     * Builds the event and, unless the cache limit for its type is exceeded, sends it. The built
     * event is returned even when it was not sent, and it is null when eventKey is empty or no
     * config is loaded.
     */
    public Event complete() {
        Logger.d("tag_request", "completeEvent() this: " + this);
        Event event = !TextUtils.isEmpty(eventKey) ? buildEvent() : null;

        // 数据来源自数据库时的前置处理
        if (sourceType == SOURCE_TYPE_FROM_DB) {
            // The before and after hooks for database-sourced events are not paired: the
            // over-limit early return skips afterDbEvent.
            CacheSnapshot.beforeDbEvent(context);
        }

        //超过缓存限制时直接返回，不再发送
        if ("1".equals(getType())) {//发送普通事件
            // Only types "1" and "2" are limit-checked; any other type is always sent.
            if (ConfigManager.isNormalEventOverLimit(context)) { //判断普通事件缓存数据是否过多
                return event;
            }
        } else if ("2".equals(getType()) && ConfigManager.isDiagnosisEventOverLimit(context)) {//判断诊断事件上报日志是否过多
            return event;
        }

        // A null event is not sent, but the database hooks and the return still run.
        if (event != null) {
            //发送打点
            send(event);
        }
        // 根据数据来源定制不同的收尾工作
        if (sourceType == SOURCE_TYPE_FROM_DB) {
            CacheSnapshot.afterDbEvent(context);
        }

        //如果是登录sdk事件，需要在此上报客户端日志
        if (event != null && event.getEventKey().equals("loginSDK")) {
            UploadEventManager.getInstance().uploadClientLog(context);
        }
        return event;
    }

    protected abstract String buildBody(String appId);
    protected abstract void send(Event event);
    protected abstract String getType();
    protected abstract String getHint();

    /**
     * Returns null when the config is missing, so complete() skips sending. The eventKey.equals
     * calls below rely on complete() calling this only for a non-empty key.
     */
    protected Event buildEvent() {
        DfgaConfig config = ConfigManager2.getInstance().getConfig();
        if (config == null) {
            Logger.w("---BaseEvent---MemoryCache dfgaConfig is null");
            return null;
        }
        String appId = ConfigManager2.getInstance().getAppId();
        // The same timestamp string feeds both the token hash and the event's timestamp field, so
        // the two always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The concatenation order taskId, appId, eventKey, timestamp, salt is part of the token;
        // the receiving side must hash the same order.
        String token = HashUtils.hash(taskId + appId + eventKey + timestamp + "YOUR_TOKEN_SALT");
        String writeEvent = EventWriteHelper.getInstance().getWriteEvent(context);
        Event event = new Event().setAppId(appId)
                .setOneAppId(String.valueOf(config.oneAppId))
                .setPlatform(TextUtils.isEmpty(config.platform) ? "NULL" : config.platform)
                .setMediaId(String.valueOf(config.mediaId))
                .setBattery("NULL")
                .setChannel(String.valueOf(config.channelId))
                .setEventKey(eventKey)
                .setHint(getHint())
                .setLocation("NULL")
                .setNetw(buildBody(appId))
                .setSessionId(DeviceUtils2.getSessionId(context))
                .setTaskId(String.valueOf(taskId))
                .setTaskVersion("NULL")
                .setTimestamp(timestamp)
                .setToken(token)
                .setType(getType())
                .setVersionCode(AppInfo.getVersionCode(context))
                .setWriteEvent(writeEvent)
                .setEventUrl(getEventUrl())
                .setPriority(priority)
                .setSourceType(String.valueOf(sourceType))
                .setClientLang(ConfigManager2.getInstance().getClientLang())
                .setServerTimeZone(ConfigManager2.getInstance().getServerTimeZone())
                .setServerId(ConfigManager2.getInstance().getServerId());
        // The scene is shared state in ConfigManager2: an enter event sets it, and an exit event
        // reports it and then resets it to "NULL". Every other event just carries the current
        // scene.
        if (eventKey.equals("exitScenarioPerformance")) {
            event.setScene(ConfigManager2.getInstance().getScene());
            ConfigManager2.getInstance().setScene("NULL");
        } else if (eventKey.equals("enterScenarioPerformance")) {
            // The hint is parsed as a flat string map; "scene" is moved out of the hint into the
            // shared scene, and the remaining keys are written back as the hint.
            Map<String, String> hintMap = JsonUtils.fromJsonWithExpose(getHint(), new TypeToken<Map<String, String>>(){});
            if (hintMap != null && hintMap.containsKey("scene")) {
                ConfigManager2.getInstance().setScene(hintMap.get("scene"));
                hintMap.remove("scene");
                event.setHint(JsonUtils.mapToJson(hintMap));
            }
            event.setScene(ConfigManager2.getInstance().getScene());
        } else {
            event.setScene(ConfigManager2.getInstance().getScene());
        }
        return event;
    }

    protected String getEventUrl() {
        return "default_url";
    }

    @Override
    public int compareTo(Object object) {
        return compareWith((BaseEvent) object);
    }

    public int getPriority() {
        return priority;
    }

    /**
     * the inner comparator, will invoke by {@link #compareTo(Object o)}
     */
    public int compareWith(BaseEvent other) {
        // Smaller priority values sort first. When priorities are equal, the lower sequence number
        // (the one added earlier) goes first.
        int left = this.getPriority();
        int right = other.getPriority();

        Logger.d("tag_request", "compareTo() this: " + this + ", other: " + other);
        // high-priority at front, low-priority at back
        // if the priorities are equal, then compare the FIFO order
        return left == right ? sequence - other.sequence : left - right;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                ", mTaskId=" + taskId +
                ", mEventKey='" + eventKey + '\'' +
                ", mSequence=" + sequence +
                ", mRequestQueue=" + requestQueue +
                ", mCanceled=" + canceled +
                ", mPriority=" + priority +
                '}';
    }

    /**
     * Set the request priority, the request from sdk internal could set themselves a priority
     * by the inner own rule.
     *
     * @param priority the priority defines the invoke order
     *
     * @return The request itself, that is the self object
     */
    public BaseEvent setPriority(int priority) {
        // Changing the priority after the event is queued does not reorder it in the
        // PriorityBlockingQueue.
        this.priority = priority;
        return this;
    }

    public BaseEvent setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Mark this request as finished.
     *
     * @param tag the finished tag
     */
    public void finish(String tag) {
        // Only removes the event from the pool's bookkeeping set; the queue entry has already been
        // taken by the dispatcher.
        if (requestQueue != null) {
            requestQueue.remove(this);
        }
    }

    public void setRequestQueue(EventDispatchPool event) {
        this.requestQueue = event;
    }

    protected void saveEvent(Event event) {
        Logger.d("---BaseEvent---DfgaSDK save event begin:" + event);
        // Retries the insert once; the result of the second attempt is ignored, so the event can
        // still be lost.
        if (!EventDatabase.getInstance().insert(context, event)) {
            Logger.w("DfgaSDK save event error! try again");
            EventDatabase.getInstance().insert(context, event);
        }
    }

    /**
     * this setter should only be invoked by the dispatcher pool in package
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }


}
