/*
 * Lists the device's images from the media store, newest first, on a background thread and passes
 * them to a callback. Each row yields an image path and its date taken, and only files with
 * content on disk are kept. Null pointer, security and number format failures end the search with
 * a null list rather than an empty one. This lets the callback tell a failed query apart from a
 * device with no photos.
 */
package crocodile8008.vkhelper.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaContentSearcher {

    @NonNull
    private final Context context;

    @Inject
    public MediaContentSearcher(@NonNull Context context) {
        this.context = context;
    }

    public void getDevicePhotosAsync(final SearchCallback searchCallback) {
        // Each call starts a new thread, and onEnd runs on that background thread, not on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageFile> list = null;
                try {
                    list = getDevicePhotos();
                } catch (NullPointerException | SecurityException | NumberFormatException npe) {
                    npe.printStackTrace();
                    Lo.e("getDevicePhotosAsync: " + npe);
                }
                // Reached on both paths: list holds the result, or null if one of the caught
                // exceptions was thrown.
                searchCallback.onEnd(list);
            }
        }).start();
    }

    /*
    returns empty list if nothing found
     */
    private List<ImageFile> getDevicePhotos() throws NullPointerException, SecurityException, NumberFormatException {
        List<ImageFile> result = new ArrayList<>();
        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

        Cursor imageCursor = null;
        try {
            // Sorting by date taken descending puts the most recent photos first; if query returns
            // null, moveToFirst throws NullPointerException, which getDevicePhotosAsync catches.
            imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // An empty cursor skips the loop and the empty list is returned.
            if (imageCursor.moveToFirst()) {
                int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateTakenColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                do {
                    String pathString = imageCursor.getString(pathColumn);
                    String dateString = imageCursor.getString(dateTakenColumn);
                    long date = 0;
                    if (!TextUtils.isEmpty(dateString)) {
                        // A missing date becomes 0; a non-numeric value throws
                        // NumberFormatException and the whole search yields null.
                        date = Long.parseLong(dateString);
                    }
                    ImageFile imageFile = new ImageFile(pathString, date);
                    // A still-empty file, such as the camera's output before it is written, is no
                    // photo yet.
                    if (new File(pathString).length() > 0) result.add(imageFile);
                } while (imageCursor.moveToNext());
            }
        } finally {
            if (imageCursor != null) {
                // Closing in finally releases the cursor even when reading a row throws.
                imageCursor.close();
            }
        }
        return result;
    }

    public interface SearchCallback {
        /**
         * list is null when the search failed and empty when no images were found.
         */
        void onEnd(@Nullable List<ImageFile> list);
    }

}
