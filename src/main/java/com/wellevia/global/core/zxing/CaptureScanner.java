/*
 * Opens the back camera once the fragment is resumed and the surface exists, whichever comes last,
 * and shows the preview on that surface. Each frame is asked for with a one-shot preview callback
 * and decoded on a HandlerThread. The next frame is requested on the main thread only after
 * decoding ends, so at most one frame is in flight. onPause closes the camera and quits the
 * thread, and onResume makes a new thread.
 */
package com.wellevia.global.core.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.zxing.camera.open.CameraFacing;
import com.wellevia.global.core.zxing.camera.open.CameraInfo;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera QR scanner for a fragment: shows the back camera's preview on a SurfaceView and decodes
 * preview frames one at a time on a background thread until the listener takes a result. The
 * host forwards its onCreate/onResume/onPause/onDestroy; the CAMERA permission must already be
 * granted.
 */
public class CaptureScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {

  private static final String TAG = "---CaptureScanner---";

  private final Fragment fragment;
  private final SurfaceView surfaceView;
  private final ViewfinderView viewfinderView;
  private final View torchView;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Given its hints in onCreate; after that, only decode() uses it.
   */
  private final MultiFormatReader reader = new MultiFormatReader();

  private ScanResultListener resultListener;
  private CameraInfo cameraInfo;
  private HandlerThread decodeThread;
  private Handler decodeHandler;
  /**
   * Set by the surface callbacks; together with resumed it decides when openCamera runs.
   */
  private boolean hasSurface;
  private boolean resumed;
  private boolean torchOn;
  /**
   * Copied into each decode task when a frame arrives, so decode() never reads these fields.
   */
  private int previewWidth;
  private int previewHeight;
  /**
   * Cleared once the listener has taken a result, so no more frames are asked for.
   */
  private volatile boolean scanning;

  public CaptureScanner(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
    this.fragment = fragment;
    this.surfaceView = surfaceView;
    this.viewfinderView = viewfinderView;
    this.torchView = torchView;
  }

  public void setResultListener(ScanResultListener listener) {
    this.resultListener = listener;
  }

