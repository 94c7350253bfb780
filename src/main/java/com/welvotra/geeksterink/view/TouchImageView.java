/*
 * Draws the image through two matrices. The base matrix fits the drawable into the view, and the
 * zoom matrix holds the user's pinch and pan and is applied after it. Touch events go to a
 * ScaleGestureDetector for pinches and to a one-finger pan. Each change goes through applyMatrix,
 * which combines the two matrices, measures where the image lands and shifts the zoom so it stays
 * in bounds. resetZoom clears both matrices whenever the drawable or the view size changes.
 */
package com.welvotra.geeksterink.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom with two fingers and pan with one. The image starts fitted to the
 * view (centered) and can't be zoomed out past that, nor panned away from the view's edges.
 */
public class TouchImageView extends ImageView {

    /**
     * The limit is relative to the fitted size: 4 means four times the fitted image.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix mBaseMatrix;
    /**
     * Holds only uniform scales and translations in view coordinates, so its X scale is the
     * current zoom level.
     */
    private Matrix mZoomMatrix;
    private ScaleGestureDetector mScaleDetector;
    private final PointF mLastTouch = new PointF();

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mBaseMatrix = new Matrix();
        mZoomMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // Clamps the product to [1, MAX_ZOOM]. For example, zoom 3.5 times a scale factor
                // of 1.5 gives 5.25, which is clamped to 4, so factor = 4/3.5 ≈ 1.143 and the zoom
                // lands exactly on 4.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                // Scaling around the focus point keeps the spot between the fingers still on
                // screen.
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted again, because the old zoom and pan were measured against the
        // old image.
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base fit depends on the view size, so it is rebuilt after every layout change.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is up to date when the pan is
        // decided.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running, so the fingers of a pinch don't
                // also drag the image.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mZoomMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                    applyMatrix();
                }
                // Updated on every move, even when not panning, so the next pan delta is measured
                // from the latest position and not from a stale one.
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on panning from the finger that stays down
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // The action index is the finger that lifts; if it is 0, finger 1 is taken,
                // otherwise finger 0.
                mLastTouch.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Consuming every event keeps the later moves and ups of the gesture coming to this view.
        return true;
    }

    private void resetZoom() {
        if (mBaseMatrix == null) {
            // called by ImageView's constructor, before init
            return;
        }
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        mZoomMatrix.reset();
        // With no drawable, a drawable with no intrinsic size, or a view not yet laid out, the
        // base stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            // CENTER scales evenly until the whole image fits, then centres it. For example, an
            // 800x400 image in a 400x400 view becomes 400x200 with its top at 100.
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        // The zoom matrix was just reset, so the base matrix alone is the full image matrix.
        setImageMatrix(mBaseMatrix);
    }

    private float getZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Copied so that the base matrix itself is never changed.
        Matrix matrix = new Matrix(mBaseMatrix);
        // postConcat applies the zoom after the base, in view coordinates. These are the same
        // coordinates as the touch focus and pan deltas.
        matrix.postConcat(mZoomMatrix);
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The bounds become the image's rectangle on screen.
        matrix.mapRect(bounds);
        float dx = keepInside(bounds.left, bounds.right, getWidth());
        float dy = keepInside(bounds.top, bounds.bottom, getHeight());
        // The correction is also stored in the zoom matrix, so the next gesture starts from the
        // corrected position.
        mZoomMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * How far to move the image's [start, end] so it is centered when smaller than the view,
     * and leaves no gap at the view's edges when larger.
     */
    private static float keepInside(float start, float end, int viewSize) {
        // The image's size on screen along this axis.
        float size = end - start;
        if (size <= viewSize) {
            // For example, in a 400 view an image from 50 to 250 (size 200) moves by (400-200)/2 -
            // 50 = 50, so it starts at 100.
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            // A larger image starting at 30 leaves a gap on the left; it moves by -30 to close it.
            return -start;
        }
        if (end < viewSize) {
            // A larger image ending at 380 in a 400 view moves by +20 to close the gap at the end.
            return viewSize - end;
        }
        return 0;
    }
}
