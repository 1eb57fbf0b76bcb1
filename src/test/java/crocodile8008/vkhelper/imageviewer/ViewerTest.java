package crocodile8008.vkhelper.imageviewer;

import static crocodile8008.vkhelper.TestSupport.grid;
import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.deviceWithTwoPhotos();
    }

    @Test
    public void tapOnDevicePhotoOpensItFullScreen() throws Exception {
        MainActivity activity = TestSupport.startApp(2);

        final ImageViewActivity viewer = openViewerFromCell(activity, 1);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        waitFor("the photo", () -> pager.getCurrentItem() == 1 && page(viewer, 1) != null && page(viewer, 1).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(0);
        waitFor("the next photo", () -> page(viewer, 0) != null && page(viewer, 0).getDrawable() != null);

        ImageView image = page(viewer, 0);
        doubleTap(image);
        assertEquals(2.5f, image.getScaleX(), 0.01f);
        doubleTap(image);
        assertEquals(1f, image.getScaleX(), 0.01f);

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void tapOnVkPhotoOpensItLoadedByPicasso() throws Exception {
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        TestSupport.queue(activity, 0);
        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);
        activity.findViewById(R.id.textView2).performClick();
        waitFor("the VK photo", () -> grid(activity).getChildCount() == 1);

        final ImageViewActivity viewer = openViewerFromCell(activity, 0);

        waitFor("the photo", () -> page(viewer, 0) != null && page(viewer, 0).getDrawable() != null);
    }

    private static ImageViewActivity openViewerFromCell(final MainActivity activity, int position) throws Exception {
        grid(activity).getChildAt(position).performClick();
        waitFor("the viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(position, open.getIntExtra(ImageViewActivity.POSITION, -1));
        return Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
    }

    private static ImageView page(ImageViewActivity viewer, int position) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            ImageViewFragment page = (ImageViewFragment) fragment;
            if (page.getPositionInAdapter() == position && page.getView() != null) {
                return (ImageView) page.getView().findViewById(R.id.imageView);
            }
        }
        return null;
    }

    private static void doubleTap(ImageView image) {
        long start = SystemClock.uptimeMillis();
        long[] times = {start, start + 10, start + 70, start + 80};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < times.length; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(start, times[i], actions[i], 20, 20, 0));
        }
    }
}
