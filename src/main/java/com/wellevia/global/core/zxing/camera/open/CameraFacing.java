/*
 * Camera direction; the constant order mirrors Camera.CameraInfo.facing, so ordinals map onto it.
 */
package com.wellevia.global.core.zxing.camera.open;

/**
 * Which way a camera points, as reported by android.hardware.Camera.CameraInfo.facing.
 */
public enum CameraFacing {

  BACK,  // must be value 0, Camera.CameraInfo.CAMERA_FACING_BACK
  FRONT, // must be value 1, Camera.CameraInfo.CAMERA_FACING_FRONT

}
