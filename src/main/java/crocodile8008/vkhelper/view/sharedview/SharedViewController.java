/*
 * Relays shared-view commands to whichever SharedViewLayout and BaseImagesAdapter were most
 * recently registered. Both are held only through weak references, so the controller never keeps
 * them alive. Every forwarding method silently does nothing when its target was never set or has
 * already been collected. Position-update requests go to the adapter, while image, drawable,
 * position and visibility changes go to the layout.
 */
package crocodile8008.vkhelper.view.sharedview;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import crocodile8008.vkhelper.view.adapters.BaseImagesAdapter;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedViewController {

    /**
     * Starts as an empty reference so the methods never meet a null field; setSharedViewLayout
     * replaces it, and passing null clears it.
     */
    @NonNull
    private WeakReference<SharedViewLayout> weakSharedViewLayout = new WeakReference<>(null);
    @NonNull
    private WeakReference<BaseImagesAdapter> weakAdapter = new WeakReference<>(null);

    @Inject
    public SharedViewController() {
    }

    public void setSharedViewLayout(@Nullable SharedViewLayout sharedViewLayout) {
        weakSharedViewLayout = new WeakReference<>(sharedViewLayout);
    }

    /**
     * Replaces any earlier adapter, so only the last one bound receives
     * onNeedUpdateSharedViewPosition.
     */
    public void bindToAdapter(BaseImagesAdapter adapter) {
        weakAdapter = new WeakReference<>(adapter);
    }

    public void onNeedUpdateSharedViewPosition() {
        BaseImagesAdapter adapter = weakAdapter.get();
        if (adapter != null)
            adapter.onNeedUpdateSharedViewPosition();
    }

    /**
     * Null both when no layout is registered and when the layout itself has no image view to
     * return.
     */
    @Nullable
    public ImageView getImageView() {
        SharedViewLayout sharedViewLayout = weakSharedViewLayout.get();
        return sharedViewLayout == null ? null : sharedViewLayout.getImageView();
    }

    public void setSharedViewDrawable(Drawable drawable) {
        SharedViewLayout sharedViewLayout = weakSharedViewLayout.get();
        if (sharedViewLayout != null)
            sharedViewLayout.setSharedViewDrawable(drawable);
    }

    public void setSharedViewPosition(int x, int y, int width, int height, @Nullable SharedViewLayout.LayoutCallback layoutCallback) {
        SharedViewLayout sharedViewLayout = weakSharedViewLayout.get();
        if (sharedViewLayout != null)
            sharedViewLayout.setSharedViewPosition(x, y, width, height, layoutCallback);
    }

    public void hideSharedView() {
        SharedViewLayout sharedViewLayout = weakSharedViewLayout.get();
        if (sharedViewLayout != null)
            sharedViewLayout.hideSharedView();
    }
}
