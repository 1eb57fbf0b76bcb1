/*
 * Filters image lists by upload status and sets the need-upload flag in bulk; the mark methods
 * change the given ImageFile instances in place, so every holder of those objects sees the new
 * flag.
 */
package crocodile8008.vkhelper.media.utils;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.media.model.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class ImagesStatusHelper {

    @NonNull
    public static List<ImageFile> getNotUploadedFiles(@NonNull List<ImageFile> allFiles) {
        // A new list is built, so the input list is left as is; an empty input gives an empty
        // list.
        List<ImageFile> notUploaded = new ArrayList<>();
        for (ImageFile file : allFiles) {
            if (!file.isUploaded()) notUploaded.add(file);
        }
        return notUploaded;
    }

    public static void markFilesNeedToUpload(List<ImageFile> files) {
        for (ImageFile file: files) file.setNeedUpload(true);
    }

    public static void markFilesNotNeedToUpload(List<ImageFile> files) {
        for (ImageFile file: files) file.setNeedUpload(false);
    }
}
