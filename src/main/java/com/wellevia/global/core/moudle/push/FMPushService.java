/*
 * Receives Firebase Cloud Messaging callbacks. It stores and forwards refreshed registration
 * tokens, and turns data-only messages into local notifications. For a data message that arrives
 * while the app is not in the foreground, onMessageReceived reads the "loc-key" and "loc-args"
 * entries. getMsgBody then formats the localized string resource named by the key with those
 * arguments, and sendNotification posts the text with a launch intent. Messages that carry a
 * notification payload are only logged. RANDOM supplies both the PendingIntent request codes and
 * the notification IDs.
 */
package com.wellevia.global.core.moudle.push;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.SdkStateUtils;

import java.util.List;
import java.util.Random;

public class FMPushService extends FirebaseMessagingService {
    public static final String TAG = "---FMPushService---";
    /**
     * Seeded once per class load. Random IDs let successive notifications and their PendingIntents
     * coexist instead of replacing one another, unless two draws happen to collide.
     */
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * Renders a drawable resource into a bitmap at its intrinsic size, because the large icon
     * needs a Bitmap. On API 22 and later it draws through a Canvas, so non-bitmap drawables such
     * as vectors also work. Older versions decode the resource directly.
     */
    private Bitmap drawableToBitmap(int drawable) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable d = getDrawable(drawable);
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Bounds must be set before draw, otherwise the drawable paints into an empty
            // rectangle.
            d.setBounds(0, 0, c.getWidth(), c.getHeight());
            d.draw(c);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        }
        return bitmap;
    }

    /**
     * Returns an empty string when parsing or formatting throws, and onMessageReceived treats an
     * empty string as "post nothing".
     */
    private String getMsgBody(String loc_key, String loc_args) {
        String msgBody = "";
        try {
            // Resolves the string against the system locale rather than the app's current
            // configuration.
            Context context = LanguageUtil.updateContextLocale(FMPushService.this, LanguageUtil.getSystemLocale());
            List<String> argsList = JsonUtils.fromJson(loc_args, new TypeToken<List<String>>() {
            }.getType());
            // When argsList is null, a single null argument is passed, so a format such as "Hi %s"
            // becomes "Hi null".
            Object[] args = argsList != null ? argsList.toArray() : new Object[]{null};
            // A format that needs more arguments than were supplied throws
            // MissingFormatArgumentException, which lands in the catch and leaves the body empty.
            msgBody = String.format(ResourceHelper.getString(context, loc_key), args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgBody;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) {//有可能是数据消息，需要自己拼
            // Data messages received while the app is in the foreground produce no notification at
            // all.
            if (!SdkStateUtils.isAppInForeground(this)) {
                LogUtils.d(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());
                String loc_key = remoteMessage.getData().get("loc-key");
                String loc_args = remoteMessage.getData().get("loc-args");
                LogUtils.d(TAG + "数据消息: loc_key=" + loc_key + " ;loc_args=" + loc_args);
                String msgBody = getMsgBody(loc_key, loc_args);
                if (!TextUtils.isEmpty(msgBody)) {
                    // From Android 13, posting requires the runtime POST_NOTIFICATIONS permission.
                    // Without it the message is logged and dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            sendNotification(msgBody);
                        } else {
                            LogUtils.e(TAG + "notification permission not allowed");
                        }
                    } else {
                        sendNotification(msgBody);
                    }
                }
            }
        } else {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            LogUtils.d(TAG + "通知消息: " + "title=" + notification.getTitle() + " ;" + "body=" + notification.getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token goes to AppsFlyer for uninstall measurement before the null check. Only a
        // non-null token is then cached under the push-token preference key.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        if (token != null){
            LogUtils.d(TAG + token);
            PreferenceUtil.putString(this, "preference_param_push_token", token);
        }else {
            LogUtils.w(TAG + "Firebase token is null");
        }



    }

    /**
     * Builds and posts one notification whose tap opens the app's launch activity.
     */
    private void sendNotification(String msgBody) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP brings an existing instance of the launch activity forward and finishes any
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 onward. The random request
        // code keeps each notification's intent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite an earlier one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, RANDOM.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = "notification";
        String channelName = "notification";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(ResourceHelper.getDrawableId(this, "game_notification_icon") == 0 ?
                                this.getApplicationInfo().icon : ResourceHelper.getDrawableId(this, "game_notification_icon"))  //设置通知小ICON
                        .setLargeIcon(drawableToBitmap(this.getApplicationInfo().icon))   //设置通知大ICON
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msgBody))
                        .setContentText(msgBody) //通知内容
                        .setDefaults(Notification.DEFAULT_ALL) //设置默认的三色灯与振动器
                        .setAutoCancel(true); //设置可以清除

        notificationBuilder.setContentIntent(contentIntent);

        // From Android 8, a notification posted to a channel that does not exist is not shown, so
        // the channel is created on every send. Creating an existing ID again keeps the settings
        // the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true); //开启指示灯
            channel.setLightColor(Color.RED); //指示灯颜色
            channel.setShowBadge(true); //是否在桌面图标上显示角标

            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(RANDOM.nextInt(), notificationBuilder.build());
    }

}
