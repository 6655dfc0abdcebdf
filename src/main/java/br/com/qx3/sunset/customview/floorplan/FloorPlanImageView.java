/*
 * Drives a matrix-scaled ImageView with two gesture detectors. The scale detector multiplies zoom
 * within 1..maxZoom, and the gesture detector pans on scroll and turns a single tap into a pixel
 * lookup. Each change to the shared matrix ends in applyMatrix, which clamps the translation and
 * copies the matrix to this view and to the shadow so the two stay aligned. resetZoom rebuilds the
 * fitted matrix when the drawable or the view size changes. A tap is mapped back through the
 * inverse matrix into the shadow bitmap's pixels.
 */
package br.com.qx3.sunset.customview.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import br.com.qx3.sunset.view.fragment.floorplan.TouchFloorPlanItem;

/**
 * Floor plan image fitted to the view, zoomed by pinch up to maxZoom and moved by drag. The shadow
 * view (the stands overlay, same size and place) follows the same matrix, and a tap reports the
 * overlay's color under the finger, which keys the stand.
 */
public class FloorPlanImageView extends ImageView {

    /**
     * A single Matrix object is handed to both views; zoom tracks its scale relative to the fitted
     * scale, where 1 is the whole plan fitted.
     */
    private Matrix matrix = new Matrix();
    /**
     * At the default of 1, pinch zoom is blocked until setMaxZoom raises it.
     */
    private float maxZoom = 1;
    private float zoom = 1;
    private ImageView shadow;
    private TouchFloorPlanItem performTouch;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public FloorPlanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays within 1..maxZoom. With zoom 2 and maxZoom 4, a
                // raw factor of 3 becomes 2 (4/2) and a raw factor of 0.3 becomes 0.5 (1/2).
                float factor = Math.max(1 / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scroll and tap
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the new one, so negating
                // them moves the plan with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                touchItem(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setPerformTouch(TouchFloorPlanItem performTouch) {
        this.performTouch = performTouch;
    }

    public void setShadow(ImageView shadow) {
        this.shadow = shadow;
        // The overlay lines up with the plan only while both views have the same size and
        // drawables of the same intrinsic size, because both use this one matrix.
        shadow.setScaleType(ScaleType.MATRIX);
        shadow.setImageMatrix(matrix);
    }

    /**
     * Back to the whole plan fitted and centred in the view.
     */
    public void resetZoom() {
        zoom = 1;
        matrix.reset();
        Drawable drawable = getDrawable();
        // While the view is unmeasured or the drawable has no intrinsic size, the matrix stays
        // identity; onSizeChanged calls this again once a size exists.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            // The smaller ratio makes the whole plan fit: a 2000x1000 plan in a 1000x800 view
            // gives min(0.5, 0.8) = 0.5, and applyMatrix then centres it.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.setScale(scale, scale);
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The constructor of ImageView may call this before the fields exist.
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the rest of each gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Keeps the plan inside the view (centred on an axis where it is smaller than the view), then
     * applies the matrix to this view and to the shadow.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's bounds through the matrix to find where the plan sits on screen
            // now.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // The shift is applied after the scale or pan, so the clamp holds after every change.
            matrix.postTranslate(getShift(rect.left, rect.right, getWidth()), getShift(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
        if (shadow != null) {
            shadow.setImageMatrix(matrix);
        }
    }

    private float getShift(float start, float end, int size) {
        if (end - start <= size) {
            // A plan no wider than the view is centred: a plan at 100..500 in an 800 view gives
            // (800-400)/2-100 = 100, moving it to 200..600.
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void touchItem(float x, float y) {
        // A tap does nothing unless there is a listener, a shadow and a bitmap-backed shadow
        // drawable.
        if (performTouch == null || shadow == null || !(shadow.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        Drawable drawable = shadow.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // The inverse takes the screen point back to drawable coordinates.
        matrix.invert(inverse);
        inverse.mapPoints(point);

        // Drawable units can differ from bitmap pixels when density scales the drawable. For
        // example, x 150 on a 300-wide drawable over a 600-pixel bitmap reads pixel 300.
        int px = (int) (point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth());
        int py = (int) (point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight());
        // A tap outside the plan produces no callback instead of a getPixel error.
        if (px >= 0 && py >= 0 && px < bitmap.getWidth() && py < bitmap.getHeight()) {
            // The listener receives the full ARGB color, alpha included.
            performTouch.performTouch(bitmap.getPixel(px, py));
        }
    }
}
