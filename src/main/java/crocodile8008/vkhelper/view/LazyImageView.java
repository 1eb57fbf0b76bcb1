package crocodile8008.vkhelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a 1/8-scale preview first and keeps the full bitmap until notifyIdle() swaps it in.
 */
public class LazyImageView extends ImageView {

    @Nullable private Bitmap cachedBitmap;
    private boolean needSetOriginalImage;

    public LazyImageView(Context context) {
        super(context);
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LazyImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageBitmap(@Nullable Bitmap bm) {
        // This flag is set only by setImageBitmapOriginal(), so the bitmap goes straight to the
        // view, and a preview still being scaled no longer replaces it.
        if(needSetOriginalImage) {
            cachedBitmap = null;
            super.setImageBitmap(bm);
        }
        else {
            cachedBitmap = bm;
            if(cachedBitmap != null) {

                // getHandler() is null while the view is detached. The fallback handler uses the
                // calling thread's looper.
                final Handler handler = getHandler() == null ? new Handler() : getHandler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Scaling runs off the main thread. For example, an 800x600 bitmap becomes
                        // a 100x75 preview; a side under 8 px becomes 1 px.
                        int width = Math.max(1, bm.getWidth() / 8);
                        int height = Math.max(1, bm.getHeight() / 8);
                        final Bitmap smallBitmap = Bitmap.createScaledBitmap(bm, width, height, false);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the preview of the bitmap still waiting for notifyIdle().
                                if (bm == cachedBitmap) LazyImageView.super.setImageBitmap(smallBitmap);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    public void notifyIdle() {
        if(cachedBitmap != null)
            setImageBitmapOriginal(cachedBitmap);
    }

    public void setImageBitmapOriginal(Bitmap bitmap) {
        // The flag makes the override pass the bitmap through. It is reset so later calls go back
        // to the lazy path.
        needSetOriginalImage = true;
        setImageBitmap(bitmap);
        needSetOriginalImage = false;
    }
}
