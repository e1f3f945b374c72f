/*
 * Meets the CameraBase contract without touching camera hardware: it always reports front-facing,
 * and start, toggle, close and release do nothing, so no size, frame or error events are produced.
 */
package com.selmelia.sessionroommodule.StreamPublish.Camera;

import android.content.Context;
import android.view.SurfaceView;

public class CameraAR extends CameraBase {
  private static final String TAG = CameraAR.class.getSimpleName();

  public CameraAR(Context ctx, SurfaceView surfaceView) {
    super(ctx, surfaceView.getHolder());
  }

  public boolean isFacingFront() {
    return true;
  }

  public void start() {

  }

  public void toggle() {

  }

  public void close() {

  }

  public void release() {
  }
}
