/*
 * Bridges game calls to the platform SDK and records the screen. init must come first: it stores
 * the activity, publishes this object in the static instance, starts PlatformHelper, and reads the
 * display metrics and the projection manager. Recording then needs setConfig for the virtual
 * display's size, plus a MediaProjection assigned to the public field. startRecord then builds a
 * recorder that writes an MP4 into the Movies folder. The role methods parse a JSON argument and
 * report it through GlobalSDKGamePlatform. Every bridge method answers an empty string.
 */
package com.wm.shh.zx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wellevia.global.core.GlobalSDKGamePlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * The game-side bridge, created by UnityPlayerActivity: it sets up PlatformHelper for the game's
 * jniCall queries, answers the bridge calls PlatformHelper forwards (shop pages, role events), and
 * holds the screen metrics and MediaProjection used to record the screen. The last created
 * instance is kept in {@link #instance}.
 */
public class SDKService {
    private static final String TAG = "SDKService";

    /**
     * Set in init, not in the constructor, so it stays null until init runs and then refers to the
     * last initialised service.
     */
    public static SDKService instance;

    /**
     * Filled in init; the real metrics include the areas covered by system bars.
     */
    public DisplayMetrics metrics;
    public MediaProjectionManager mediaProjectionManager;
    public MediaProjection mediaProjection;

    private Activity activity;
    /**
     * These stay zero until setConfig runs; startRecord passes them to createVirtualDisplay
     * unchanged.
     */
    private int recordWidth;
    private int recordHeight;
    private int recordDpi;
    /**
     * Created on the first startRecord and reused later through reset.
     */
    private MediaRecorder mediaRecorder;
    /**
     * The display that feeds the recorder's surface; it is released before each new recording.
     */
    private VirtualDisplay virtualDisplay;

    /**
     * Must run before the game calls PlatformHelper. Reads the real display metrics, which the
     * recorder sizes its virtual display from.
     */
    public void init(Activity activity) {
        this.activity = activity;
        instance = this;
        PlatformHelper.getInstance().init(activity);
        metrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas, unlike getMetrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Size and density of the virtual display that startRecord renders into.
     */
    public void setConfig(int width, int height, int dpi) {
        this.recordWidth = width;
        this.recordHeight = height;
        this.recordDpi = dpi;
    }

    /**
     * Records screen and microphone to getSaveDirectory() + "<ms>.mp4" through the projection set
     * in {@link #mediaProjection}; used below API 29, where no foreground service is needed.
     */
    public void startRecord() {
        // Without a projection there is nothing to capture, so the call returns and leaves the
        // recorder untouched.
        if (mediaProjection == null) {
            Log.e(TAG, "startRecord mediaProjection is null");
            return;
        }
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            // On later recordings the old virtual display is released and the recorder is reset to
            // idle, so it can be configured again from scratch.
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            mediaRecorder.reset();
        }
        // Same setter order as ScreenRecorderService: sources, format, file and encoders, prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // File names are the current time in milliseconds, so consecutive recordings do not
        // overwrite each other.
        mediaRecorder.setOutputFile(getSaveDirectory() + System.currentTimeMillis() + ".mp4");
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        Point size = GetActivityRealSize();
        // Encoded frames take the display's full pixel size in its current rotation, for example
        // 1080x2400 for a portrait screen of that size.
        mediaRecorder.setVideoSize(size.x, size.y);
        mediaRecorder.setVideoFrameRate(30);
        try {
            // If prepare fails, no virtual display is created, and the next call resets the
            // recorder before configuring it again.
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "startRecord prepare failed", e);
            return;
        }
        // The virtual display mirrors the screen into the recorder's surface, which exists only
        // after prepare; no callback or handler is passed.
        virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", recordWidth, recordHeight, recordDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        // The recorder starts only after the display is attached to its surface.
        mediaRecorder.start();
    }

    /**
     * The public Movies folder, created if needed, ending with a separator so a file name can be
     * appended directly.
     */
    public String getSaveDirectory() {
        // The shared Movies folder on external storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: a Movies folder at ".../Movies" gives ".../Movies/".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The full display size in pixels, system bars included.
     */
    public Point GetActivityRealSize() {
        Point point = new Point();
        // Reads from the stored activity, so init must run first; the point is in pixels for the
        // current rotation.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * This platform has no cash-box page, so nothing opens; like the other channel-only bridge
     * calls of PlatformHelper it answers "".
     */
    public String ShowCashBox(String param) {
        Log.d(TAG, "ShowCashBox not supported on this platform");
        return "";
    }

    /**
     * This platform has no featured (jingxuan) page, so nothing opens and it answers "".
     */
    public String ShowJingXuan(String param) {
        Log.d(TAG, "ShowJingXuan not supported on this platform");
        return "";
    }

    /**
     * A role entered the game: reported as the SDK's role login. param is a JSON object with the
     * fields of trackEventRoleLogin: roleId, serverId, vip, level, ip, port (missing ones are "").
     */
    public String roleEnterGame(String param) {
        // An empty or malformed param is logged by parseRole and nothing is reported; the answer
        // is "" either way.
        JSONObject role = parseRole(param);
        if (role != null) {
            // optString gives "" for missing keys and the string form of numbers, so {"roleId":7}
            // reports roleId "7".
            GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(activity, role.optString("roleId"),
                    role.optString("serverId"), role.optString("vip"), role.optString("level"),
                    role.optString("ip"), role.optString("port"));
        }
        return "";
    }

    /**
     * A role was created: reported as the SDK's role creation, with the same JSON fields as
     * roleEnterGame.
     */
    public String onRoleCreate(String param) {
        JSONObject role = parseRole(param);
        // Same parsing and field mapping as roleEnterGame, only the tracking call differs.
        if (role != null) {
            GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(activity, role.optString("roleId"),
                    role.optString("serverId"), role.optString("vip"), role.optString("level"),
                    role.optString("ip"), role.optString("port"));
        }
        return "";
    }

    /**
     * The SDK reports the account login itself when it signs the player in, so there is nothing
     * more to forward; the call is only logged.
     */
    public String onAccountLogin(String param) {
        Log.d(TAG, "onAccountLogin " + param);
        return "";
    }

    private JSONObject parseRole(String param) {
        // null and "" both count as empty.
        if (TextUtils.isEmpty(param)) {
            Log.e(TAG, "role param is empty");
            return null;
        }
        try {
            // Only a JSON object is accepted; an array or plain value throws and is logged.
            return new JSONObject(param);
        } catch (JSONException e) {
            Log.e(TAG, "role param is not JSON: " + param);
            return null;
        }
    }
}
