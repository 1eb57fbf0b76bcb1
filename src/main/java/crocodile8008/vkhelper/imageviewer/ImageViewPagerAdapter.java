/*
 * Supplies ImageViewFragment pages for a fixed image list and tracks which page is selected.
 * Fragments created by getItem stay in a set until destroyItem removes them, so notifySelected can
 * update every live page. For example, with pages 2, 3 and 4 alive and position 3 selected, only
 * page 3 receives true.
 */
package crocodile8008.vkhelper.imageviewer;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import crocodile8008.vkhelper.media.model.LoadableImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    @NonNull
    private final Set<ImageViewFragment> fragments = new HashSet<>();
    @NonNull
    private final List<? extends LoadableImage> images;

    /**
     * Read by getItem so that pages created later get the right selected flag.
     */
    private int selectedPosition;

    public ImageViewPagerAdapter(@NonNull FragmentManager fm, @NonNull List<? extends LoadableImage> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        imageViewFragment.setImage(images.get(position));
        imageViewFragment.setPositionInAdapter(position);
        imageViewFragment.notifySelected(selectedPosition == position);
        fragments.add(imageViewFragment);
        return imageViewFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the fragment here keeps the set from growing and stops destroyed pages from
        // receiving selection updates.
        fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    public void notifySelected(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        for (ImageViewFragment fragment : fragments) {
            fragment.notifySelected(fragment.getPositionInAdapter() == selectedPosition);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
