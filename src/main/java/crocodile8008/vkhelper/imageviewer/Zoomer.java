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
 * MAX_SCALE, around the point where a zoom from 1x started. A zoomed page keeps its touches, so
 * the pager does not swipe away from it.
 */
public class Zoomer {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    @NonNull
    private final ImageView imageView;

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
                if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(isZoomed());
                return true;
            }
        });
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
    }
}
