/*
 * Carries out the toolbar's gallery actions on the images the current gallery selection reports.
 * It can mark or unmark them for upload in the photo cache, share them as file URIs, or delete
 * them after the user confirms in a dialog. Each action reads the selection afresh from the shared
 * selection holder, so an empty selection, or a gallery that is no longer held, makes it do
 * nothing. The photo cache is held lazily and is obtained only when there is something to mark.
 */
package crocodile8008.vkhelper.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.dialogs.DialogHelper;
import crocodile8008.vkhelper.fragments.BaseGalleryFragment;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.GallerySelectionProviderHolder;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.media.utils.FilesHelper;
import crocodile8008.vkhelper.media.utils.ImagesStatusHelper;

import dagger.Lazy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ToolbarActionsHelper {

    @NonNull
    private final GallerySelectionProviderHolder gallerySelection;
    @NonNull
    private final Lazy<PhotoCache> photoCache;

    public ToolbarActionsHelper() {
        gallerySelection = App.component().getGallerySelectionProviderHolder();
        photoCache = App.component().getPhotoCacheLazy();
    }

    void uploadCurrentGallerySelectedImages() {
        List<ImageFile> selected = gallerySelection.getSelectedFiles();
        // Only files not yet uploaded are marked: with 5 selected of which 2 are already uploaded,
        // 3 are passed on, and if all are uploaded nothing is marked.
        List<ImageFile> toUpload = ImagesStatusHelper.getNotUploadedFiles(selected);
        Lo.i("selected: " + selected.size() + "   toUpload: " + toUpload);
        if (toUpload.size() != 0) {
            photoCache.get().markDBFilesNeedToUpload(toUpload);
        }
    }

    void cancelUploadCurrentSelected() {
        List<ImageFile> selected = gallerySelection.getSelectedFiles();
        if (selected.size() != 0) {
            // Unlike upload, the whole selection is unmarked with no filtering by upload status.
            photoCache.get().markDBFilesNotNeedToUpload(selected);
        }
    }

    void shareCurrentGallerySelectedImages(Activity activity) {
        List<ImageFile> selected = gallerySelection.getSelectedFiles();
        if (selected.size() != 0) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_SUBJECT, "Some files");
            // One MIME type is set for the whole batch of shared files.
            share.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<>();
            for (ImageFile imageFile : selected) {
                // Each selected file becomes a file URI, in the same order as the selection.
                File file = new File(imageFile.getLocalPathNotNull());
                Uri uri = Uri.fromFile(file);
                files.add(uri);
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            activity.startActivity(share);
        }
    }

    void askForDeleteFiles(@NonNull final FragmentActivity activity) {
        // The selection is captured now and handed to the dialog callback, so confirming deletes
        // the files that were selected when the dialog opened, not those selected at the time of
        // the click.
        askForDeleteFiles(activity, gallerySelection.getSelectedFiles());
    }

    private void askForDeleteFiles(@NonNull final FragmentActivity activity, @NonNull final List<ImageFile> selected) {
        // The message format receives the number of selected files, e.g. 3 for three images.
        DialogHelper.showDialog(activity, String.format(activity.getString(R.string.ask_del_images), selected.size()),
                activity.getString(R.string.del),
                activity.getString(R.string.cancel),
                new DeleteFilesDialogCallback(selected));
    }

    /**
     * Static nested class, so the callback keeps no reference to the helper, only to the list it
     * will delete.
     */
    private static class DeleteFilesDialogCallback extends DialogHelper.Callback {
        @NonNull
        private final List<ImageFile> selected;

        DeleteFilesDialogCallback(@NonNull List<ImageFile> selected) {
            this.selected = selected;
        }

        @Override
        public void onPositiveClicked() {
            // Galleries are told to clear their selection first, then the list captured when the
            // dialog opened is deleted.
            sendUnSelectBroadcast();
            FilesHelper.deleteImagesLocal(selected);
        }
    }

    /**
     * A local broadcast reaches only receivers in this app registered for
     * BaseGalleryFragment.EVENT_GALLERY_UNSELECT.
     */
    static void sendUnSelectBroadcast() {
        Intent intent = new Intent(BaseGalleryFragment.EVENT_GALLERY_UNSELECT);
        // The application context is used, so sending does not depend on any activity still being
        // alive.
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }
}
