/*
 * Handles the alarm broadcasts scheduled by AlarmTimerUtil. It reads the message, id and repeat
 * type from the extras and posts the notification through NotificationUtil. For type 1 or 2 it
 * schedules the next alarm under the same id with the same extras, so a daily or weekly reminder
 * re-arms itself each time it fires. Any other type fires once.
 */
package com.tortatix.pwim.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(NotificationUtil.TAG, "99999AlarmReceiver");

        String alarmNotify = intent.getStringExtra(NotificationUtil.KEY_NOTIFY);
        int alarmId = intent.getIntExtra(NotificationUtil.KEY_NOTIFY_ID, 0);
        int type = intent.getIntExtra(NotificationUtil.KEY_TYPE, 0);
        Log.d(NotificationUtil.TAG, "99999AlarmReceiver22");

        //notify
        NotificationUtil.notifyByAlarmByReceiver(context, alarmId, alarmNotify);
        if (type == 1) {
            Map<String, Serializable> param = new HashMap<>();
            param.put(NotificationUtil.KEY_NOTIFY_ID, alarmId);
            param.put(NotificationUtil.KEY_NOTIFY, alarmNotify);
            param.put(NotificationUtil.KEY_TYPE, type);
            // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day from now. The weekly 604,800,000 ms
            // below still fits in an int.
            AlarmTimerUtil.setAlarmTimer(context, alarmId, System.currentTimeMillis() + 1000 * 60 * 60 * 24, type, NotificationUtil.TIMER_ACTION, param);
        } else if (type == 2) {
            Map<String, Serializable> param = new HashMap<>();
            param.put(NotificationUtil.KEY_NOTIFY_ID, alarmId);
            param.put(NotificationUtil.KEY_NOTIFY, alarmNotify);
            param.put(NotificationUtil.KEY_TYPE, type);
            AlarmTimerUtil.setAlarmTimer(context, alarmId, System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7, type, NotificationUtil.TIMER_ACTION, param);
        }
    }
}
