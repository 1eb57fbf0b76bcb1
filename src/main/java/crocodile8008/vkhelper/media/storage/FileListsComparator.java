/*
 * Computes which images of one list are absent from another, matching through ImageFile.equals,
 * that is by path only.
 */
package crocodile8008.vkhelper.media.storage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;

import java.util.ArrayList;
import java.util.List;

public class FileListsComparator {

    @NonNull
    public static List<ImageFile> getDifference(@Nullable List<ImageFile> list1, @Nullable List<ImageFile> list2) {
        List<ImageFile> difference = new ArrayList<>();
        if (list1 == null && list2 == null) {
            return difference;
        }
        if (list1 == null) {
            return list2;
        }
        if (list2 == null) {
            return list1;
        }
        for (ImageFile file : list1) {
            if (!list2.contains(file)) {
                difference.add(file);
            }
        }
        Lo.v("FileListsComparator getDifference: " + difference.size() + "  (" + list1.size() + ")");
        return difference;
    }
}
