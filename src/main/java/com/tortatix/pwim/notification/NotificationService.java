/*
 * Keeps a long-running service that stores scheduled reminders in private SharedPreferences and
 * posts them as notifications. showNotification saves an entry "date&text&repeatType" under a
 * numbered key and raises the stored counter; onCreate reloads that counter, goes foreground on
 * Android 8.0+, and starts a worker thread. Each minute the worker plays the looping raw sound,
 * wakes, compares every stored entry with the current MMddHHmm time, calls show for matches, then
 * pauses playback. onDestroy stops the loop and player and starts the service again, and
 * onStartCommand asks to be sticky. The static helpers all read the shared preferences, so
 * onCreate must run before any of them.
 */
package com.tortatix.pwim.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.brimemex.pwm.R;
import com.tortatix.pwim.UnityPlayerActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
    private String PUSH_TAG = "PUSH_TAG";
    /**
     * Prefix for every preference key: entry n lives at PUSH_KEY + n, and the counter lives at
     * PUSH_KEY + PUSH_ID.
     */
    private static final String PUSH_KEY = "PUSH_KEY";
    private static final String PUSH_ID = "PUSH_ID";
    public static Handler handler;
    /**
     * Highest entry number assigned so far; entries 1 to pushId are scanned each minute, and
     * deleting a one-time entry does not lower it.
     */
    static int pushId;
    private MediaPlayer mMediaPlayer;
    /**
     * Cleared by onDestroy; volatile so the worker thread sees the change at its next loop test.
     */
    private volatile boolean running = true;
    private Thread loopThread;
    /**
     * Static so the static helpers can reach it; it stays null until the first onCreate assigns
     * it.
     */
    private static SharedPreferences share;

    /**
     * Adds the PUSH_KEY prefix itself, unlike getPushInfo and deleteInfo, which take the full key:
     * a value saved with savePushInfo("3", v) is read back with getPushInfo(PUSH_KEY + "3").
     */
    public static void savePushInfo(String pushKey, String pushInfo) {
        share.edit().putString(PUSH_KEY + pushKey, pushInfo).apply();
    }

    /**
     * A missing key gives an empty string, which the loop splits into one part and skips.
     */
    public static String getPushInfo(String pushKey) {
        return share.getString(pushKey, "");
    }

    public static void deleteInfo(String key) {
        SharedPreferences.Editor sp = share.edit();
        sp.remove(key);
        sp.apply();
    }

    public static void cleanAll() {
        Log.e("SDKService", "cleanShare");
        share.edit().clear().apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Looping is set so the sound keeps playing through the minute-long sleep until the worker
        // pauses it.
        mMediaPlayer = MediaPlayer.create(this, R.raw.no_kill);
        mMediaPlayer.setLooping(true);
        share = getSharedPreferences(PUSH_TAG, MODE_PRIVATE);
        // The service restarts itself with startForegroundService (onDestroy), which requires
        // startForeground on 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .build());
        }
        // With no saved counter nothing has been scheduled yet, so numbering starts from zero.
        if (getPushInfo(PUSH_KEY + PUSH_ID).equals("")) {
            pushId = 0;
        } else {
            pushId = Integer.valueOf(getPushInfo(PUSH_KEY + PUSH_ID));
        }
        final MyThread r = new MyThread();
        loopThread = new Thread(r);
        loopThread.start();
    }

    /**
     * Runs on its own thread until the service is destroyed. Any exception is printed and the
     * loop continues with the next cycle.
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            // Each pass starts playback, sleeps one minute, checks every entry against the current
            // minute and pauses playback; an interrupt from onDestroy ends the sleep through the
            // catch, and the false running flag then stops the loop.
            while (running) {
                //发送通知
                try {
                    //开始播放声音
                    startPlaySong();
                    //每分钟检测一次
                    Thread.sleep(1 * 60 * 1000L);
                    if (pushId != 0) {
                        for (int i = 1; i <= pushId; i++) {
                            // A deleted or malformed entry splits into other than three parts and
                            // is skipped.
                            String temp[] = getPushInfo(PUSH_KEY + i).split("&");
                            if (temp.length == 3) {
                                int date = Integer.valueOf(temp[0]);
                                // Both values are MMddHHmm numbers with the leading zero dropped,
                                // so 15 January 12:30 is 1151230, which the divisions below turn
                                // into month 1, day 15, hour 12, minute 30.
                                int nowDate = (Integer.valueOf(NotificationService.getStringDate()));
                                int MM = date / 1000000;
                                int dd = date / 10000 % 100;
                                int nMM = nowDate / 1000000;
                                int ndd = nowDate / 10000 % 100;
                                int hh = date / 100 % 100;
                                int mm = date % 100;
                                int nhh = nowDate / 100 % 100;
                                int nmm = nowDate % 100;
                                // 999 marks a different hour, so only a matching hour and minute
                                // give zero and let the entry fire.
                                int time = 999;
                                if (hh == nhh) {
                                    time = mm - nmm;
                                }
                                if (time == 0) {
                                    int type = Integer.valueOf(temp[2]);
                                    String dateString = NotificationService.getStringDate();
                                    switch (type) {
                                        // A one-time entry is shown only on its month and day,
                                        // then deleted so it never fires again.
                                        case 0:
                                            if (MM == nMM) {
                                                if (dd == ndd) {
                                                    show(temp[1]);
                                                    deleteInfo(PUSH_KEY + i);
                                                }
                                            }
                                            break;
                                        // A daily entry is shown at its hour and minute every day
                                        // and is kept.
                                        case 1:
                                            show(temp[1]);
                                            break;
                                        case 2:
                                            // For a weekly entry the digits above HHmm hold a
                                            // weekday 1 to 7; 7 becomes 0 to match Sunday, which
                                            // DAY_OF_WEEK - 1 also turns into 0, so 71230 shows on
                                            // Sundays at 12:30.
                                            int d = date / 10000;
                                            if (d == 7) d = 0;
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(new Date());
                                            if (d == c.get(Calendar.DAY_OF_WEEK) - 1) {
                                                show(temp[1]);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                    // Playback stays paused until the next pass restarts it.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects string fields date, news and repeatType:
     * {"date":"1151230","news":"Hi","repeatType":"0"} is stored as the next entry, 1151230&Hi&0; a
     * JSONException is only printed.
     */
    public static void showNotification(String text) {
        try {
            JSONObject json = new JSONObject(text);
            pushId += 1;
            savePushInfo(PUSH_ID, String.valueOf(pushId));
            String strDate = json.getString("date");
            String news = json.getString("news");
            String repeatType = json.getString("repeatType");
            savePushInfo(String.valueOf(pushId), strDate + "&" + news + "&" + repeatType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raised for each posted notification so each gets its own id and none replaces an earlier
     * one.
     */
    int tag;
    private static final String CHANNEL_ID = "notice";
    /**
     * Id of the foreground notification; far above the tag values used by show.
     */
    private static final int FOREGROUND_ID = 0x7f000001;

    public void show(String text) {
        tag++;
        NotificationCompat.Builder mBuilder = null;
        // Android 8.0 and later require a channel before posting, so on those versions the
        // builder gets the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel again with the same id only updates its name, so calling this for
            // every notification keeps a single channel.
            createNotificationChannel(CHANNEL_ID, channelName, importance);

            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setVisibility(android.app.Notification.VISIBILITY_PUBLIC)
                    .setContentText(text);

        } else {
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setVisibility(android.app.Notification.VISIBILITY_PUBLIC)
                    .setContentText(text);
        }
        Intent resultIntent = new Intent(this, UnityPlayerActivity.class);
        // Tapping opens UnityPlayerActivity in a fresh task, with its declared parent stack placed
        // behind it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(UnityPlayerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // From S onward every PendingIntent must declare its mutability; without FLAG_IMMUTABLE
        // this threw there.
        int updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateCurrent |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place, since the intent is the same each time.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, updateCurrent);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // Sound and vibration come from the system defaults; on 8.0+ the channel settings govern
        // them instead.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotifyMgr.notify(tag, notification);
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification.createNotificationChannel(channel);
    }

    /**
     * getPrettyNumber drops the leading zero, so 09051405 becomes 9051405, which the loop parses
     * as an int.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
        return NotificationService.getPrettyNumber(formatter.format(currentTime));
    }

    /**
     * Takes the 8-digit MMddHHmm form, or the 7-digit form getPrettyNumber leaves for months 1 to
     * 9, adds days and then months, and returns the same pattern without a leading zero: 1151230
     * plus one day gives 1161230.
     */
    public String addTime(String date, int dayNum, int monthNum) {
        SimpleDateFormat sdf;
        if (date.length() == 8) {
            sdf = new SimpleDateFormat("MMddHHmm");
        } else {
            sdf = new SimpleDateFormat("MddHHmm");
        }

        Date startDate = null;
        try {
            startDate = sdf.parse(date);
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(startDate);
            rightNow.add(Calendar.DAY_OF_MONTH, dayNum);
            rightNow.add(Calendar.MONTH, monthNum);
            startDate = rightNow.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return NotificationService.getPrettyNumber(sdf.format(startDate));
    }

    /**
     * Parses the digits as a double and prints them back as a plain integer, so 01151230 becomes
     * 1151230; null gives null.
     */
    public static String getPrettyNumber(String number) {
        if (number != null) {
            return BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
        }
        return null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The service starts itself again right after being destroyed, as a foreground service on
        // 8.0+, where onCreate then calls startForeground.
        Intent intent = new Intent();
        intent.setClass(this, NotificationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * Builds a new player if onDestroy released the old one; a player built here has no looping
     * set.
     */
    private void startPlaySong() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.no_kill);
            mMediaPlayer.start();
        } else {
            mMediaPlayer.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
