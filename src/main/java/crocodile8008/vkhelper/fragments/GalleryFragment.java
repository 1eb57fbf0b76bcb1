/*
 * Shows every device image from PhotoCache. An added or removed file triggers a full reload, and a
 * state change is patched into the data the adapter already holds. Selection lives in the
 * device-photos holder.
 */
package crocodile8008.vkhelper.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.utils.selection.GallerySelection;

import java.util.List;

public class GalleryFragment extends BaseGalleryFragment {

    @Override
    protected void onFileStateChange(@NonNull List<ImageFile> modifiedFiles, @NonNull List<ImageFile> totalFiles) {
        // Skipped until the first onViewCreated creates the adapter.
        if (adapter != null)
            adapter.updateCurrentData(modifiedFiles, totalFiles);
    }

    @Override
    protected void onFilesTotalChange() {
        launchTotalUpdate();
    }

    @Override
    protected GallerySelection provideGallerySelectionHolder() {
        return App.component().getGallerySelectionDevicePhotos();
    }

    @Override
    public void launchTotalUpdate() {
        photoCache.getAllImagesFromCacheAsync(new MediaContentSearcher.SearchCallback() {
            @Override
            public void onEnd(@Nullable final List<ImageFile> result) {
                if (result != null && adapter != null) {
                    // Data is replaced when the count differs or the cache changed after the
                    // adapter's data did. For example, 40 shown and 40 cached still reloads if the
                    // cache time is newer.
                    if (adapter.getItemCount() != result.size()
                            || photoCache.getLastUpdateTime() > adapter.getLastUpdateTime()) {
                        Lo.v("GalleryFragment launchTotalUpdate getLastUpdateTime - new");
                        postNewDataToAdapter(result);
                    } else {
                        Lo.v("GalleryFragment launchTotalUpdate getLastUpdateTime return");
                    }
                }
            }
        });
    }
}
