package crocodile8008.vkhelper.view.sharedview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Lies over the screen content and holds the one image view that flies between a gallery cell
 * and the full-screen viewer. It takes no touches itself.
 */
public class SharedViewLayout extends FrameLayout {

    /**
     * Called once, after the image view has been laid out at the position just asked for.
     */
    public interface LayoutCallback {
        void onLayout();
    }

    @NonNull
    private final ImageView imageView;
    @Nullable
    private LayoutCallback layoutCallback;

    public SharedViewLayout(Context context) {
        this(context, null);
    }

    public SharedViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(INVISIBLE);
        addView(imageView, new LayoutParams(0, 0));
    }

    @NonNull
    public ImageView getImageView() {
        return imageView;
    }

    public void setSharedViewDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Shows the image view at x, y (relative to this layout) with the given size.
     */
    public void setSharedViewPosition(int x, int y, int width, int height, @Nullable LayoutCallback layoutCallback) {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        params.width = width;
        params.height = height;
        this.layoutCallback = layoutCallback;
        imageView.setVisibility(VISIBLE);
        imageView.setLayoutParams(params);
    }

    public void hideSharedView() {
        imageView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LayoutCallback callback = layoutCallback;
        layoutCallback = null;
        if (callback != null) callback.onLayout();
    }
}
