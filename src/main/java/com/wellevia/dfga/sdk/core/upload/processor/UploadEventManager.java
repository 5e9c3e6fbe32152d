/*
 * Entry point for all event uploads, held as a lazily created singleton. Stored log types go
 * through a processor chain that tries the client-log processor first and then the net-correct
 * one. Realtime error types are sent directly, one event or payload at a time. Each public method
 * first checks initialization and the data-collection switch. Most also refuse to run in the
 * background or while all events are being deleted. A failed realtime send switches domain and
 * retries once.
 */
package com.wellevia.dfga.sdk.core.upload.processor;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.manager.ApplicationManager;
import com.wellevia.dfga.sdk.manager.DataCollectConfig;
import com.wellevia.dfga.sdk.manager.DomainManager;
import com.wellevia.dfga.sdk.manager.InitManager;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadRunner;

import java.util.Collections;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.processor
 *
 * @desc 不同上传事件处理类
 */
public class UploadEventManager {

    /**
     * The first two values are stored-batch types mapped to chain codes "1" and "2"; the REALTIME
     * values are sent at once without touching the database.
     */
    public enum UploadEventType {
        // 表示 ClientLog 类型
        DB_CLIENT_LOG,
        // 表示 Logx 类型
        DB_NET_CORRECT_LOG,
        // 表示 SDK 内部出错类型
        REALTIME_SDK_ERROR,
        // 表示 Logx 类型单次上报
        REALTIME_NET_ERROR,
        // 表示游戏 Error 类型
        REALTIME_GAME_ERROR
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and Java class
     * initialization guarantees it is created only once.
     */
    private abstract static class UploadEventManagerHolder {
        private static final UploadEventManager instance = new UploadEventManager();
    }

    private UploadEventManager() {
    }

    public static UploadEventManager getInstance() {
        return UploadEventManagerHolder.instance;
    }

    /**
     * the process chain.
     */
    private UploadProcessor processor = new ClientLogProcessor(new NetCorrectLogProcessor(null));

    /**
     * Four gates must pass before the client-log chain runs; any failing gate returns with only a
     * warning.
     */
    public void uploadClientLog(final Context context) {

        if (!InitManager.isInitialized()) {
            Logger.w("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!DataCollectConfig.getInstance().isDataCollectEnabled()) {
            Logger.w("--UploadEventManager---enableDataCollect is false");
            return;
        }

        // Regular uploads are skipped while the app is in the background; uploadClientLogForced is
        // the variant without this gate.
        if (ApplicationManager.getInstance().isInBackground()) {
            Logger.w("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        // Skipped while a delete-all is in progress, so a batch is not queried from a table being
        // cleared.
        if (EventDatabase.getInstance().isDeletingAllEvents()) {
            Logger.w("--UploadEventManager---deletingAllEvent is true");
            return;
        }

        // The chain performs database queries and network uploads, so it runs on ThreadRunner
        // rather than the calling thread.
        ThreadRunner.execute(new Runnable() {

            @Override
            public void run() {
                processor.dispatch(context, "1");
            }
        });
    }

    /**
     * upload client log right now, also while running in background.
     *
     * @param context the {@link Context}.
     */
    public void uploadClientLogForced(final Context context) {
        // Same gates as uploadClientLog except the background check, so this also uploads while
        // the app is in the background.
        if (!InitManager.isInitialized()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!DataCollectConfig.getInstance().isDataCollectEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }
        if (EventDatabase.getInstance().isDeletingAllEvents()) {
            Logger.d("--UploadEventManager---deletingAllEvent is true");
            return;
        }
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                processor.dispatch(context, "1");
            }
        });
    }