  public void onCreate() {
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    // Limited to QR_CODE, so other barcode formats in view are never reported.
    hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
    reader.setHints(hints);
    surfaceView.getHolder().addCallback(this);
    if (torchView != null) {
      torchView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setTorch(!torchOn);
        }
      });
    }
  }

  public void onResume() {
    resumed = true;
    // Every resume starts scanning again, even after a result stopped it.
    scanning = true;
    // A fresh thread each time, because onPause quits the previous one and a thread cannot be
    // started twice.
    decodeThread = new HandlerThread("qr-decode");
    decodeThread.start();
    decodeHandler = new Handler(decodeThread.getLooper());
    // Before the surface exists the camera is opened from surfaceCreated.
    if (hasSurface) {
      openCamera(surfaceView.getHolder());
    }
    if (viewfinderView != null) {
      viewfinderView.invalidate();
    }
  }

  public void onPause() {
    resumed = false;
    closeCamera();
    if (decodeThread != null) {
      // quit() drops decode tasks that have not yet run.
      decodeThread.quit();
      decodeThread = null;
      decodeHandler = null;
    }
  }

  public void onDestroy() {
    surfaceView.getHolder().removeCallback(this);
    // This does nothing if onPause already closed the camera, since cameraInfo is then null.
    closeCamera();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;
      if (resumed) {
        openCamera(holder);
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The camera stays open here; only onPause or onDestroy closes it.
    hasSurface = false;
  }

  private void openCamera(SurfaceHolder holder) {
    // cameraInfo is non-null exactly while a camera is open, so a second call does nothing.
    if (cameraInfo != null) {
      return;
    }
    Camera camera = null;
    try {
      // Camera 0 is used when no back-facing camera is found.
      int cameraId = 0;
      Camera.CameraInfo info = new Camera.CameraInfo();
      for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
        Camera.getCameraInfo(i, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          cameraId = i;
          break;
        }
      }
      // Read again so that info describes the chosen camera, even when the loop ended on another
      // camera.
      Camera.getCameraInfo(cameraId, info);
      camera = Camera.open(cameraId);
      // values() is indexed by the platform facing value, 0 for back and 1 for front, so the
      // enum's order must match.
      cameraInfo = new CameraInfo(cameraId, camera, CameraFacing.values()[info.facing], info.orientation);
      LogUtils.debug(TAG + "open " + cameraInfo);

      Camera.Parameters parameters = camera.getParameters();
      List<String> focusModes = parameters.getSupportedFocusModes();
      if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
      }
      camera.setParameters(parameters);
      // Read back after setParameters, since that is the size the preview frames will have.
      Camera.Size size = camera.getParameters().getPreviewSize();
      previewWidth = size.width;
      previewHeight = size.height;
      camera.setDisplayOrientation(displayOrientation(info));
      camera.setPreviewDisplay(holder);
      camera.startPreview();
      // The first frame request; every later one comes from decode().
      requestFrame();
    } catch (Exception e) {
      // No camera, no permission, or the camera is in use elsewhere.
      LogUtils.error(TAG + "open camera failed : " + e.getMessage());
      if (camera != null) {
        // The camera is released here, and cameraInfo is cleared below, so a later openCamera
        // tries again.
        camera.release();
      }
      cameraInfo = null;
    }
  }

  private void closeCamera() {
    if (cameraInfo != null) {
      Camera camera = cameraInfo.getCamera();
      cameraInfo = null;
      // The torch goes off with the camera, so the flag is reset to match.
      torchOn = false;
      // The pending one-shot callback is removed before the preview stops and the camera is
      // released.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      camera.release();
    }
  }

  /**
   * Rotation that makes the preview upright for the current display rotation.
   */
  private int displayOrientation(Camera.CameraInfo info) {
    int rotation = Surface.ROTATION_0;
    if (fragment.getActivity() != null) {
      rotation = fragment.getActivity().getWindowManager().getDefaultDisplay().getRotation();
    }
    // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so this is 0, 90, 180 or 270 degrees.
    int degrees = rotation * 90;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // A front camera is mirrored: orientation 270 at 90 degrees gives (360 - (270 + 90) % 360) %
      // 360 = 0.
      return (360 - (info.orientation + degrees) % 360) % 360;
    }
    // A back camera with orientation 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90.
    return (info.orientation - degrees + 360) % 360;
  }

  private void requestFrame() {
    if (cameraInfo != null && scanning) {
      // A one-shot callback delivers only the next frame and then removes itself, so frames stop
      // until this runs again.
      cameraInfo.getCamera().setOneShotPreviewCallback(this);
    }
  }

  @Override
  public void onPreviewFrame(final byte[] data, Camera camera) {
    // Read once; after onPause it is null, and the frame is dropped without another being
    // requested.
    final Handler handler = decodeHandler;
    if (data == null || handler == null || cameraInfo == null) {
      return;
    }
    final int width = previewWidth;
    final int height = previewHeight;
    handler.post(new Runnable() {
      @Override
      public void run() {
        decode(data, width, height);
      }
    });
  }

  /**
   * The preview frame is NV21: its first width*height bytes are the luminance plane ZXing needs.
   */
  private void decode(byte[] data, int width, int height) {
    Result result = null;
    try {
      // The full frame is used, with no crop and no mirror.
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
      result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (Exception e) {
      // No code in this frame.
      result = null;
    } finally {
      // Runs after every attempt, found or not, so no reader state carries over to the next frame.
      reader.reset();
    }
    // A listener that returns false keeps the scan going, and without a listener scanning never
    // stops on its own.
    if (result != null && resultListener != null && resultListener.onResultCallback(result.getText())) {
      // No frame is requested after this, so the preview keeps running but nothing more is decoded
      // until the next onResume.
      scanning = false;
      return;
    }
    // The next frame is requested on the main thread, where the camera is opened and closed.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        requestFrame();
      }
    });
  }

  private void setTorch(boolean on) {
    // No camera is open, e.g. before the surface exists, so the click is ignored.
    if (cameraInfo == null) {
      return;
    }
    try {
      Camera camera = cameraInfo.getCamera();
      Camera.Parameters parameters = camera.getParameters();
      List<String> flashModes = parameters.getSupportedFlashModes();
      String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
      // The mode is set only if the camera lists it; otherwise torchOn keeps its old value.
      if (flashModes != null && flashModes.contains(mode)) {
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        torchOn = on;
      }
    } catch (Exception e) {
      LogUtils.error(TAG + "torch failed : " + e.getMessage());
    }
  }
}
