/*
 * Firebase messaging service. Messages that carry a notification payload are only logged.
 * Data-only messages, unless PushUtil reports push as blocked, are turned into localized text by
 * getMsgBody and posted by sendNotification. onNewToken saves each non-null token in preferences.
 * The shared mRandom supplies both the PendingIntent request code and the notification id, so
 * posts do not share one fixed id.
 */
package com.tortatix.pwrdsdk_lib.moudle.push;

import sdk.common.base.resource.ResourceUtil;
import sdk.common.base.util.JsonUtil;
import sdk.common.base.util.Logger;
import sdk.common.base.util.PreferenceUtil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;
import com.tortatix.pwrdsdk_lib.utils.LocaleContextUtil;
import com.tortatix.pwrdsdk_lib.utils.PushUtil;

import java.util.List;
import java.util.Random;

public class FMPushService extends FirebaseMessagingService {

    public static final String TAG = "---FMPushService---";
    private static final Random mRandom = new Random(System.currentTimeMillis());

    /**
     * 把Drawable转换为Bitmap
     */
    private Bitmap drawableToBitmap(int resId) {
        Bitmap bitmap;
        // Above API 21 the drawable is drawn onto an ARGB_8888 bitmap at its intrinsic size, which
        // also handles drawables that are not bitmap files. At 21 and below the resource is
        // decoded directly.
        if (Build.VERSION.SDK_INT > 21) {
            Drawable icon = getDrawable(resId);
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        return bitmap;
    }

    /**
     * 发送通知
     */
    private void sendNotification(String msgBody) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //设置点击通知后跳转到游戏
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP removes any activities above the launch activity if it is already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code keeps PendingIntents from different notifications separate.
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mRandom.nextInt(), intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "notification";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Uses the resource named game_notification_icon when it resolves to a nonzero id,
        // otherwise the app icon.
        builder.setSmallIcon(ResourceUtil.getResIdByName(this, "game_notification_icon") == 0 ? getApplicationInfo().icon : ResourceUtil.getResIdByName(this, "game_notification_icon"));
        builder.setLargeIcon(drawableToBitmap(getApplicationInfo().icon));//设置大图标
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgBody));//设置内容过长情况下，通知的样式
        builder.setContentText(msgBody);//设置通知显示的文本
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);//设置通知模式（包括声音、震动、呼吸灯）
        builder.setContentIntent(pendingIntent);//设置点击通知意图(跳转到指定界面)
        builder.setAutoCancel(true);//设置通知被用户点击之后自动取消

        // Channels are required from API 26. The channel id "notification" matches the one given
        // to the builder, and creating it again on each message reuses the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            //创建渠道
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            //创建渠道
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(mRandom.nextInt(), builder.build());
    }

    /**
     * onMessageReceived: 接收服务端发送消息的回调方法
     * <p>
     * 包含notification的消息只记录日志
     * <p>
     * 纯data消息由app自己解析数据并发送通知
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A null notification payload marks a data-only message, which the app must display
        // itself.
        if (remoteMessage.getNotification() == null) {
            //没有Notification，说明是纯data消息
            final boolean pushBlocked = PushUtil.isPushBlocked(this);
            if (!pushBlocked) {
                Logger.info(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());
                // loc-key names a string resource and loc-args is a JSON array of format
                // arguments. For example, args ["Sword","3"] with a resource "%1$s x%2$s" give
                // "Sword x3".
                String loc_key = remoteMessage.getData().get("loc-key");
                String loc_args = remoteMessage.getData().get("loc-args");
                Logger.info(TAG + "数据消息: loc_key=" + loc_key + " ;loc_args=" + loc_args);

                //根据服务端发过来的loc_key和loc_args(用Json格式发送)拼接对应类型的本地化消息体
                String string = getMsgBody(loc_key, loc_args);
                // An empty body, such as the "" that getMsgBody returns on failure, posts nothing.
                if (!TextUtils.isEmpty(string)) {
                    // 生成通知
                    sendNotification(string);
                }
            }
        } else {
            //收到的消息是Notification，说明是通知消息
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Logger.info(TAG + "通知消息: title=" + notification.getTitle() + " ;body=" + notification.getBody());
        }
    }


    /**
     * 根据loc_key和loc_args拼接本地化消息
     *
     * @return 返回通知类型的本地化消息体
     */
    private String getMsgBody(String loc_key, String loc_args) {
        String localizedString = "";
        try {
            // Wraps the context in the stored locale so the resource lookup resolves in the app's
            // chosen language rather than the device's.
            Context context = LocaleContextUtil.wrapContext(this, LocaleContextUtil.getLocale(this));
            List<String> params = (List<String>) JsonUtil.fromJson(loc_args, new TypeToken<List<String>>() {
            }.getType());
            // When the arguments parse to null, the format gets an empty argument array. Any
            // exception, for example from a missing key or bad JSON, leaves "" as the result.
            localizedString = String.format(ResourceUtil.getLocalizedString(context, loc_key),
                    params == null ? new Object[0] : params.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localizedString;
    }

    @Override
    public void onNewToken(String token) {
        // A null token is only logged, so any token saved earlier is kept.
        if (token != null) {
            Logger.info(TAG + token);
            //把Firebase Token存入持久化存储中
            PreferenceUtil.putString("preference_param_push_token", token);
        } else {
            Logger.error(TAG + "Firebase token is null");
        }
    }
}
