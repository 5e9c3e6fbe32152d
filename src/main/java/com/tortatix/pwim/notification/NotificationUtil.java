/*
 * Turns a JSON reminder into a scheduled alarm and later into a shown notification. notifyByAlarm
 * parses "news", "date" and "repeatType" and works out the first trigger time. It schedules that
 * time through AlarmTimerUtil under the static counter id, stores the id as the highest used and
 * then increments the counter. When the alarm fires, AlarmReceiver calls notifyByAlarmByReceiver,
 * which posts a notification opening UnityPlayerActivity with the message. clearAllNotifyMsg
 * resets the counter, removes shown notifications and cancels every alarm id from 1 up to the
 * stored maximum.
 */
package com.tortatix.pwim.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.UnityPlayerActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationUtil {
    public static final String TAG = "NotificationUtil";
    public static final String TIMER_ACTION = "TIMER_ACTION";
    public static final String KEY_NOTIFY = "KEY_NOTIFY";
    public static final String KEY_NOTIFY_ID = "KEY_NOTIFY_ID";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String SHARE_PREFERENCE_NOTIFICATION = "SHARE_PREFERENCE_NOTIFICATION";
    public static final String KEY_MAX_ALARM_ID = "KEY_MAX_ALARM_ID";
    /**
     * Kept only in memory, so it starts at 1 again in each new process. It serves as both the
     * alarm's request code and the notification id.
     */
    public static int id = 1;//告警通知ID

    //设置通知
    public static void notifyByAlarm(Context context, String notify) {
        try {
            // Malformed JSON, a missing key or a non-numeric "date" throws into the catch at the
            // end, so nothing is scheduled and id stays unchanged.
            JSONObject json = new JSONObject(notify);
            String msg = json.getString("news");
            int time = Integer.parseInt(json.getString("date"));
            int type = json.getInt("repeatType");
            Log.d(NotificationUtil.TAG, "99999"+" notifyByAlarm");

            NotificationManager pNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Map<String, Serializable> notifyMap = new HashMap<>();
            notifyMap.put(NotificationUtil.KEY_NOTIFY_ID, id);
            notifyMap.put(NotificationUtil.KEY_NOTIFY, json.getString("news"));
            notifyMap.put(NotificationUtil.KEY_TYPE, type);
            long alarmTime = 0;
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // For a one-time reminder "date" reads as MMDDhhmm: 12250930 gives year 1225, month
            // 12, day 1225 % 100 = 25, hour 9 and minute 30.
            int year = time / 10000;
            int month = (time / 1000000);
            int day = year % 100;
            ;
            int hour = (time / 100) % 100;
            int minute = time % 100;
            //type 0:只提醒一次、1:每天  2:每周
            if (type == 0) {
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                //当前时间已经大于了本次设定提醒时间
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    return;
                } else {
                    alarmTime = calendar.getTimeInMillis();
                }
            } else if (type == 1) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                //当前时间已经大于了本次设定提醒时间,下次提醒就是明天
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    //第二天通知的时间
                    alarmTime = calendar.getTimeInMillis() + 1000 * 60 * 60 * 24;
                } else {
                    alarmTime = calendar.getTimeInMillis();
                }
            } else if (type == 2) {
                day = time / 10000;
                // Weekly reads the day from the digits above hhmm, 1 to 7 for Monday to Sunday.
                // For example, 10930 gives day 1, DAY_OF_WEEK 2 (MONDAY) at 9:30, and day 7
                // becomes 0 + 1 = SUNDAY.
                int d_of_week = day == 7 ? (1 - 1) : day;
                calendar.set(Calendar.DAY_OF_WEEK, d_of_week + 1);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    //第二个周的设定提醒时间
                    alarmTime = calendar.getTimeInMillis() + 1000 * 60 * 60 * 24 * 7;
                } else {
                    alarmTime = calendar.getTimeInMillis();
                }
            } else if (type == 3) {
                return;
            }
            AlarmTimerUtil.setAlarmTimer(context, id, alarmTime, type, TIMER_ACTION, notifyMap);
            Log.d(NotificationUtil.TAG, "99999"+" id："+id);
            Log.d(NotificationUtil.TAG, "99999"+" time："+time);
            Log.d(NotificationUtil.TAG, "99999"+" type："+type);
            // commit writes synchronously, so clearAllNotifyMsg in a later process still knows the
            // highest id to cancel.
            SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE).edit();
            editor.putInt(KEY_MAX_ALARM_ID, id);
            editor.commit();
            // Incremented only after a schedule, giving the next reminder its own request code so
            // it does not replace this one.
            id++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyByAlarmByReceiver(Context context, int notifyId, String alarmNotify) {
        Log.d(NotificationUtil.TAG, "99999 notifyByAlarmByReceiver");
        if (context == null) return;

        NotificationManager pNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Passes the current time, which always clears notifyMsg's time check.
        notifyMsg(context, alarmNotify, notifyId, System.currentTimeMillis(), pNotificationManager);
    }

    private static void notifyMsg(Context context, String msg, int notifyId, long time, NotificationManager manager) {
        Log.d(NotificationUtil.TAG, "99999 notifyMsg");
        if (context == null) return;

        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Log.d(NotificationUtil.TAG, "99999 notifyMsg——1");
        if (time <= 0)
            return;
        Log.d(NotificationUtil.TAG, "99999 notifyMsg——2");
        //Intent是一个即将启动的Activity的描述
        Intent dosomething = new Intent(context, UnityPlayerActivity.class);   //点击通知后打开的Activity
        dosomething.putExtra("param", msg);
        // PendingIntent是一个持有Intent对象的类，用于未来某个时刻比如点击了Notification
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Every notification uses request code 1 with FLAG_UPDATE_CURRENT. They therefore
            // share one PendingIntent, whose "param" extra holds the message of the most recently
            // posted notification.
            pendingIntent = PendingIntent.getActivity(context, 1, dosomething, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1, dosomething, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel again on later posts does not reset it. High importance lets
            // the reminder appear prominently.
            manager.createNotificationChannel(new NotificationChannel("channel_id", "notice", NotificationManager.IMPORTANCE_HIGH));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "channel_id");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setAutoCancel(true)
                // 设置PendingIntent
                .setContentIntent(pendingIntent)
                // 设置新闻通知标题
                .setContentTitle(context.getResources().getString(R.string.app_name))
                // 设置新闻通知内容
                .setContentText(msg)
                // 设置为非常驻通知
                .setOngoing(false)
                // 设置通知小ICON
                .setSmallIcon(R.drawable.smallicon)
                // 设置通知时间
                .setWhen(System.currentTimeMillis());
        Notification notify = builder.build(); // 获取builder合法构造
        Log.d(NotificationUtil.TAG, "99999 notifyMsg——3");
        // Posting with the alarm id means a repeating reminder replaces its own earlier
        // notification, while different ids stack.
        manager.notify(notifyId, notify);
        Log.d(NotificationUtil.TAG, "99999 notifyMsg——4");
    }

    public static void clearAllNotifyMsg(Context context) {
        try {
            id = 1;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 所有通知在此时都会被清除
            manager.cancelAll();

            SharedPreferences sharePreferences = context.getSharedPreferences(SHARE_PREFERENCE_NOTIFICATION, Context.MODE_PRIVATE);
            int max = sharePreferences.getInt(KEY_MAX_ALARM_ID, 0);
            // With no stored maximum the default 0 makes the loop run zero times; with 3 it
            // cancels alarms 1, 2 and 3 under TIMER_ACTION.
            for (int i = 1; i <= max; i++) {
                AlarmTimerUtil.cancelAlarmTimer(context, TIMER_ACTION, i);
            }
            sharePreferences.edit().remove(KEY_MAX_ALARM_ID).commit();
        } catch (Exception e) {
            Log.e(TAG, "取消通知失败", e);
        }
    }
}
