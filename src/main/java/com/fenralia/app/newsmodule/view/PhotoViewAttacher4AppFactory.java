/*
 * Attaching switches the ImageView to matrix scaling and registers this as its touch and layout
 * listener. A pinch multiplies the supplementary matrix around the fingers' focus, and a
 * one-finger move goes to onDrag. A size change refits the base matrix, which also clears the
 * supplementary one. Every change ends in applyMatrix, which sets base then supplementary as the
 * view's image matrix.
 */
package com.fenralia.app.newsmodule.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag and pinch zoom of an ImageView by a matrix: the base matrix fits the drawable (by default
 * centred inside the view), the supplementary matrix holds the user's drags and zooms.
 */
public class PhotoViewAttacher4AppFactory implements View.OnTouchListener, View.OnLayoutChangeListener {
    protected final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ImageView mImageView;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public PhotoViewAttacher4AppFactory(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mSuppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /** Fits the current drawable again. */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    protected void updateBaseMatrix(Drawable d) {
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float viewWidth = mImageView.getWidth(), viewHeight = mImageView.getHeight();
        // Example: a 2000x1000 drawable in a 1080x1920 view gives scale min(0.54, 1.92) = 0.54, so
        // it shows at 1080x540 and is moved down by (1920 - 540) / 2 = 690. Before the first
        // layout the view is 0x0 and the scale is 0, until onLayoutChange fits it again.
        float scale = Math.min(viewWidth / d.getIntrinsicWidth(), viewHeight / d.getIntrinsicHeight());
        mBaseMatrix.reset();
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2F, (viewHeight - d.getIntrinsicHeight() * scale) / 2F);
        // Refitting drops the user's zoom and drag.
        resetMatrix();
    }

    protected void resetMatrix() {
        mSuppMatrix.reset();
        applyMatrix();
    }

    /**
     * Moves the image, which keeps covering the view: it stops at its edges, and stays centred on
     * an axis where it is no larger than the view.
     */
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix().mapRect(shown);
            // The correction is worked out from where the drawable lands after the move and
            // applied as a second translation.
            mSuppMatrix.postTranslate(back(shown.left, shown.right, mImageView.getWidth()), back(shown.top, shown.bottom, mImageView.getHeight()));
        }
        applyMatrix();
    }

    /** The shift that brings the image's span [start, end] back over the view's [0, size]. */
    private static float back(float start, float end, float size) {
        // Example with size 1080: the span [-100, 900] fits, so it shifts by (1080 - 900 + 100) /
        // 2 = 140 to [40, 1040]. A wider span [50, 2050] shifts by -50, and [-1500, 500] shifts by
        // 580 to end at 1080.
        if (end - start <= size) return (size - end - start) / 2;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }

    /** The base matrix followed by the user's drags and zooms. */
    private Matrix drawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void applyMatrix() {
        mImageView.setImageMatrix(drawMatrix());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The detector is fed every event so it can track pointers going down and up.
        scaleDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            onDrag(ev.getX() - lastX, ev.getY() - lastY);
        }
        // Saved on every event, including the down event, so the first move is measured from where
        // the finger landed.
        lastX = ev.getX();
        lastY = ev.getY();
        // Returning true consumes every event, so the view's own onTouchEvent never runs.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits; a view that merely moves keeps the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update();
    }
}
