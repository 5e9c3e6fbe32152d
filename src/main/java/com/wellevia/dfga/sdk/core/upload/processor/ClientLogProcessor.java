/*
 * Uploads stored client-log events, type "1", in batches as the first link of the upload chain,
 * and passes any other type to the next processor. dispatch first checks that the client upload
 * interval is usable and that the shared failure limit has not been reached. countBatches then
 * sizes the run from the stored count. Each loop pass queries one batch and uploads it. On success
 * the batch is deleted, the count of its source type "0" events is cached and the failure counter
 * is reset; on failure the counter is only raised and the rows stay stored.
 */
package com.wellevia.dfga.sdk.core.upload.processor;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.manager.cache.CacheSnapshot;
import com.wellevia.dfga.sdk.manager.cache.UploadFailureCounter;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.processor
 *
 * @desc ClientLog 处理器
 */
public final class ClientLogProcessor extends UploadProcessor {

    public ClientLogProcessor(UploadProcessor next) {
        super(next);
    }

    /**
     * Synchronized on this processor, so concurrent dispatch calls run one after another rather
     * than working on the same undeleted rows together.
     */
    @Override
    public synchronized void dispatch(Context context, String type) {
        if ("1".equals(type)) {
            if (ConfigManager.isIntervalInvalid(context)) {
                Logger.d("---ClientLogUpload---client log upload is stopped.");
                return;
            }
            // 是否有达到的最大上传失败次数
            if (UploadFailureCounter.isLimitReached()) {
                Logger.d("---ClientLogUpload---client log upload failed times is reached limitation.");
                return;
            }

            // Zero or less means no type "1" events are stored, so nothing is queried or sent.
            long uploadTime = countBatches(context);
            if (uploadTime <= 0) {
                Logger.w("---ClientLogUpload---client log upload events isEmpty");
                return;
            }

            Logger.d("---ClientLogUpload---client log uploadTime is " + uploadTime);
            for (int i = 0; i < uploadTime; i++) {
                // Each pass queries afresh with no offset, so only the deletion after a successful
                // batch keeps a later pass from picking up rows already sent.
                List events = EventDatabase.getInstance().queryEvents(context, Long.valueOf(ConfigManager.getPieceCount(context)), type);
                ServerResult result = EventUploader.uploadByType(context, UploadEventManager.UploadEventType.DB_CLIENT_LOG, events);
                if (result != null && result.isSuccessful()) {
                    deleteEvents(context, events);
                    // Runs after the delete and counts only events whose source type is "0"; other
                    // events in the batch are uploaded but not counted.
                    cacheUploadedCount(context, events);
                    UploadFailureCounter.reset();
                    Logger.d("---ClientLogUpload---upload client event succeed.");
                } else {
                    // The loop still finishes its remaining passes this run; the raised counter
                    // only makes later dispatch calls stop early once isLimitReached is true.
                    UploadFailureCounter.increase();
                    Logger.d("---ClientLogUpload---upload client event failed.");
                }
            }
        } else {
            super.dispatch(context, type);
        }
    }

    /**
     * Tallies the batch's source type "0" events and stores that number in CacheSnapshot; an empty
     * batch stores 0.
     */
    private void cacheUploadedCount(Context context, List events) {
        int uploadedCount = 0;
        for (int i = 0; i < events.size(); i++) {
            Event event = (Event) events.get(i);
            if (event.getSourceType().equals(String.valueOf(0))) {
                uploadedCount++;
            }
        }
        CacheSnapshot.saveUploadedCount(context, uploadedCount);
    }

    /**
     * Ceiling division of the stored count by the piece count, capped at 10 batches per run: 250
     * events with a piece count of 100 give (250 + 99) / 100 = 3, and 5000 events give 50, cut to
     * 10.
     */
    private long countBatches(Context context) {
        long count = EventDatabase.getInstance().countEvents(context, "1");
        if (count == 0) {
            return 0;
        }
        long piece_threshold = ConfigManager.getPieceCount(context);
        return Math.min((int) ((count + piece_threshold - 1) / piece_threshold), 10);
    }

    /**
     * delete the events which has been uploaded.
     *
     * @param context the {@link Context}.
     * @param events  the {@link Event} list.
     */
    void deleteEvents(Context context, List events) {
        // A false result triggers one more delete attempt with the same list.
        boolean deleted = EventDatabase.getInstance().deleteEvents(context, events);
        Logger.d("---ClientLogUpload---delete client event result: " + deleted);
        if (!deleted) {
            EventDatabase.getInstance().deleteEvents(context, events);
        }
    }
}
