/*
 * Overlays a mask bitmap on a face found in a camera frame, scaling it so the mask's eye spacing
 * matches the face's. load or the constructor supplies the source bitmap and the mask's left-eye
 * point. Each draw runs face detection, derives a scale and a left-eye position, and rebuilds the
 * scaled copy or moves the mask only when the change passes a threshold. mLock is shared by load,
 * clear and draw, so a clear on another thread cannot recycle bitmaps mid-draw.
 */
package com.selmelia.sessionroommodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;

public class ConsultantMask {
    private final Object mLock = new Object();
    private Point mMaskLeftEye;
    private Bitmap mSrcMaskBitmap;
    private Bitmap mDstMaskBitmap;
    /**
     * Zero means no scaled copy has been built yet, so the first positive scale always passes
     * isNeedResizing.
     */
    private float mScale = 0.0f;
    private Point mPos = new Point(0, 0);

    public ConsultantMask(String path, Point point) {
        mSrcMaskBitmap = BitmapFactory.decodeFile(path);
        mMaskLeftEye = point;
    }

    public void load(String path, Point point) {
        synchronized (mLock) {
            mSrcMaskBitmap = BitmapFactory.decodeFile(path);
            mMaskLeftEye = point;
        }
    }

    public void clear() {
        synchronized (mLock) {
            if (mSrcMaskBitmap != null) {
                mSrcMaskBitmap.recycle();
                mSrcMaskBitmap = null;
            }

            if (mDstMaskBitmap != null) {
                mDstMaskBitmap.recycle();
                mDstMaskBitmap = null;
            }

            // Resetting scale and position to zero makes the next draw after a load rebuild the
            // scaled copy and move the mask.
            mScale = 0.0f;
            mPos.x = 0;
            mPos.y = 0;
        }
    }

    public void release() {
        clear();
    }

    public void draw(Canvas c, Bitmap faceBitmap) {
        if (faceBitmap != null) {
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            FaceDetector fd = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), 1);
            int count = fd.findFaces(faceBitmap, faces);

            synchronized (mLock) {
                for (int i=0; i<count; i++) {
                    if (mSrcMaskBitmap == null) {
                        // A cleared mask ends the whole draw, leaving any remaining faces undrawn.
                        return;     // this means mask is cleared
                    }

                    PointF eyesMidPoint = new PointF();
                    faces[i].getMidPoint(eyesMidPoint);
                    float faceEyesDist = faces[i].eyesDistance();
                    Point eyeL = new Point();   // 眼珠離左側的距離
                    // The left eye is taken as half the eye distance left of the midpoint, on the
                    // same row.
                    eyeL.x = (int)(eyesMidPoint.x - faceEyesDist / 2);
                    eyeL.y = (int)eyesMidPoint.y;
                    // Assumes the mask's eyes sit mMaskLeftEye.x in from each side: a width of 400
                    // with x 120 gives 160, and a face eye distance of 80 then gives scale 0.5.
                    int maskEyesDist = mSrcMaskBitmap.getWidth() - mMaskLeftEye.x * 2;
                    float scale = faceEyesDist / maskEyesDist;
                    // Changes of 0.04 or less are ignored, so small jitter does not rebuild the
                    // scaled bitmap every frame.
                    if (isNeedResizing(scale)) {
                        mScale = scale;
                        int w = (int)(mSrcMaskBitmap.getWidth() * mScale);
                        int h = (int)(mSrcMaskBitmap.getHeight() * mScale);
                        mDstMaskBitmap = Bitmap.createScaledBitmap(mSrcMaskBitmap, w, h, true);
                    }

                    // The mask moves only when the eye shifts more than 8 pixels on either axis,
                    // which steadies it against detector noise.
                    if (isNeedMoving(eyeL)) {
                        mPos = eyeL;
                    }
                    // Subtracting the scaled eye offset puts the mask's eye on the face's eye:
                    // position (200,150), eye point (120,100) and scale 0.5 give left 140, top
                    // 100.
                    int l = mPos.x - (int)(mMaskLeftEye.x * mScale);
                    int t = mPos.y - (int)(mMaskLeftEye.y * mScale);

                    if (mDstMaskBitmap != null) {
                        c.drawBitmap(mDstMaskBitmap, l, t, null);
                    }
                }
            }
        }
    }

    /** 是否需要縮放 */
    private boolean isNeedResizing(float scale) {
        return  (scale > 0) && (Math.abs(mScale - scale) > 0.04);
    }

    /** 是否需要移動 */
    private boolean isNeedMoving(Point pos) {
        return Math.abs(mPos.x - pos.x) > 8 || Math.abs(mPos.y - pos.y) > 8;
    }
}
