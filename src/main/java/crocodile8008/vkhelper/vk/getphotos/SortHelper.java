/*
 * Orders photos newest first by date. It either copies a set into a new sorted list or sorts a
 * given list in place.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.support.annotation.NonNull;

import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Хелпер для сортировки фото по дате, новые первыми.
 */
public class SortHelper {
    @NonNull
    private static final Comparator<VPhoto> photosDateComparator = new Comparator<VPhoto>() {
        @Override
        public int compare(VPhoto lhs, VPhoto rhs) {
            // The long difference is reduced to its sign instead of being cast to int, which could
            // overflow and flip the sign. Example: rhs date 200 and lhs date 100 give 100, so the
            // result is 1 and lhs sorts after rhs.
            long resultLong = rhs.getDate() - lhs.getDate();
            return resultLong > 0 ? 1 : (resultLong == 0 ? 0 : -1);
        }
    };

    @NonNull
    public static List<VPhoto> getSortedListFromSet(@NonNull Set<VPhoto> photos) {
        List<VPhoto> list = new ArrayList<>(photos);
        Collections.sort(list, photosDateComparator);
        return list;
    }

    public static void sortPhotoListByDate(@NonNull List<VPhoto> photos) {
        Collections.sort(photos, photosDateComparator);
    }

}
