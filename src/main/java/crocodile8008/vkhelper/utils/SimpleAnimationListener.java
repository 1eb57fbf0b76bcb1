package crocodile8008.vkhelper.utils;

import android.animation.Animator;

/**
 * An AnimatorListener with empty bodies, so a caller overrides only the events it needs.
 */
public class SimpleAnimationListener implements Animator.AnimatorListener {
    @Override public void onAnimationStart(Animator animation) {}
    @Override public void onAnimationEnd(Animator animation) {}
    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}
}
