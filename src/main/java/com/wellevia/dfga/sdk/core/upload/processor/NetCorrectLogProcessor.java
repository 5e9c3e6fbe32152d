/*
 * Uploads stored net-correct events, type "2", as the second link of the upload chain, and passes
 * other types on, which reach the chain's end. It follows the same batch pattern as the client-log
 * processor, using the monitor interval and monitor piece count. It keeps no failure counter and
 * caches no uploaded count. A successful batch is deleted; a failed one is logged and left stored.
 */
package com.wellevia.dfga.sdk.core.upload.processor;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.manager.ConfigManager;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * 包名: com.wellevia.dfga.sdk.core.upload.processor
 *
 * @desc NetCorrectLog 处理器
 */
final class NetCorrectLogProcessor extends UploadProcessor {

    NetCorrectLogProcessor(UploadProcessor next) {
        super(next);
    }

    @Override
    public void dispatch(Context context, String type) {
        if ("2".equals(type)) {
            // Only the monitor interval gates this upload; no failure limit is checked here.
            if (ConfigManager.isMonitorIntervalInvalid(context)) {
                Logger.d("---LogxUpload---net correct upload is stopped.");
                return;
            }
            // Zero means no type "2" events are stored, so the method returns before any query.
            long uploadTime = countBatches(context);
            if (uploadTime <= 0) {
                Logger.w("---LogxUpload---net correct upload events isEmpty");
                return;
            }
            Logger.d("---LogxUpload---net correct log uploadTime is " + uploadTime);
            for (int i = 0; i < uploadTime; i++) {
                // Queries afresh each pass with no offset, so the deletion after a success is what
                // moves later passes on to other rows.
                List events = EventDatabase.getInstance().queryEvents(context, Long.valueOf(ConfigManager.getMonitorPieceCount(context)), type);
                ServerResult result = EventUploader.uploadByType(context, UploadEventManager.UploadEventType.DB_NET_CORRECT_LOG, events);
                if (result != null && result.isSuccessful()) {
                    deleteEvents(context, events);
                    Logger.d("---LogxUpload---net correct event succeed.");
                } else {
                    // A failure is only logged; there is no retry or domain switch, and the batch
                    // stays stored.
                    Logger.d("---LogxUpload---upload net correct event failed.");
                }
            }
        } else {
            super.dispatch(context, type);
        }
    }

    private long countBatches(Context context) {
        long count = EventDatabase.getInstance().countEvents(context, "2");
        if (count == 0) {
            return 0;
        }
        // The divisor here is the monitor piece count, the same setting each batch queries
        // with getMonitorPieceCount, so the batch count and batch size agree.
        long piece_threshold = Long.valueOf(ConfigManager.getMonitorPieceCount(context));
        // With 45 stored events and a monitor piece count of 20, (45 + 19) / 20 = 3 batches; the
        // result is never above 10.
        return Math.min((int) ((count + piece_threshold - 1) / piece_threshold), 10);
    }

    /**
     * delete the events which has been uploaded.
     *
     * @param context the {@link Context}.
     * @param events  the event list.
     */
    void deleteEvents(Context context, List events) {
        // A false result triggers one more delete attempt with the same list.
        boolean deleted = EventDatabase.getInstance().deleteEvents(context, events);
        Logger.d("delete result: " + deleted);
        if (!deleted) {
            EventDatabase.getInstance().deleteEvents(context, events);
        }
    }
}
