/*
 * Lets an adapter ask its host to open a tapped image.
 */
package crocodile8008.vkhelper.fragments;

import android.support.annotation.NonNull;
import android.view.View;

public interface ImageViewLaunchHelper {
    void onNeedStartImageViewActivity(@NonNull View imageViewForTransaction, int imagePosition);
}
