/*
 * Robolectric tests that start the game's launcher activity and drive the host features the way
 * the game calls them, then check the outcome through Robolectric shadows and through
 * UnityPlayer's static record of the last message sent to the game. Alarm reminders go through
 * NotificationUtil and the system alarm manager, and stored reminders go through the polling
 * NotificationService. The photo flow runs from the album result through the crop screen back to
 * the launcher. Screen recording runs from the consent result through the recorder service to the
 * media store. The last test covers the settings dialog shown after a permission is refused for
 * good.
 */
package com.tortatix.pwim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.ScreenRecorder.ScreenRecorderService;
import com.tortatix.pwim.notification.NotificationService;
import com.tortatix.pwim.notification.NotificationUtil;
import com.tortatix.pwim.qcloud.image.UpLoadImageActivity;
import com.unity3d.player.UnityPlayer;
import com.wellevia.server.ServerRule;
import com.wm.shh.zx.SDKService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The host's own features, reached as the game reaches them from the started launcher: local
 * notifications (alarm path and the polling service) and the avatar photo pick and crop.
 */
@RunWith(RobolectricTestRunner.class)
public class HostFeaturesTest {

    /**
     * As a JUnit rule it wraps every test method here, so each test gets the server and its port
     * while the test runs.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Rebuilt for each test by start(), so no test sees another's activity state or started
     * intents.
     */
    private UnityPlayerActivity activity;
    private NotificationManager notificationManager;

    @Before
    public void start() {
        // setup() drives create, start and resume, so the launcher has already made its own
        // start-up requests before any test step runs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // These UnityPlayer fields are static and outlive a test in the shared sandbox, so they
        // are cleared here for assertNull checks to see only this test's calls.
        UnityPlayer.lastMethodName = null;
        UnityPlayer.lastMessage = null;
    }

