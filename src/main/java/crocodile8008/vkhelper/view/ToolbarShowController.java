/*
 * Hides and shows a toolbar by translating it vertically as a bound RecyclerView scrolls. The
 * scroll listener moves the toolbar by each scroll delta, clamped between fully shown (0) and
 * fully hidden (minus its height). When scrolling stops, a 200 ms animation snaps the toolbar to
 * shown or hidden. translationY tracks the toolbar offset; it is updated by scrolling and at the
 * end of each animation. Nothing moves until both the toolbar and a list are bound.
 */
package crocodile8008.vkhelper.view;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToolbarShowController {
    private static final long ANIM_DURATION = 200;

    @NonNull private final ScrollListener scrollListener = new ScrollListener();
    /**
     * Weak references keep this singleton from holding views alive, so each use checks for null.
     */
    @NonNull private WeakReference<View> weakToolbar = new WeakReference<>(null);
    @NonNull private WeakReference<RecyclerView> weakRecyclerView = new WeakReference<>(null);

    /**
     * The last known toolbar offset: 0 when fully shown, negative when moved up.
     */
    private float translationY;

    @Inject
    public ToolbarShowController() {
    }

    public void bindToolbar(View toolbar) {
        this.weakToolbar = new WeakReference<>(toolbar);
        // Starting from the toolbar's current offset keeps the scroll clamping in step with where
        // it really is.
        this.translationY = toolbar.getTranslationY();
    }

    public void bindToRecyclerView(RecyclerView rv) {
        // The one shared listener is first removed from any earlier list, so it is not attached to
        // two lists at once.
        RecyclerView recyclerView = weakRecyclerView.get();
        if(recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);

        this.weakRecyclerView = new WeakReference<>(rv);
        rv.addOnScrollListener(scrollListener);
    }

    public void expand() {
        View toolbar = weakToolbar.get();
        if(toolbar != null)
            toolbar.animate()
                    .translationY(0)
                    .setListener(new TranslationListener(0))
                    .setDuration(ANIM_DURATION)
                    .start();
    }

    public void collapse() {
        View toolbar = weakToolbar.get();
        if(toolbar != null) {
            // A negative full height moves the toolbar entirely above its resting place.
            float ty = -toolbar.getHeight();
            toolbar.animate()
                    .translationY(ty)
                    .setListener(new TranslationListener(ty))
                    .setDuration(ANIM_DURATION)
                    .start();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            View toolbar = weakToolbar.get();
            if(toolbar != null) {
                if(dy > 0) {
                    if(translationY > -toolbar.getHeight()) {
                        // уезжает
                        int diff = (int) (toolbar.getHeight() + translationY);
                        if(dy > diff)
                            dy = diff;

                        if(dy > 0) {
                            float ty = translationY - dy;
                            toolbar.setTranslationY(ty);
                            translationY = ty;
                        }
                    }
                }
                else if (dy < 0) {
                    if(translationY < 0) {
                        // приезжает
                        int diff = (int) translationY;
                        if(dy < diff)
                            dy = diff;

                        if(dy < 0) {
                            float ty = translationY - dy;
                            toolbar.setTranslationY(ty);
                            translationY = ty;
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                View toolbar = weakToolbar.get();
                if(toolbar != null) {
                    int h = toolbar.getHeight();
                    // The toolbar expands unless it sits within the last fifth of being hidden.
                    // For example, height 100 gives a grip of 20: translationY -80 expands, and
                    // -81 collapses.
                    int gripSize = h/5;
                    if(translationY >= -h + gripSize)
                        expand();
                    else
                        collapse();
                }
            }
        }
    }

    private class TranslationListener implements Animator.AnimatorListener {
        /**
         * Each animation gets its own listener carrying its target, because setListener replaces
         * the previous one on the toolbar's animator.
         */
        final float targetY;

        TranslationListener(float targetY) {
            this.targetY = targetY;
        }
        @Override public void onAnimationStart(Animator animation) {}
        @Override public void onAnimationEnd(Animator animation) {
            // Records the target once the snap finishes, so later scroll deltas are measured from
            // there.
            translationY = targetY;
        }
        @Override public void onAnimationCancel(Animator animation) {}
        @Override public void onAnimationRepeat(Animator animation) {}
    }
}
