package crocodile8008.vkhelper.imageviewer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch and double-tap zoom for a pager page's image. The view itself is scaled, between 1x and
 * MAX_SCALE, around the point where a zoom from 1x started; one finger drags a zoomed image. A
 * zoomed page keeps its touches, so the pager does not swipe away from it.
 */
public class Zoomer {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    @NonNull
    private final ImageView imageView;
    /**
     * The previous touch event, for the drag: its screen position and whether it was one finger
     * down or moving.
     */
    private float lastRawX, lastRawY;
    private boolean lastWasOneFinger;

    public Zoomer(@NonNull final ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomTo(imageView.getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles between 1x and DOUBLE_TAP_SCALE.
                zoomTo(isZoomed() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                drag(event, scaleDetector.isInProgress());
                if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(isZoomed());
                return true;
            }
        });
    }

    /**
     * A one-finger move drags a zoomed image, unless it scales it (double tap and drag). Screen
     * coordinates are used: the view's own ones move with it.
     */
    private void drag(@NonNull MotionEvent event, boolean scaling) {
        boolean oneFinger = event.getPointerCount() == 1;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && oneFinger && lastWasOneFinger && !scaling && isZoomed()) {
            imageView.setTranslationX(imageView.getTranslationX() + event.getRawX() - lastRawX);
            imageView.setTranslationY(imageView.getTranslationY() + event.getRawY() - lastRawY);
        }
        lastWasOneFinger = oneFinger && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
    }

    private boolean isZoomed() {
        return imageView.getScaleX() > 1f;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        if (!isZoomed()) {
            imageView.setPivotX(focusX);
            imageView.setPivotY(focusY);
        }
        float bounded = Math.max(1f, Math.min(MAX_SCALE, scale));
        imageView.setScaleX(bounded);
        imageView.setScaleY(bounded);
        // Back at 1x a dragged image returns to its place.
        if (!isZoomed()) {
            imageView.setTranslationX(0f);
            imageView.setTranslationY(0f);
        }
    }
}