    @Test
    public void dailyAlarmNotificationFiresAndReArms() throws Exception {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = Shadows.shadowOf(alarmManager);
        // One hour ahead keeps the reminder in the future today; for example, at 14:20 the game is
        // sent "1520".
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        String hhmm = new SimpleDateFormat("HHmm").format(at.getTime());

        // The game's call: a daily reminder ("repeatType" 1) at the hour and minute of "date".
        NotificationUtil.notifyByAlarm(activity, "{\"news\":\"Daily boss\",\"date\":\"" + hhmm + "\",\"repeatType\":1}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Only the hour is compared, so the check holds however the scheduled time is rounded
        // within that hour.
        assertEquals(at.get(Calendar.HOUR_OF_DAY), hourOf(alarm.getTriggerAtMs()));

        // The alarm goes off: its broadcast reaches AlarmReceiver, which notifies and re-arms.
        alarms.fireAlarm(alarm);
        // Idling the main looper delivers the fired alarm's broadcast, so the receiver's
        // notification and re-arm exist before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Notification shown = Shadows.shadowOf(notificationManager).getNotification(1);
        assertNotNull(shown);
        assertEquals("Daily boss", Shadows.shadowOf(shown).getContentText().toString());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        // A daily re-arm is due 24 × 60 × 60 × 1000 = 86,400,000 ms from now, and up to 60,000 ms
        // of drift is allowed.
        long inADay = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
        assertTrue(Math.abs(next.getTriggerAtMs() - inADay) < 60 * 1000);

        // The game clears its reminders: the notification and the re-armed alarm go.
        NotificationUtil.clearAllNotifyMsg(activity);
        assertEquals(0, Shadows.shadowOf(notificationManager).size());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void weeklyAlarmIsSetOnItsWeekday() throws Exception {
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // A weekly reminder ("repeatType" 2): "date" is MMddHHmm with the weekday (3, Wednesday) as dd.
        NotificationUtil.notifyByAlarm(activity, "{\"news\":\"Guild raid\",\"date\":\"00031830\",\"repeatType\":2}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Calendar.WEDNESDAY matches the 3 in the dd slot, and HOUR_OF_DAY 18 comes from the HH
        // slot.
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        NotificationUtil.clearAllNotifyMsg(activity);
    }

    @Test
    public void serviceShowsAStoredNotification() throws Exception {
        // The looping "keep alive" sound: Robolectric's player needs to be told the clip's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The service scans once a minute, a minute after it starts: start it away from the end of a minute.
        while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
            Thread.sleep(500);
        }
        Robolectric.buildService(NotificationService.class).create().get();
        // The game stores a one-shot entry due at the minute of the first scan.
        Date due = new Date(System.currentTimeMillis() + 60 * 1000);
        // MMddHHmm drops the seconds, so the entry matches anywhere within its due minute.
        String date = new SimpleDateFormat("MMddHHmm").format(due);
        NotificationService.showNotification("{\"news\":\"Guild war\",\"date\":\"" + date + "\",\"repeatType\":\"0\"}");

        // The wait covers 60 s until the first scan plus 15 s of slack, polling every 200 ms over
        // all shown notifications.
        long end = System.currentTimeMillis() + 75 * 1000;
        Notification shown = null;
        while (shown == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            for (Notification n : Shadows.shadowOf(notificationManager).getAllNotifications()) {
                CharSequence text = Shadows.shadowOf(n).getContentText();
                if (text != null && "Guild war".equals(text.toString())) {
                    shown = n;
                }
            }
        }
        assertNotNull(shown);
        assertEquals("notice", shown.getChannelId());
        // A one-shot entry is removed once shown.
        Thread.sleep(200);
        assertEquals("", NotificationService.getPushInfo("PUSH_KEY1"));
    }

    @Test
    public void pickedImageComesBackToTheGameCropped() throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Cancelling the launcher's own pending request for a result first means the next
        // getNextStartedActivityForResult returns only this test's requests.
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // An 800x600 source that is not square, so the 500x500 check below shows the crop, not the
        // source size.
        Uri photo = Uri.fromFile(writePhoto(800, 600));

        // The game opens the album (request 100); the album hands back the picked photo.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(pick, UnityPlayerActivity.START_ALBUM_REQUESTCODE);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // The crop screen opens on it; OK saves the 500x500 square.
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UpLoadImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the crop screen is built here from
        // the captured intent, and its result is fed back to the launcher by hand.
        UpLoadImageActivity crop = Robolectric.buildActivity(UpLoadImageActivity.class, cropIntent).setup().get();
        buttonWithText(crop.findViewById(android.R.id.content), "OK").performClick();
        assertTrue(crop.isFinishing());
        ShadowActivity cropShadow = Shadows.shadowOf(crop);
        shadow.receiveResult(cropIntent, cropShadow.getResultCode(), cropShadow.getResultIntent());

        // The crop screen returns the saved path under "crop_image", and the launcher forwards
        // exactly that path to the game.
        String path = cropShadow.getResultIntent().getStringExtra("crop_image");
        assertEquals("AndroidHelper", UnityPlayer.lastGameObject);
        assertEquals("OnPhotoBePickedUp", UnityPlayer.lastMethodName);
        assertEquals(path, UnityPlayer.lastMessage);
        // The saved head.jpg in the files directory is 500x500, whatever the 800x600 source was.
        Bitmap head = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "head.jpg").getPath());
        assertEquals(500, head.getWidth());
        assertEquals(500, head.getHeight());
    }

    @Test
    public void cancelledCropTellsTheGameNothing() throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(pick, UnityPlayerActivity.START_ALBUM_REQUESTCODE);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePhoto(300, 300))));

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        UpLoadImageActivity crop = Robolectric.buildActivity(UpLoadImageActivity.class, cropIntent).setup().get();
        // Cancel must leave RESULT_CANCELED, and the launcher then sends the game nothing and
        // writes no head.jpg.
        buttonWithText(crop.findViewById(android.R.id.content), "Cancel").performClick();
        ShadowActivity cropShadow = Shadows.shadowOf(crop);
        assertEquals(Activity.RESULT_CANCELED, cropShadow.getResultCode());
        shadow.receiveResult(cropIntent, cropShadow.getResultCode(), cropShadow.getResultIntent());

        assertNull(UnityPlayer.lastMethodName);
        assertFalse(new File(activity.getFilesDir(), "head.jpg").exists());
    }

    @Test
    public void screenRecordingIsSavedAndRegistered() throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The game asks for the screen-capture consent (request 15001); the user agrees.
        Intent consent = SDKService.instance.mediaProjectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(consent, 15001);
        Bundle granted = new Bundle();
        FakeProjection projection = new FakeProjection();
        // The platform's MediaProjectionManager reads the projection binder from this extra of the
        // result intent, so the fake stands in for the system's projection.
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        shadow.receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(granted));

        // The activity hands the consent to the recorder service, which records in the foreground.
        Intent start = shadow.getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers the captured intent with no flags and start id 1, as the
        // system would after the activity's startService.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1).get();
        assertTrue(service.isRecording);
        assertNotNull(Shadows.shadowOf(service).getLastForegroundNotification());

        // The game stops it: the projection ends and the MP4 is registered in the media store.
        ScreenRecorderService.instance.stopScreenRecord();
        assertFalse(service.isRecording);
        // stopped is set only by FakeProjection.stop, so it shows the recorder ended the
        // projection when it stopped.
        assertTrue(projection.stopped);
        String file = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The MP4 has to land under SDKService's save directory and be scanned with the video/mp4
        // type to count as registered.
        assertTrue(file.startsWith(SDKService.instance.getSaveDirectory()) && file.endsWith(".mp4"));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("video/mp4"));

        // The system restarts the killed sticky service without an intent: nothing records.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertFalse(service.isRecording);
    }

    /** The projection a device's consent screen hands back, as far as the recorder uses it. */
    private static class FakeProjection extends IMediaProjection.Stub {
        boolean stopped;

        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() { stopped = true; }
        @Override public boolean canProjectAudio() { return true; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }

    @Test
    public void permissionRefusedForGoodPointsToTheSettings() {
        // The game asks for the microphone and the camera; the system answers both refused, the
        // microphone still open to asking, the camera refused for good.
        activity.CheckMyPerssion(Manifest.permission.RECORD_AUDIO);
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Shadows.shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // Request code 1000, with both permissions denied, is the answer the system gives to the
        // launcher's request.
        activity.onRequestPermissionsResult(1000,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("OnSougouSpeechCancel", UnityPlayer.lastMethodName);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.zx_permission_set_camera), Shadows.shadowOf(dialog).getMessage().toString());
        // Draining the started activities leaves only the intent the dialog's button starts for
        // the checks below.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // the permission requests made so far
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted before the started activity is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must open on this app's own details page, named by a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /**
     * Writes a solid blue PNG of the given size to the cache directory, replacing any earlier
     * "picked.png". PNG is lossless, so the quality of 100 has no effect.
     */
    private File writePhoto(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Reads the hour in the default time zone, the same zone the scheduling test formats its time
     * in.
     */
    private static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Searches the view tree depth first and returns the first button in child order whose text
     * equals the given text as characters. It returns null when no button in the tree shows that
     * text.
     */
    private static Button buttonWithText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
