/*
 * Hosts the Unity player view as the launch activity and connects it to Android services. onCreate
 * registers a battery-level receiver, closes a duplicate launcher instance, starts the SDK
 * service, builds the UnityPlayer view and asks for runtime permissions. Lifecycle, focus,
 * configuration and input callbacks are forwarded to the player. Photo picking runs through
 * onActivityResult: album or camera results go to a crop screen, and its result (or an uncropped
 * pick) is scaled, saved as TMP_PATH in internal storage and reported to Unity. Permission
 * requests and their results share MY_PERMISSION_REQUEST_CODE and mPermissionMap, which supplies
 * the rationale and settings texts for each permission.
 */
package com.tortatix.pwim;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.brimemex.pwmru.R;
import com.unity3d.player.UnityPlayer;
import com.tortatix.pwim.ScreenRecorder.ScreenRecorderService;
import com.tortatix.pwim.qcloud.image.UpLoadImageActivity;
import com.wm.shh.zx.PlatformHelper;
import com.wm.shh.zx.SDKService;
import com.wellevia.global.core.GlobalSDKGamePlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityPlayerActivity extends Activity {

    /**
     * Null until onCreate passes the task-root check; every forwarding method tests it, so an
     * instance that finished early falls back to default Activity handling.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Set in onCreate and cleared in onDestroy after unregistering; null means nothing is
     * registered.
     */
    private BatteryReceiver receiver = null;
    private String TAG = "UnityPlayerActivity";
    private int mGameServerId = 1;
    private String mGameRoleId = "roleId";

    private Button login;
    private Button logout;
    private Button showUserInfo;
    private Button pay;
    private Button init;
    private Button createUser;
    private Button enterServer;
    private TextView showInfo;
    private Context mContext;
    /**
     * Built in initView from mContext with a single OK button.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.e(TAG, "onCreate!!!!!");
        Log.e(TAG, "InitMyActivity");
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // Window features must be requested before any content is set, which setContentView does
        // later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        Log.e(TAG, "InitMyActivity02");
        Log.e(TAG, "InitMyActivity04");
        receiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered before the task-root check, so it is also registered on the path that
        // finishes early and returns; onDestroy unregisters it on both paths.
        registerReceiver(receiver, filter);

        // When the launcher starts the app while its task already holds activities, a second copy
        // would be created here; finishing it returns the user to the existing task. The receiver
        // stays registered on this path.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        Log.e(TAG, "InitMyActivity05");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        getWindow().setFormat(PixelFormat.RGBX_8888);
        Log.e(TAG, "InitMyActivity06");
        SDKService service = new SDKService();
        Log.e(TAG, "InitMyActivity07");
        service.init(UnityPlayerActivity.this);

        // mContext must be set before initView, which builds the dialog from it.
        mContext = this;
        mUnityPlayer = new UnityPlayer(this);

        // The player view becomes the whole content and takes focus so key events reach it.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        initView();

        InitPermission();

        Log.e(TAG, "InitMyActivity08");

        //初始化
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        Log.e(TAG, "InitMyActivity09");
    }

    private void initView()
    {

        mAlertDialog = new AlertDialog.Builder(mContext).setPositiveButton("OK", null).create();
        // From API 28, lets the window draw into the display cutout on the short edges, so the
        // game fills notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {    // Android 9.0 适配 交互
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * file URIs give their path directly; any other scheme is resolved by querying the DATA
     * column. Returns null only when that query throws FileNotFoundException.
     */
    public String getFilePath(Uri uri){
        try {
            if (uri.getScheme().equals("file")) {
                return uri.getPath();
            } else {
                return getFilePathByUri(uri);
            }
        }catch (FileNotFoundException e){
            return null;
        }
    }

    private String getFilePathByUri(Uri uri) throws FileNotFoundException {
        // Reads the DATA column of the first row, which holds a filesystem path for media store
        // items.
        Cursor actualimagecursor = getContentResolver().query(uri, null, null, null, null);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actualimagecursor
                .getColumnIndex(MediaStore.Images.Media.DATA));
        return img_path;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    Intent intent)
    {
        // The game platform SDK sees every result, including cancelled ones, before the checks
        // below.
        GlobalSDKGamePlatform.getInstance().onActivityResult(this, requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result, such as a cancelled picker, ends handling here, so the cases below
        // run only for RESULT_OK.
        if (resultCode != RESULT_OK){
            Log.e(TAG,"unityplayeractivity resultCode != RESULT_OK");
            return;
        }

        Log.e(TAG,"unityplayeractivity requestCode = "+requestCode);

        // Request codes come from the constants further down: 100 album, 200 camera, 300 crop, 400
        // uncropped pick, and 15001 for the screen-recording request.
        switch (requestCode){
            case START_ALBUM_REQUESTCODE:
                // The album result carries a URI; both its resolved path and the URI go to the
                // crop screen.
                startCropImageActivity(getFilePath(intent.getData()), intent.getData());
                break;
            case CAMERA_WITH_DATA:
                // The camera capture is read from TMP_PATH in the internal files directory, so the
                // crop screen gets that path and no URI.
                startCropImageActivity(getApplicationContext().getFilesDir().getAbsolutePath()+"/"+TMP_PATH, null);
                break;
            case CROP_RESULT_CODE:
                // The crop screen returns its output path in the "crop_image" extra; the image is
                // copied to TMP_PATH, then the crop path itself is sent to the AndroidHelper
                // object in Unity.
                String uploadPath = intent.getStringExtra("crop_image");
                Bitmap photo = BitmapFactory.decodeFile(uploadPath);
                saveBitmap(photo);
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", uploadPath);
                break;
            case NOT_CROP_RESULT_CODE:
                String absolutePath = getFilePath(intent.getData());
                intent.getStringExtra(absolutePath);
                Bitmap photo2 = BitmapFactory.decodeFile(absolutePath);
                // Unity is told only when the file decodes to a bitmap.
                if (photo2 != null) {
                    saveBitmap(photo2);
                    UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", absolutePath);
                }
                break;
            case 15001:
                SDKService.instance.setConfig(SDKService.instance.metrics.widthPixels,
                        SDKService.instance.metrics.heightPixels,
                        SDKService.instance.metrics.densityDpi);

                // From Android 10, a media projection must be obtained inside a foreground
                // service, so the consent result code and data intent are handed to
                // ScreenRecorderService; on older releases the projection is created and recording
                // started right here.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    Log.e(TAG,"unityplayeractivity startForegroundService begin");
                    Intent intent2 = new Intent(this,
                            ScreenRecorderService.class);
                    intent2.putExtra("code", resultCode);
                    intent2.putExtra("data", intent);
                    startForegroundService(intent2);
                    Log.e(TAG,"unityplayeractivity startForegroundService end");
                } else {
                    SDKService.instance.mediaProjection = SDKService.instance.mediaProjectionManager.getMediaProjection(resultCode, intent);
                    SDKService.instance.startRecord();
                }
                break;
            default:
                break;
        }
    }
    //权限申请回调
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips empty or mismatched arrays, which the system delivers when a request is
        // interrupted.
        if(permissions.length > 0 && grantResults.length == permissions.length)
        {
            switch(requestCode)
            {
                case MY_PERMISSION_REQUEST_CODE:
                    for(int i=0;i<permissions.length;i++)
                    {
                        Log.d(TAG, "onRequestPermissionsResult: " + permissions[i].toString() + " res: " + grantResults[i]);
                        // Any RECORD_AUDIO result, granted or not, tells the PlatformListener
                        // object in Unity to cancel speech input.
                        if(permissions[i].equals(Manifest.permission.RECORD_AUDIO)){
                            UnityPlayer.UnitySendMessage("PlatformListener", "OnSougouSpeechCancel", "");
                        }
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            // Each entry is judged by its own "don't ask again" state; the first
                            // commit checked permissions[0] for every entry.
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                            {
                                //用户拒绝，并且已经勾选不再提示了
                                String setStr = getResources().getString(R.string.zx_permission_set_common);
                                // A permission with no entry in mPermissionMap ends the whole loop
                                // with no dialog, so later entries in the same result are not
                                // checked.
                                if(!mPermissionMap.containsKey(permissions[i])) {
                                    return;
                                }
                                // Index 1 holds the text that points the user to system settings;
                                // index 0 is the rationale used by CheckMyPerssion.
                                setStr = mPermissionMap.get(permissions[i])[1];
                                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle(R.string.zx_permission_errortip);
                                builder.setMessage(setStr);
                                // Opens this app's system settings page in a new task, outside
                                // history and recents, since after "don't ask again" the
                                // permission can only be granted there.
                                builder.setPositiveButton(R.string.zx_permission_setting, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Request codes read by onActivityResult; they must stay distinct from each other and from
     * 15001.
     */
    public static final int CAMERA_WITH_DATA = 200; //相机
    public static final int START_ALBUM_REQUESTCODE = 100;
    public static final int NOT_CROP_RESULT_CODE = 400;
    private static final int CROP_RESULT_CODE = 300;

    /**
     * File name under getFilesDir() shared by the camera path and saveBitmap, so each saved photo
     * replaces the previous one.
     */
    public static String TMP_PATH = "head.jpg";

    /**
     * 将bitmap保存为图片到本地目录
     *
     * @param photo
     */
    public void saveBitmap(Bitmap photo) {
        Log.e("--------", "保存图片" + ((Activity) this).getFilesDir().getAbsolutePath());
        // A null bitmap, such as one from a file that failed to decode, is only logged and nothing
        // is written.
        if (null == photo) {
            Log.e("--------", "photo == null");
            return;
        }

        File appDir = new File(((Activity) this).getFilesDir().getAbsolutePath(), TMP_PATH);
        if (appDir.exists()) {
            appDir.delete();
        }


        try {
            FileOutputStream ostream = new FileOutputStream(appDir);
            // Always scaled to 500x500 with filtering regardless of aspect ratio, so a 1000x2000
            // image becomes 500x500; PNG is lossless, so the quality value 100 has no effect.
            photo = Bitmap.createScaledBitmap(photo, 500,500, true);
            photo.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCropImageActivity(String raw_path, Uri uri)
    {
        // The cropped result comes back to onActivityResult under CROP_RESULT_CODE.
        UpLoadImageActivity.startActivity(this, raw_path, uri, CROP_RESULT_CODE);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // On returning from the background, the SDK is notified and PlatformHelper reads the
        // screen brightness.
        GlobalSDKGamePlatform.getInstance().onRestart(this);
        PlatformHelper.getInstance().getBrightness();
    }

    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        // Sent before any teardown, so receivers hear it while the Unity player is still running.
        sendBroadcast(new Intent("com.tortatix.pwim.destroy"));
        // The battery receiver is unregistered here, so it does not leak the activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // mUnityPlayer is null when onCreate finished early, so the check avoids a
        // NullPointerException on that path.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
        super.onDestroy();
        // The platform SDK is notified after the framework's own destroy handling.
        GlobalSDKGamePlatform.getInstance().onDestroy(this);
    }

    // Pause Unity
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null) {
            // Pauses the Unity player while the activity is not in the foreground; onResume
            // resumes it.
            mUnityPlayer.pause();
        }
    }

    // Resume Unity
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Before the player exists, keys get default handling.
        if(null == mUnityPlayer)
        {
            return super.dispatchKeyEvent(event);
        }
        // Only ACTION_MULTIPLE events (repeated keys or character strings) are injected here; down
        // and up events reach the player through onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)     { if(null == mUnityPlayer )return super.onKeyUp(keyCode, event); return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
        if (mUnityPlayer == null) return super.onKeyDown(keyCode, event);
        // Back is injected like every other key, so the activity never finishes on Back by itself
        // and Unity decides what Back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mUnityPlayer.injectEvent(event);
        }
        else {
            return mUnityPlayer.injectEvent(event);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)          { if(null == mUnityPlayer )return super.onTouchEvent(event);        return mUnityPlayer.injectEvent(event); }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event){ if(null == mUnityPlayer )return super.onGenericMotionEvent(event); return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * Returns the player view, or null before onCreate creates it.
     */
    public View getRootView(){
        return mUnityPlayer;
    }

    /**
     * Last battery level and scale from ACTION_BATTERY_CHANGED; both stay 0 until the first
     * broadcast. A percentage is current * 100 / total, so 45 of 100 gives 45; total is 0 before
     * then.
     */
    public static int current = 0;
    public static int total = 0;


    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last value at once
     * and the fields fill shortly after onCreate.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = intent.getExtras().getInt("level");// 获得当前电量
            total = intent.getExtras().getInt("scale");// 获得总电量
        }
    }



    //权限相关：
    void InitPermission(){
        // Runtime permissions exist from API 23; below that they are granted at install and
        // mPermissionMap stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //1.定义自己的需要申请权限集合和解释不给权限时弹出框提示语
        mPermissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,new String[]{getResources().getString(R.string.zx_permission_tip_store),getResources().getString(R.string.zx_permission_set_store)});
        mPermissionMap.put(Manifest.permission.RECORD_AUDIO,new String[]{getResources().getString(R.string.zx_permission_tip_audio),getResources().getString(R.string.zx_permission_set_audio)});
        mPermissionMap.put(Manifest.permission.CAMERA,new String[]{getResources().getString(R.string.zx_permission_tip_camera),getResources().getString(R.string.zx_permission_set_camera)});

        List<String> permissionList = new ArrayList<>();
        // zx_type must be an integer string; a value of 1 skips the storage, audio and camera
        // requests. On API 33 and above the storage pair is dropped and POST_NOTIFICATIONS added,
        // so zx_type 0 on API 34 asks for RECORD_AUDIO, CAMERA and POST_NOTIFICATIONS.
        if(!(Integer.valueOf(getResources().getString(R.string.zx_type)) ==  1)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        CheckMyPerssions(permissionList);
    }
    void CheckMyPerssions(List<String> permissionList)
    {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }

        if(permissionList.isEmpty())
        {
            return;
        }
        // Only permissions not yet granted are requested, all in one batch, so a list that is
        // already fully granted produces no callback.
        List<String> mPermissionList = new ArrayList<>();
        for(int i=0; i<permissionList.size();i++)
        {
            if(ContextCompat.checkSelfPermission(this,permissionList.get(i)) != PackageManager.PERMISSION_GRANTED)
            {
                mPermissionList.add(permissionList.get(i));
            }
        }
        if(!mPermissionList.isEmpty())
        {
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSION_REQUEST_CODE);
        }
    }
    //用于其他单独权限检查，每个不同权限需要在mPermissionMap中加入键值对
    //参数permissionName：权限类型
    //返回：当前权利是否申请成功
    public boolean CheckMyPerssion(String permissionName)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        String[] permissionStr = new String[]{permissionName};
        // WRITE_EXTERNAL_STORAGE is requested together with READ_EXTERNAL_STORAGE, but only WRITE
        // decides the grant state below.
        if(permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            permissionStr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if(ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED)
        {
            // If the user denied once without "don't ask again", a rationale dialog using index 0
            // of the map comes before the request; a permission missing from the map returns false
            // with no dialog and no request.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,permissionName))
            {
                String tip = getResources().getString(R.string.zx_permission_tip_common);
                if(!mPermissionMap.containsKey(permissionName))
                {
                    return false;
                }
                tip = mPermissionMap.get(permissionName)[0];
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle(R.string.zx_permission_tip);
                builder.setMessage(tip);
                final String[] strPermissions = permissionStr;
                builder.setPositiveButton(R.string.zx_permission_allow, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ActivityCompat.requestPermissions(UnityPlayerActivity.this, strPermissions, MY_PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(R.string.zx_permission_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, permissionStr, MY_PERMISSION_REQUEST_CODE);
            }
            // Returns false whenever a request or dialog was started; the outcome arrives later in
            // onRequestPermissionsResult.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Shared by every request in this class, so onRequestPermissionsResult handles all of them in
     * one case.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 1000;
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Keyed by permission name; value[0] is the rationale text and value[1] the settings text.
     * Filled only by InitPermission.
     */
    Map<String,String[]> mPermissionMap = new HashMap<>();
}
