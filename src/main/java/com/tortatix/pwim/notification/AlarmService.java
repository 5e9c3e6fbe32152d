/*
 * A started service that reads the reminder text and id from its start intent. It returns early
 * when the intent is missing or the text is null or blank, and otherwise only logs; it posts and
 * schedules nothing itself.
 */
package com.tortatix.pwim.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        String alarmNotify = intent.getStringExtra(NotificationUtil.KEY_NOTIFY);
        int alarmId = intent.getIntExtra(NotificationUtil.KEY_NOTIFY_ID, 0);
        if (alarmNotify == null || alarmNotify.trim().length() == 0)
            return super.onStartCommand(intent, flags, startId);
        Log.d(NotificationUtil.TAG, "99999"+"onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }
}
