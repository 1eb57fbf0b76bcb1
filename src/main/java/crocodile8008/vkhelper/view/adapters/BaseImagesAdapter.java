/*
 * A base RecyclerView adapter for image grids that ties cells to an app-wide shared overlay view
 * used when opening the image viewer. Holders are remembered weakly when bound. A click stores the
 * adapter's list and the cell's drawable in ImagesDataHolder, places the shared view over the cell
 * and, once that layout is done, asks the weakly held launch helper to start the viewer.
 * onNeedUpdateSharedViewPosition later moves the shared view back over the cell showing
 * ImagesDataHolder's current image, or off screen above or below when no visible cell shows it.
 * Any scroll hides the shared view.
 */
package crocodile8008.vkhelper.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.fragments.ImageViewLaunchHelper;
import crocodile8008.vkhelper.helpers.DisplaySizeHelper;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.imageviewer.ImagesDataHolder;
import crocodile8008.vkhelper.media.model.LoadableImage;
import crocodile8008.vkhelper.view.sharedview.SharedViewController;
import crocodile8008.vkhelper.view.sharedview.SharedViewLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Subclasses supply view holders, the item count and the list given to the viewer.
 */
public abstract class BaseImagesAdapter extends RecyclerView.Adapter {

    private final int columns;
    /**
     * Fallback cell side, display width divided by columns, computed on first need; 0 means not
     * yet computed. Example: 1080 px wide with 3 columns gives 360.
     */
    private int cachedSideFromDisplaySize;

    @NonNull
    private final ImagesDataHolder imagesDataHolder = App.component().getImagesDataHolder();
    @NonNull
    private final SharedViewController sharedViewController = App.component().getSharedViewController();
    @NonNull
    protected WeakHashMap<BaseImageHolder, Object> holders = new WeakHashMap<>();
    @NonNull
    private final OnScrollListener scrollListener = new OnScrollListener();
    /**
     * Starts empty, so clicks before setImageViewLaunchHelper launch nothing; the weak reference
     * does not keep the helper alive.
     */
    @NonNull
    private WeakReference<ImageViewLaunchHelper> weakImageViewLaunchHelper = new WeakReference<>(null);
    @NonNull
    protected final Context context;

    protected BaseImagesAdapter(@NonNull Context context, int columns) {
        super();
        this.context = context;
        this.columns = columns;
        // Registers this adapter with the app-wide controller as soon as it is built.
        sharedViewController.bindToAdapter(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseImageHolder) {
            BaseImageHolder imageHolder = (BaseImageHolder) holder;
            // Tracked before onBind so every bound cell is visible to the searches here and to
            // subclass loops over holders.
            holders.put(imageHolder, null);
            imageHolder.onBind(position);
        }
    }

    public void setImageViewLaunchHelper(ImageViewLaunchHelper imageViewLaunchHelper) {
        this.weakImageViewLaunchHelper = new WeakReference<>(imageViewLaunchHelper);
    }

