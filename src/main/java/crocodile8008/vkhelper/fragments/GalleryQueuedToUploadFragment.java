/*
 * Shows the images queued for upload. Both file additions or removals and state changes lead to a
 * full re-query of the queue. After each query, a background label is shown and select mode is
 * left when the adapter is empty; otherwise the label is hidden.
 */
package crocodile8008.vkhelper.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.utils.selection.GallerySelection;

import java.util.List;

public class GalleryQueuedToUploadFragment extends BaseGalleryFragment {

    /**
     * Assigned only after the base onViewCreated has started a query, so a query that ends first
     * skips the background update.
     */
    @Nullable
    private TextView backgroundTextView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundTextView = (TextView) view.findViewById(R.id.backgroundTextView);
    }

    @Override
    protected void onFilesTotalChange() {
        launchTotalUpdate();
    }

    @Override
    public void launchTotalUpdate() {
        photoCache.getImagesToUploadAsync(new MediaContentSearcher.SearchCallback() {
            @Override
            public void onEnd(@Nullable List<ImageFile> result) {
                int total = result == null ? 0 : result.size();

                // A change in count, or a cache change newer than the adapter's data, pushes data.
                // A null result never clears the adapter, because postNewDataToAdapter ignores
                // null.
                boolean needsNewAdapterData = adapter != null && (total != adapter.getItemCount()
                        || photoCache.getLastUpdateTime() > adapter.getLastUpdateTime());
                if (needsNewAdapterData) {
                    postNewDataToAdapter(result);
                }
                // Runs even when no data was posted, so the label follows whatever the adapter
                // currently holds.
                postUpdateBackground();
            }
        });
    }

    @Override
    protected void onFileStateChange(@NonNull List<ImageFile> modifiedFiles, @NonNull List<ImageFile> totalFiles) {
        // Unlike the device gallery, a state change re-queries the whole queue instead of patching
        // the current data.
        launchTotalUpdate();
    }

    @Override
    protected GallerySelection provideGallerySelectionHolder() {
        return App.component().getGallerySelectionToUpload();
    }

    private void postUpdateBackground() {
        if (backgroundTextView != null) {
            // Posted to the view so that the item count is read and the label is changed on the
            // view's thread.
            backgroundTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        if (adapter.getItemCount() == 0) {
                            backgroundTextView.setVisibility(View.VISIBLE);
                            backgroundTextView.setText(R.string.no_queued_photo);
                            // An empty queue has nothing to select, so select mode is turned off
                            // and the stored selection is cleared.
                            ensureExitSelectMode();
                        } else
                            backgroundTextView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void ensureExitSelectMode() {
        MainActivity.notifyAboutSelectMode(false);
        provideGallerySelectionHolder().clear();
    }
}
