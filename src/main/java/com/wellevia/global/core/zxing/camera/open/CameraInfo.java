/*
 * Immutable record tying an opened android.hardware.Camera to the id it was opened with, its
 * facing and an orientation value, all fixed in the constructor; getters expose camera, facing and
 * orientation, and the id appears only in toString.
 */
package com.wellevia.global.core.zxing.camera.open;

import android.hardware.Camera;

public final class CameraInfo {

  private final int cameraId;     // Android的相机id
  private final Camera camera;
  private final CameraFacing facing;    // 相机方向
  private final int orientation;

  public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
    this.cameraId = cameraId;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  public Camera getCamera() {
    return camera;
  }

  public CameraFacing getFacing() {
    return facing;
  }

  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    return "Camera #" + cameraId + " : " + facing + ','  + orientation;
  }

}
