/*
 * Records the screen and microphone into an MP4 file on API 29 and later. A caller starts the
 * service with the result of the screen-capture consent as extras. onStartCommand then goes
 * foreground with a notification, turns that result into a MediaProjection and prepares the
 * MediaRecorder in initRecorder. Only if prepare succeeded does it mirror the screen into the
 * recorder's surface through createVirtualDisplay and start recording. Outside code reaches the
 * live service through the static instance and calls stopScreenRecord, which stops everything and
 * registers the file with the media store. The output directory and sizes come from
 * SDKService.instance, which must exist before a start intent arrives.
 */
package com.tortatix.pwim.ScreenRecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaScannerConnection;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.tortatix.pwim.UnityPlayerActivity;
import com.wm.shh.zx.SDKService;

import java.io.IOException;
import java.util.Objects;

public class ScreenRecorderService extends Service {
    private static final String PUSH_ID = "PUSH_ID";
    private static final String PUSH_KEY = "PUSH_KEY";
    static int pushId;
    private static SharedPreferences share;
    private String PUSH_TAG = "PUSH_TAG";
    public MediaRecorder mMediaRecorder;
    public MediaProjection mMediaProjection;
    private String TAG = "ScreenRecorderService";
    public VirtualDisplay mVirtualDisplay;
    /**
     * Set to each service as it is created in onCreate and never cleared, so outside code can
     * reach the running service, for instance to call stopScreenRecord.
     */
    public static ScreenRecorderService instance;
    /**
     * True from a successful prepare in initRecorder until stopScreenRecord. It decides whether
     * onStartCommand starts capturing and whether a stop does anything.
     */
    public boolean isRecording = false;
    public static Handler handler;
    public MediaProjectionManager mMediaProjectionManager;
    int mResultCode;
    Intent mResultData;
    int tag;

    @Override
    public void onCreate() {
        Log.e(TAG,"startScreenCapture");
        super.onCreate();
        instance = this;
        isRecording = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"----onStartCommand " + flags + " " + startId);
        // A sticky restart after the process was killed brings no intent, and so no consent to
        // record with.
        if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e(TAG,"----onStartCommand 1");
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            mMediaProjectionManager.createScreenCaptureIntent();

            Log.e(TAG,"----onStartCommand 2");
            // startForeground runs inside this call, and it has to come before getMediaProjection,
            // which on recent Android versions requires the service to already be in the
            // foreground.
            createNotificationChannel();
            Log.e(TAG,"----onStartCommand 3");

            // The result code and data are the answer from the screen-capture consent activity,
            // passed on by the caller as the extras "code" and "data". A missing "data" makes
            // requireNonNull below throw NullPointerException.
            int code = intent.getIntExtra("code", -1);
            Intent data = intent.getParcelableExtra("data");
            Log.e(TAG,"----onStartCommand 4");

            mMediaProjection = mMediaProjectionManager.getMediaProjection(code, Objects.requireNonNull(data));
            // From API 34 createVirtualDisplay throws unless a callback is registered first.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
            }, null);
            initRecorder();
            // isRecording is false here only when prepare failed. The virtual display is made only
            // after prepare, because the recorder's input surface exists only then, and start
            // follows once frames have somewhere to come from.
            if (isRecording) {
                createVirtualDisplay();
                mMediaRecorder.start();
            }

            Log.e(TAG, "mMediaProjection created: " + mMediaProjection);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotificationChannel() {
        Log.e(TAG,"----createNotificationChannel");
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        Intent nfIntent = new Intent(this, UnityPlayerActivity.class);

        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, UnityPlayerActivity.class), PendingIntent.FLAG_MUTABLE)) // 设置PendingIntent
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            String channel = "notification_id";
            builder.setChannelId(channel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationChannel notificationChannel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Uses notification id 110 every time, so a repeated start replaces the same notification
        // instead of adding another.
        startForeground(110, notification);
        Log.e(TAG,"----createNotificationChannel end");
    }

    /**
     * MediaRecorder requires this setter order: sources, then output format, then output file and
     * encoders, then prepare. Reordering them throws IllegalStateException. A failed prepare is
     * logged and clears isRecording, so no recording starts.
     */
    private void initRecorder(){
        Log.e(TAG,"----initRecorder");
        // A reused recorder first drops the old virtual display, which draws into the surface that
        // reset discards.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mMediaRecorder.reset();
        }
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Named by the current epoch milliseconds and kept in the field, so stopScreenRecord can
        // rebuild the same path for the media store.
        videoName = System.currentTimeMillis() + ".mp4";
        // The directory string is joined to the name with no separator, so it must already end
        // with one.
        mMediaRecorder.setOutputFile(SDKService.instance.getSaveDirectory() + videoName);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);

        Point size = SDKService.instance.GetActivityRealSize();
        mMediaRecorder.setVideoSize(size.x, size.y);

        mMediaRecorder.setVideoFrameRate(30);
        isRecording = true;
        try {
            mMediaRecorder.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            isRecording = false;
        }
        Log.e(TAG,"----initRecorder end");
    }

    private int screenWidth;
    private int screenHeight;
    private int screenDpi;
    private String videoName;
    private void createVirtualDisplay() {
        Log.e(TAG,"----createVirtualDisplay");
        // Capture width, height and density come from SDKService's metrics, while initRecorder
        // takes the encoded size from GetActivityRealSize. The two sources are read independently.
        screenWidth = SDKService.instance.metrics.widthPixels;
        screenHeight = SDKService.instance.metrics.heightPixels;
        screenDpi = SDKService.instance.metrics.densityDpi;

            // AUTO_MIRROR makes this display show the screen's content, rendered into the
            // recorder's surface. It therefore needs a prepared recorder and a live projection.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("MainScreen", screenWidth, screenHeight, screenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mMediaRecorder.getSurface(), null, null);

            Log.e("--------", "luping SDKService createVirtualDisplay 2: x:" + screenWidth + "luping" +  screenHeight);
    }

    public void insertVideoToMediaStore(String filePath) {
        Log.e(TAG,"insertVideoToMediaStore");
        // From API 30 the media store refuses a DATA value from the app; a scan registers the
        // file by its path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            MediaScannerConnection.scanFile(this, new String[]{filePath}, new String[]{"video/mp4"}, null);
            return;
        }
        // Before API 30, a row pointing at the file path is inserted directly.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Log.e(TAG,"insertVideoToMediaStore 2");
    }

    public void stopScreenRecord() {
        Log.e(TAG,"stopScreenRecord");
        if (mMediaRecorder == null) {
            Log.e(TAG,"stopScreenRecord mediaRecorder is null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // False after a failed prepare or an earlier stop, so a second call does nothing.
            if(isRecording)
            {
                // stop finalizes the MP4 before the file is registered below. Once the projection
                // is stopped, a new recording goes through onStartCommand, which builds a fresh
                // projection from its intent's extras.
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaProjection.stop();
                mVirtualDisplay.release();
                isRecording = false;
                insertVideoToMediaStore(SDKService.instance.getSaveDirectory() + videoName);
            }
        }
    }




}