    /**
     * Unlike uploadClientLog, the chain runs on the caller's thread. The event argument is used
     * only for the two realtime error types. REALTIME_SDK_ERROR reaches default and does nothing
     * here; it goes through uploadRealtimeEvent.
     */
    public void uploadEvent(final Context context, final UploadEventType type, final Event event) {
        if (!InitManager.isInitialized()) {
            Logger.w("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!DataCollectConfig.getInstance().isDataCollectEnabled()) {
            Logger.w("--UploadEventManager---enableDataCollect is false");
            return;
        }

        if (ApplicationManager.getInstance().isInBackground()) {
            Logger.w("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        if (EventDatabase.getInstance().isDeletingAllEvents()) {
            Logger.w("--UploadEventManager---deletingAllEvent is true");
            return;
        }

        switch (type) {
            case DB_CLIENT_LOG:
                processor.dispatch(context, "1");
                break;

            case DB_NET_CORRECT_LOG:
                processor.dispatch(context, "2");
                break;

            case REALTIME_NET_ERROR:
            case REALTIME_GAME_ERROR:
                uploadRealtimeError(context, event, type);
                break;

            default:
                break;
        }
    }

    /**
     * Has no delete-all gate, because it sends a JSON payload and never touches stored rows; only
     * REALTIME_SDK_ERROR is acted on.
     */
    public void uploadRealtimeEvent(final Context context, final UploadEventType type, final String json) {
        if (!InitManager.isInitialized()) {
            Logger.w("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!DataCollectConfig.getInstance().isDataCollectEnabled()) {
            Logger.w("--UploadEventManager---enableDataCollect is false");
            return;
        }
        if (ApplicationManager.getInstance().isInBackground()) {
            Logger.w("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        if (type == UploadEventType.REALTIME_SDK_ERROR) {
            uploadSdkError(context, json);
        }
    }

    /**
     * upload temporary events(Error)
     */
    private void uploadRealtimeError(Context context, Event event, UploadEventType type) {
        // With no upload domains there is nowhere to send, so the event is dropped with a warning
        // and never stored.
        if (DomainManager.getDomains().isEmpty()) {
            Logger.w("--UploadEventManager---uploadRealTimeErrorEvent() logx domains is empty!!!");
            return;
        }
        ServerResult result = EventUploader.uploadByType(context, type, Collections.singletonList(event));
        if (result != null && result.isSuccessful()) {
            Logger.d("--UploadEventManager---result = upload realtime error success."
                    + " key = " + event.getEventKey()
                    + ", value = " + event.getHint().toString());
        } else {
            // The current domain is switched before the single retry; if the retry also fails, the
            // event is only logged and is lost.
            DomainManager.switchDomain();
            ServerResult resultAgain = EventUploader.uploadByType(context, type, Collections.singletonList(event));
            if (resultAgain != null && resultAgain.isSuccessful()) {
                Logger.d("--UploadEventManager---result = upload again realtime error success."
                        + " key = " + event.getEventKey()
                        + ", value = " + event.getHint().toString());
            } else {
                Logger.d("--UploadEventManager---result = upload again realtime error failed."
                        + " key = " + event.getEventKey()
                        + ", value = " + event.getHint().toString());
            }
        }
    }

    /**
     * upload sdk error information.
     *
     * @param information the information of error.
     */
    private void uploadSdkError(Context context, String information) {
        // Same empty-domain guard as for realtime errors; the payload is dropped, not stored.
        if (DomainManager.getDomains().isEmpty()) {
            Logger.w("--UploadEventManager---uploadSDKErrorEvent() logx domains is empty!!!");
            return;
        }
        ServerResult result = EventUploader.uploadPayload(context, information);
        if (result != null && result.isSuccessful()) {
            Logger.d("result = upload sdk error success");
        } else {
            // One domain switch and one retry; a second failure is only logged.
            DomainManager.switchDomain();
            ServerResult resultAgain = EventUploader.uploadPayload(context, information);
            if (resultAgain != null && resultAgain.isSuccessful()) {
                Logger.d("result = upload again sdk error success.");
            } else {
                Logger.d("result = upload again sdk error failed.");
            }
        }
    }
}
