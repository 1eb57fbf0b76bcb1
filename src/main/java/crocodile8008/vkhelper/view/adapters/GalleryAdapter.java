/*
 * A gallery grid adapter for local image files, with a selection mode and upload-status badges.
 * Data is set on the main thread into an AdapterDataHolder. Binding cancels the cell's pending
 * load, blanks it and asynchronously loads a bitmap sized to the cell from the file's local path.
 * The result is posted back through a Handler and dropped if the cell now shows another file.
 * Selection lives in the shared GallerySelection: a long press toggles a cell, and while anything
 * is selected a plain click toggles too instead of opening the viewer. MainActivity is told when
 * select mode turns on or off, and back press clears the selection.
 */
package crocodile8008.vkhelper.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.fragments.BackPressClient;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.helpers.ThreadChecker;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.model.LoadableImage;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher;
import crocodile8008.vkhelper.media.utils.images.LoadTask;
import crocodile8008.vkhelper.utils.selection.GallerySelection;
import crocodile8008.vkhelper.utils.selection.SelectionProvider;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseImagesAdapter implements BackPressClient, SelectionProvider<ImageFile> {

    /**
     * Mirrors whether gallerySelection has any item. checkForSelectState keeps it in step and
     * notifies MainActivity only when it changes.
     */
    private boolean isSelectMode;

    @NonNull
    private final Handler handler = new Handler();

    @NonNull
    private final AdapterDataHolder<ImageFile> dataHolder = new AdapterDataHolder<>();
    @NonNull
    private final ImageFetcher imageFetcher = App.component().getImageFetcher();
    @NonNull
    private final GallerySelection gallerySelection;

    public GalleryAdapter(@NonNull Context context, int columns, @NonNull GallerySelection gallerySelection) {
        super(context, columns);
        this.gallerySelection = gallerySelection;
        // Starts in select mode if the selection already has items, and tells MainActivity the
        // starting mode either way.
        this.isSelectMode = this.gallerySelection.hasSelected();
        MainActivity.notifyAboutSelectMode(isSelectMode);
    }

    public void setNewData(@NonNull List<ImageFile> imageFileList) {
        ThreadChecker.checkForMainWithException();
        dataHolder.setNewData(imageFileList);
        notifyDataSetChanged();
    }

    /**
     * Use this when only upload states change. If the count matches, it swaps the data without
     * notifyDataSetChanged. It then refreshes only tracked holders whose file is in
     * needUploadPhotos, as judged by equals, handing each the new object at its stored position.
     * If the count differs, it falls back to a full setNewData.
     */
    public void updateCurrentData(@NonNull List<ImageFile> needUploadPhotos, @NonNull List<ImageFile> imageFileList) {
        ThreadChecker.checkForMainWithException();
        if (imageFileList.size() != dataHolder.get().size()) {
            Lo.e("updateCurrentData - abnormal");
            setNewData(imageFileList);
        } else {
            dataHolder.setNewData(imageFileList);
            // The cast holds because onCreateViewHolder only creates ImageViewHolder instances.
            for (BaseImageHolder baseImageHolder : holders.keySet()) {
                ImageViewHolder holder = (ImageViewHolder) baseImageHolder;
                if (needUploadPhotos.contains(holder.imageObject)) {
                    holder.updateHolderUploadViewState(dataHolder.get(holder.getRealPosition()));
                }
            }
        }
    }

    public long getLastUpdateTime() {
        return dataHolder.getLastUpdateTime();
    }

    @Override
    @NonNull
    public List<ImageFile> getSelectedFiles() {
        // Copies the selection into a new list, so changing the result does not change
        // gallerySelection.
        List<ImageFile> imageFiles = new ArrayList<>();
        for (ImageFile imageFile : gallerySelection) {
            imageFiles.add(imageFile);
        }
        return imageFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        imageViewHolder.imageObject = dataHolder.get(position);
        imageViewHolder.hideUploadStatus();
        if (imageViewHolder.isSelected()) {
            imageViewHolder.applySelectViewInstant();
        } else {
            imageViewHolder.applyUnSelectedViewInstant();
        }
        // Cancels the recycled cell's previous load so that load has no chance to fill the cell
        // with the old file.
        clearImage(imageViewHolder);
        loadLocalImage(imageViewHolder, dataHolder.get(position));
    }

    private void clearImage(ImageViewHolder imageViewHolder) {
        if (imageViewHolder.imageLoadTask != null) {
            imageViewHolder.imageLoadTask.cancel();
            imageViewHolder.imageLoadTask = null;
        }
        imageViewHolder.imageView.setImageBitmap(null);
    }

    /**
     * Files without a local path get no load and keep a blank cell. Otherwise the request is
     * square at the cell side, e.g. 360x360 on a 1080 px wide screen with 3 columns before layout.
     */
    private void loadLocalImage(final ImageViewHolder holder, ImageFile imageFile) {
        String localPath = imageFile.getLocalPath();
        if (localPath != null) {
            int side = holder.getImageSide();
            holder.imageLoadTask = imageFetcher.getLocalImageAsync(localPath, side, side,
                    new ImageFetcher.Callback() {
                        @Override
                        public void onEnd(@Nullable Bitmap bitmap, boolean fromMemory, @Nullable String path) {
                            handleLoadingEnd(bitmap, fromMemory, path, holder);
                        }
                    });
        }
    }

    private void handleLoadingEnd(@Nullable final Bitmap bitmap, final boolean fromMemory,
                                  @Nullable final String path, final ImageViewHolder holder) {
        // The fetch callback may arrive on another thread, so all view work is posted through the
        // handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Applied only when the result carries a path equal to the cell's current file's
                // local path. A null path, or a cell rebound to another file meanwhile, discards
                // the result, so a late bitmap never lands in the wrong cell.
                boolean isWrongObjLoaded = !(path != null &&
                        holder.imageObject != null &&
                        path.equals(holder.imageObject.getLocalPath()));
                if (isWrongObjLoaded)  {
                    return;
                }
                // Only loads not served from memory fade in over 150 ms; memory hits appear at
                // once.
                if (!fromMemory) {
                    holder.imageView.setAlpha(0.0f);
                    holder.imageView.animate().alpha(1.0f).setDuration(150).start();
                }
                holder.imageView.setImageBitmap(bitmap);
                // Restores the upload badge that onBindViewHolder hid, now that the image is
                // shown.
                holder.updateHolderUploadViewState();

                // Cleared so a later clearImage does not cancel an already finished task.
                holder.imageLoadTask = null;
            }
        });
    }

    @Override
    protected List<? extends LoadableImage> provideDataToImageView() {
        return dataHolder.get();
    }

    @Override
    public int getItemCount() {
        return dataHolder.size();
    }

    /**
     * Called after each toggle. MainActivity hears only of flips, such as the first file selected
     * or the last one removed.
     */
    private void checkForSelectState() {
        boolean isSelect = gallerySelection.hasSelected();
        if (isSelect != isSelectMode) {
            MainActivity.notifyAboutSelectMode(isSelect);
        }
        isSelectMode = isSelect;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only in select mode; otherwise false lets others handle it.
        boolean isHandle = false;
        if (isSelectMode) {
            // handle select mode - unSelect all
            unSelectAll();
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * Tracked holders are unselected and animated back to full scale first, and each may report a
     * mode change. clear then removes any selected files not shown in a tracked cell, and
     * MainActivity is told false regardless.
     */
    public void unSelectAll() {
        for (BaseImageHolder baseImageHolder : holders.keySet()) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) baseImageHolder;
            imageViewHolder.unSelect();
        }
        gallerySelection.clear();
        MainActivity.notifyAboutSelectMode(false);
        isSelectMode = false;
    }

    protected class ImageViewHolder extends BaseImageHolder<ImageFile> {

        /**
         * Selected cells shrink to 75% over 150 ms; unselected ones return to full size.
         */
        public static final float SELECTED_SCALE = 0.75f;
        public static final long SELECT_ANIM_MILLS = 150L;

        @Nullable
        private LoadTask imageLoadTask;

        @NonNull
        private final ImageView imageViewStatus;
        @NonNull
        private final View shadowView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageViewStatus = (ImageView) itemView.findViewById(R.id.itemStatusImage);
            shadowView = itemView.findViewById(R.id.shadowView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In select mode a click toggles the cell; otherwise it opens the viewer, but
                    // only once a file is bound.
                    if (isSelectMode) {
                        selectOrUnSelect();
                    } else {
                        if (imageObject != null) {
                            onNeedLaunchImageView();
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectOrUnSelect();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        public void updateHolderUploadViewState() {
            updateHolderUploadViewState(imageObject);
        }

        /**
         * Replaces imageObject with the given file, which must be non-null because it is
         * dereferenced. Uploaded takes priority over needs-upload; when neither applies, the badge
         * and shadow are hidden.
         */
        public void updateHolderUploadViewState(ImageFile imageObject) {
            this.imageObject = imageObject;
            if (imageObject.isUploaded()) {
                imageViewStatus.setImageResource(R.drawable.ic_wb_cloudy_white_18dp);
                shadowView.setAlpha(1);
            } else if (imageObject.isNeedUpload()) {
                imageViewStatus.setImageResource(R.drawable.ic_hourglass_full_white_18dp);
                shadowView.setAlpha(1);
            } else {
                hideUploadStatus();
            }
            imageViewStatus.invalidate();
        }

        private void hideUploadStatus() {
            imageViewStatus.setImageDrawable(null);
            shadowView.setAlpha(0);
        }

        private void selectOrUnSelect() {
            if (isSelected()) {
                unSelect();
            } else {
                select();
            }
        }

        /**
         * The answer comes from the shared selection for the bound file, so it survives recycling
         * of this cell.
         */
        public boolean isSelected() {
            return gallerySelection.isImageSelected(imageObject);
        }

        public void select() {
            gallerySelection.selectImage(imageObject);
            applySelectViewAnimated();
            checkForSelectState();
        }

        private void applySelectViewAnimated() {
            itemView.animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(SELECT_ANIM_MILLS).start();
        }

        private void applySelectViewInstant() {
            itemView.setScaleX(SELECTED_SCALE);
            itemView.setScaleY(SELECTED_SCALE);
        }

        public void unSelect() {
            gallerySelection.unSelectImage(imageObject);
            applyUnSelectedViewAnimated();
            checkForSelectState();
        }

        private void applyUnSelectedViewAnimated() {
            itemView.animate().scaleX(1).scaleY(1).setDuration(SELECT_ANIM_MILLS).start();
        }

        private void applyUnSelectedViewInstant() {
            itemView.setScaleX(1);
            itemView.setScaleY(1);
        }

    }

}
