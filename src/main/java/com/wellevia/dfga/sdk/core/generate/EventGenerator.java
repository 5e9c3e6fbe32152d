/*
 * Turns SDK calls into queued events. Each generate method fills the matching event Builder, tags
 * the event and hands it to enqueue, which adds it to one shared EventDispatchPool. The pool is
 * created and started once, when the lazily loaded singleton is first requested. Its dispatcher
 * threads later complete the events in priority order, and events of equal priority are taken in
 * the order they were added.
 */
package com.wellevia.dfga.sdk.core.generate;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.core.event.MiitErrorEvent;
import com.wellevia.dfga.sdk.core.event.SdkErrorEvent;
import com.wellevia.dfga.sdk.core.event.base.BaseEvent;
import com.wellevia.dfga.sdk.core.event.logx.NetCorrectEvent;
import com.wellevia.dfga.sdk.core.event.logx.NetErrorEvent;
import com.wellevia.dfga.sdk.core.event.logx.NetErrorLogEvent;
import com.wellevia.dfga.sdk.manager.DeviceBaseDataManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class EventGenerator {

	private final EventDispatchPool pool;

	/**
	 * Runs once per process through SingletonHolder; the default pool has two dispatcher threads,
	 * started before any event can be enqueued.
	 */
	private EventGenerator() {
		pool = new EventDispatchPool();
		pool.start();
	}

	private static class SingletonHolder {
		private static final EventGenerator instance = new EventGenerator();
	}

	public static EventGenerator getInstance() {
		return SingletonHolder.instance;
	}

	public void generateEvent(Context context, int taskId, String eventKey, Map extra, int sceneType) {
		// Uses priority 0, which sorts ahead of BaseEvent's default of 2 because the pool's queue
		// orders smaller priorities first.
		generateEventWithPriority(context, taskId, eventKey, extra, sceneType, 0);
	}

	public void generateEventWithPriority(Context context, int taskId, String eventKey, Map extra, int sceneType, int priority) {
		MiitErrorEvent event = new MiitErrorEvent.Builder()
				.setContext(context)
				.setTaskId(taskId)
				.setKey(eventKey)
				.setParams(copyOf(extra))
				.setSceneType(sceneType)
				.setPriority(priority)
				.build();
		event.setTag("tag_request");
		enqueue(event);
	}

	public void generateNetCorrectEvent(Context context, int taskId, String url, String resultCode, int netDelay, Map params, int priority){
		NetCorrectEvent netCorrectLogEvent = new NetCorrectEvent.Builder()
				.setContext(context)
				.setTaskId(taskId)
				.setUrl(url)
				.setResultCode(resultCode)
				.setNetDelay(netDelay)
				.setParams(copyOf(params))
				.setPriority(priority)
				.build();
		netCorrectLogEvent.setTag("tag_request");
		enqueue(netCorrectLogEvent);
	}

	public void generateNetErrorLogEvent(Context context, int taskId, String url, String resultCode, String errorCode, String libraryName, String libraryVersion,
										 Map params, int priority){
		NetErrorLogEvent netErrorLogEvent = new NetErrorLogEvent.Builder()
				.setContext(context)
				.setTaskId(taskId)
				.setUrl(url)
				.setResultCode(resultCode)
				.setLibraryName(libraryName)
				.setLibraryVersion(libraryVersion)
				.setErrorCode(errorCode)
				.setParams(copyOf(params))
				.setPriority(priority)
				.build();
		netErrorLogEvent.setTag("tag_request");
		enqueue(netErrorLogEvent);
	}

	public void generateNetErrorEvent(Context context, String urlSuffix, int taskId, String url, String errorCode, String message, int priority){
		NetErrorEvent event = new NetErrorEvent.Builder()
				.setContext(context)
				.setSuffix(urlSuffix)
				.setTaskId(taskId)
				.setUrl(url)
				.setErrorMessage(message)
				.setExtra(errorCode)
				.setPriority(priority)
				.build();
		event.setTag("tag_request");
		enqueue(event);
	}

	public void generateErrorEvent(Context context, int taskId, String errorcode, String message,Map extra){
		if (TextUtils.isEmpty(errorcode)){
			if (Logger.isDebugMode()){
				// In debug mode an empty code fails fast; otherwise the method only warns, and the
				// event is still built and queued with that empty code.
				throw new NullPointerException("error code can't be null!!!");
			}
			Logger.w("error code can't be null!!!");
		}
		BaseEvent sdkErrorLogEvent = new SdkErrorEvent(context, taskId, errorcode, message, copyOf(extra));

		// Error code "2004" is raised to priority 1, so it is taken before a queued event of
		// priority 2 but after one of priority 0.
		if (!TextUtils.isEmpty(errorcode) && errorcode.equals(String.valueOf(2004))){
			sdkErrorLogEvent.setPriority(1);
		}
		sdkErrorLogEvent.setTag("tag_request");
		enqueue(sdkErrorLogEvent);
	}

	public void generateDeviceInfo(Context context){
		// Device data always uses task id 8, scene type 2 and priority 1, and its params are
		// collected at call time on the calling thread.
		MiitErrorEvent event = new MiitErrorEvent.Builder()
				.setContext(context)
				.setTaskId(8)
				.setKey("deviceBaseData")
				.setSceneType(2)
				.setParams(DeviceBaseDataManager.getInstance().collectInfo(context))
				.setPriority(1)
				.build();
		event.setTag("tag_request");
		enqueue(event);
	}

	/**
	 * The public upload calls accept null attributes (and ErrorReporter.logEvent passes null);
	 * null gives an empty map.
	 */
	private static Map copyOf(Map source) {
		// The copy matters because a dispatcher thread completes events later, so changes the
		// caller makes to its map afterwards do not reach the queued event; the copy is shallow.
		return source == null ? new HashMap() : new HashMap(source);
	}

	public void enqueue(BaseEvent event) {
		pool.add(event);
	}


}
