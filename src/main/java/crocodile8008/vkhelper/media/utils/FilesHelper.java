/*
 * Deletes local image files and, after each delete attempt, passes the path to
 * TakePhotoHelper.notifySystemAboutNewImage, with the helper taken from the app component. Neither
 * method returns the delete result; it is only logged.
 */
package crocodile8008.vkhelper.media.utils;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.utils.images.TakePhotoHelper;

import java.io.File;
import java.util.List;

public class FilesHelper {

    public static void deleteImagesLocal(@NonNull List<ImageFile> imageFileList) {
        TakePhotoHelper takePhotoHelper = App.component().getTakePhotoHelper();
        for (ImageFile imageFile : imageFileList) {
            String path = imageFile.getLocalPathNotNull();
            File file = new File(path);

            // The notify call below runs whether or not this delete succeeded, so a failed delete
            // shows up only in the verbose log.
            boolean deleted = file.delete();
            takePhotoHelper.notifySystemAboutNewImage(path);
            Lo.v("deleteImagesLocal " + deleted + " " + path);
        }
    }

    public static void deleteImageLocal(@NonNull String path, @NonNull File file) {
        boolean deleted = file.delete();
        TakePhotoHelper takePhotoHelper = App.component().getTakePhotoHelper();
        takePhotoHelper.notifySystemAboutNewImage(path);
        Lo.v("deleteImageLocal " + deleted + " " + path);
    }
}
