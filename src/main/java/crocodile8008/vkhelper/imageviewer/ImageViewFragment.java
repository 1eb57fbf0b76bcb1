/*
 * One page of the image pager. It loads a single LoadableImage from disk or the network into a
 * LazyImageView and, while it is the selected page, keeps ImagesDataHolder's preview drawable and
 * position current. The adapter sets the image and position before the fragment is added and
 * toggles the selected flag through notifySelected. When the selected page's bitmap arrives, it
 * broadcasts through ImageViewActivity so the activity can drop its preview.
 */
package crocodile8008.vkhelper.imageviewer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.helpers.DisplaySizeHelper;
import crocodile8008.vkhelper.media.model.LoadableImage;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher;
import crocodile8008.vkhelper.view.LazyImageView;

public class ImageViewFragment extends Fragment {

    @Nullable
    private LoadableImage image;

    private LazyImageView imageView;

    @NonNull
    private final ImagesDataHolder imagesDataHolder = App.component().getImagesDataHolder();

    /**
     * True between view creation and view destruction; the delayed load checks it, so a page torn
     * down within 100 ms never starts loading.
     */
    private boolean needLoadImage;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, which could
     * otherwise be collected before the bitmap arrives.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @Nullable
    private Target picassoTarget;

    private int positionInAdapter;
    private boolean isSelectedInAdapter;

    public void setImage(@NonNull LoadableImage image) {
        this.image = image;
    }

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    public void setPositionInAdapter(int positionInAdapter) {
        this.positionInAdapter = positionInAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(App.getInstance()).inflate(R.layout.image_pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        needLoadImage = true;
        imageView = (LazyImageView) view.findViewById(R.id.imageView);

        // Without an image, nothing is loaded and the page stays empty.
        if (image != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needLoadImage) {
                        launchImageLoading(image);
                    }
                }
            }, 100);
        }
    }

    private void launchImageLoading(@NonNull LoadableImage image) {
        // Any type other than LOCAL or FROM_NETWORK loads nothing.
        if (image.getType() == LoadableImage.LOCAL) {
            loadImageFromDisk(image);
        } else if (image.getType() == LoadableImage.FROM_NETWORK) {
            loadImageFromNetwork(image);
        }
    }

    private void loadImageFromDisk(@NonNull LoadableImage photo) {
        // Created on the calling thread, so the fetcher's callback is posted back to that thread
        // before it touches the view.
        final Handler handler = new Handler();
        ImageFetcher imageFetcher = App.component().getImageFetcher();
        imageFetcher.getLocalImageAsyncWithoutCache(photo.getPath(), DisplaySizeHelper.maxSide(App.getInstance()), new ImageFetcher.Callback() {
            @Override
            public void onEnd(@Nullable final Bitmap bitmap, boolean isFromMemory, @Nullable String loadedPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmapAndNotify(bitmap, false);
                    }
                });
            }
        });
    }

    private void setImageBitmapAndNotify(@Nullable Bitmap bitmap, boolean fromNetwork) {
        if (isSelectedInAdapter) {
            imageView.setImageBitmapOriginal(bitmap);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        new Zoomer(imageView);
        // Only the selected page updates the shared preview and position and notifies the
        // activity, so an off-screen neighbour that finishes first cannot fade the preview away.
        if (isSelectedInAdapter) {
            storeActualPreviewAndPosition();
            ImageViewActivity.notifyBigImageLoaded(fromNetwork);
        }
    }

    private void storeActualPreviewAndPosition() {
        Drawable previewDrawable = imageView.getDrawable();
        // A null drawable leaves the earlier preview in place, but the position is recorded either
        // way.
        if (previewDrawable != null) {
            imagesDataHolder.storePreview(previewDrawable);
        }
        imagesDataHolder.setActualPosition(positionInAdapter);
    }

    private void loadImageFromNetwork(@NonNull LoadableImage photo) {
        // Starts invisible and fades in over 200 ms once Picasso delivers the bitmap.
        imageView.setAlpha(0f);

        picassoTarget = new Target(){
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                setImageBitmapAndNotify(bitmap, true);
                imageView.animate().alpha(1).setDuration(200).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(App.getInstance()).load(photo.getPath()).into(picassoTarget);
    }

    public void notifySelected(boolean selectedInAdapter) {
        isSelectedInAdapter = selectedInAdapter;
        // A page selected before its view exists only records the flag; the bitmap callback stores
        // the preview later.
        if (isSelectedInAdapter && imageView != null) {
            imageView.notifyIdle();
            storeActualPreviewAndPosition();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending delayed load and drops the drawable so the destroyed view does not hold
        // the bitmap.
        needLoadImage = false;
        imageView.setImageDrawable(null);
        super.onDestroyView();
    }

}
