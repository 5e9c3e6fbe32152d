/*
 * Schedules and cancels wake-up alarms that deliver a broadcast to AlarmReceiver. setAlarmTimer
 * copies every param entry into the intent's extras and wraps the intent in a broadcast
 * PendingIntent whose request code is alarmId. cancelAlarmTimer rebuilds an equal PendingIntent
 * from the same receiver, action and id, and cancels it. Extras play no part in PendingIntent
 * matching, so cancelling needs no param.
 */
package com.tortatix.pwim.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AlarmTimerUtil {
    public static void setAlarmTimer(Context context, int alarmId, long triggerAtTime, int type, String action, Map<String, Serializable> param) {
        Log.d(NotificationUtil.TAG, "99999"+"setAlarmTimer");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.setAction(action);
        // With a null or empty param the intent carries only the action, and AlarmReceiver then
        // reads its defaults: id 0, type 0 and null text.
        if (param != null && !param.isEmpty()) {
            Set<String> set = param.keySet();
            Iterator<String> keys = set.iterator();
            String key = null;
            while (keys.hasNext()) {
                key = keys.next();
                i.putExtra(key, param.get(key));
            }
        }
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // action and id, so scheduling an id again replaces its alarm. From API 31 a mutability
        // flag is required, hence FLAG_IMMUTABLE.
        int updateCurrent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, i, updateCurrent);
        // schedule the alarm!
        Log.d(NotificationUtil.TAG, "99999setAlarmTimer2222");
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. From API 31 the inexact
        // setAndAllowWhileIdle may fire later than triggerAtTime. API 23 to 30 fire exactly even
        // in Doze, and older releases use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
            }
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
        }
    }


    public static void cancelAlarmTimer(Context context, String action, int alarmId) {
        // must target the same receiver as setAlarmTimer for the PendingIntent to match
        Intent i = new Intent(context, AlarmReceiver.class);
        i.setAction(action);
        int updateCurrent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, i, updateCurrent);
        // And cancel the alarm.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d(NotificationUtil.TAG, "99999"+" cancelAlarmTimer——alarmId " + alarmId);
        am.cancel(sender);
    }

}