    protected void launchImageView(@NonNull View sharedView, int position) {
        ImageViewLaunchHelper imageViewLaunchHelper = weakImageViewLaunchHelper.get();
        if (imageViewLaunchHelper != null) {
            imageViewLaunchHelper.onNeedStartImageViewActivity(sharedView, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any scroll hides the shared view, because its stored position no longer matches the
        // cells. The listener is removed again on detach.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Scans the tracked holders for an on-screen cell whose image equals the current image and
     * puts the shared view exactly over it. While scanning, it keeps the smallest position among
     * on-screen cells, so when nothing matches, the current position can be compared with the
     * first visible one. For example, if cells 12 to 20 are visible and the current position is 5,
     * the view goes off the top; if it is 30, it goes off the bottom.
     */
    public void onNeedUpdateSharedViewPosition() {
        int visibleFirstPosition = Integer.MAX_VALUE;
        LoadableImage lastFullSeenImage = imagesDataHolder.getActualImage();
        int displayHeight = DisplaySizeHelper.height(context);
        if (lastFullSeenImage != null) {
            for (BaseImageHolder holder : holders.keySet()) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // adapter already removed from recyclerView but still have link in weak-hash-map
                    continue;
                }
                int top = holder.itemView.getTop();
                // A cell counts as on screen unless it lies wholly above the top or starts below
                // the bottom. With a side of 360, a top of -400 is skipped and a top of -300 is
                // kept.
                if (top < -holder.getImageSide() || top > displayHeight) {
                    // out of screen - not actual view
                    continue;
                }
                // Updated before the image match, so visible cells that don't match still set the
                // first visible position.
                if (holder.getRealPosition() < visibleFirstPosition) {
                    visibleFirstPosition = holder.getRealPosition();
                }
                if (holder.imageObject == null || !holder.imageObject.equals(lastFullSeenImage)) {
                    // not this view
                    continue;
                }
                // setup to visible Image View
                sharedViewController.setSharedViewPosition(holder.itemView.getLeft(), holder.itemView.getTop(),
                        holder.imageView.getWidth(), holder.imageView.getHeight(), null);
                return;
            }
        }

        // hmm. not found image for swiped shared holder
        boolean isTopSide = (imagesDataHolder.getActualPosition() < visibleFirstPosition);
        // If there is no current image, the loop never runs and visibleFirstPosition stays
        // Integer.MAX_VALUE, so any smaller current position picks the top side.
        moveSharedViewOutOfScreen(isTopSide);
    }

    /**
     * Places a square, horizontally centred view a quarter of the screen height above the top, or
     * at 1.25 times the height. The side comes from an arbitrary tracked holder, or 100 if none
     * are tracked. Example: a 1080x1920 display with side 360 gives left 360 and top -480 or 2400.
     */
    private void moveSharedViewOutOfScreen(boolean isTopSide) {
        int size = 100;
        if (holders.size() > 0) {
            BaseImageHolder next = holders.keySet().iterator().next();
            size = next.getImageSide();
        }
        int height = DisplaySizeHelper.height(context);
        int width = DisplaySizeHelper.width(context);
        sharedViewController.setSharedViewPosition(width / 2 - size / 2, isTopSide ? -height / 4 : (int) (height * 1.25f), size, size, null);
    }

    /**
     * The list stored in ImagesDataHolder on click; the position passed to the viewer indexes into
     * it.
     */
    protected abstract List<? extends LoadableImage> provideDataToImageView();

    /**
     * Static, so it holds no adapter reference and fetches the controller itself.
     */
    public static class OnScrollListener extends RecyclerView.OnScrollListener {

        @NonNull
        private final SharedViewController sharedViewController = App.component().getSharedViewController();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll callback hides the view, whatever dx and dy are.
            sharedViewController.hideSharedView();
        }

    }

    /**
     * Inner, not static, so it uses the adapter's context, columns, cached side and controllers.
     * position is the value passed to the last onBind.
     */
    protected abstract class BaseImageHolder<T extends LoadableImage> extends RecyclerView.ViewHolder {

        private int position;
        @Nullable
        protected T imageObject;
        @NonNull
        protected final ImageView imageView;

        public BaseImageHolder(View itemView) {
            super(itemView);
            // Each item layout used with this holder needs an ImageView with id itemImageView.
            imageView = (ImageView) itemView.findViewById(R.id.itemImageView);
        }

        public int getRealPosition() {
            return position;
        }

        public void onBind(int position) {
            this.position = position;
        }

        /**
         * The data, preview, drawable and actual position are all stored before the shared view
         * moves. The viewer starts only from the layout callback, once the shared view sits over
         * this cell.
         */
        protected void onNeedLaunchImageView() {
            imagesDataHolder.setData(provideDataToImageView());
            imagesDataHolder.storePreview(imageView.getDrawable());

            final ImageView sharedView = sharedViewController.getImageView();
            // Only logged; the launch falls back to the cell's own image view.
            if (sharedView == null) {
                Lo.e("BaseImagesAdapter sharedView is null!");
            }
            sharedViewController.setSharedViewDrawable(imageView.getDrawable());

            imagesDataHolder.setActualPosition(getRealPosition());

            sharedViewController.setSharedViewPosition(itemView.getLeft(), itemView.getTop(),
                    imageView.getWidth(), imageView.getHeight(), new SharedViewLayout.LayoutCallback() {
                        @Override
                        public void onLayout() {
                            // The position is read when layout finishes, not when the callback was
                            // built.
                            launchImageView(sharedView == null ? imageView : sharedView, getRealPosition());
                        }
                    });
        }

        /**
         * Before layout the measured width is 0, so the width/columns estimate is used instead.
         */
        public int getImageSide() {
            int side = imageView.getWidth();
            if (side == 0) {
                if (cachedSideFromDisplaySize == 0) {
                    cachedSideFromDisplaySize = DisplaySizeHelper.width(context) / columns;
                }
                side = cachedSideFromDisplaySize;
            }
            return side;
        }

    }

}
