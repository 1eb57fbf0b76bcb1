/*
 * Opens the full-screen viewer from gallery cells and checks what it shows: device photos paged by
 * position, a VK photo after an upload, and the page view's own handling of full pictures and
 * previews. openViewerFromCell turns a cell tap into the started ImageViewActivity, page finds the
 * ImageView of a created page fragment, and doubleTap and touch feed it raw motion events.
 */
package crocodile8008.vkhelper.imageviewer;

import static crocodile8008.vkhelper.TestSupport.grid;
import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.view.LazyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.deviceWithTwoPhotos();
    }

    @Test
    public void tapOnDevicePhotoOpensItFullScreen() throws Exception {
        MainActivity activity = TestSupport.startApp(2);
        // A device's picture starts opaque; Robolectric's legacy Paint starts at alpha 0. Once its
        // picture is in, the cell keeps that drawable.
        final ImageView cell = (ImageView) grid(activity).getChildAt(1).findViewById(R.id.itemImageView);
        waitFor("the cell's picture", () -> ((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
        cell.getDrawable().setAlpha(255);

        // Cell 1 holds the older photo, since the gallery lists the newest first.
        ActivityController<ImageViewActivity> controller = openViewerFromCell(activity, 1);
        final ImageViewActivity viewer = controller.get();
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // The viewer opens on the tapped position, so page 1 must be current before paging to 0.
        waitFor("the photo", () -> pager.getCurrentItem() == 1 && page(viewer, 1) != null && page(viewer, 1).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(0);
        waitFor("the next photo", () -> page(viewer, 0) != null && page(viewer, 0).getDrawable() != null);
        // A rotation keeps the viewer, on the page shown.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows the activity handled the rotation itself instead of being recreated.
        assertSame(viewer, controller.get());
        assertEquals(0, pager.getCurrentItem());

        ImageView image = page(viewer, 0);
        doubleTap(image);
        assertEquals(2.5f, image.getScaleX(), 0.01f);
        // A drag moves the zoomed picture with the finger.
        touch(image, MotionEvent.ACTION_DOWN, 20, 20);
        touch(image, MotionEvent.ACTION_MOVE, 35, 25);
        touch(image, MotionEvent.ACTION_MOVE, 50, 30);
        touch(image, MotionEvent.ACTION_UP, 50, 30);
        // The finger moved from (20, 20) to (50, 30), so the picture moves 30 right and 10 down.
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(10f, image.getTranslationY(), 0.01f);
        doubleTap(image);
        // A second double tap returns to scale 1 and drops the drag offset.
        assertEquals(1f, image.getScaleX(), 0.01f);
        assertEquals(0f, image.getTranslationX(), 0.01f);

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // The return shows the picture in full, and the cell first opened keeps its own.
        ImageView preview = (ImageView) viewer.findViewById(R.id.itemImageView);
        // The viewer's own preview view, not the grid cell, must end fully opaque both as a view
        // and as an image.
        assertEquals(1f, preview.getAlpha(), 0.01f);
        assertEquals(255, preview.getImageAlpha());
        assertEquals(255, cell.getDrawable().getAlpha());
    }

    @Test
    public void tapOnVkPhotoOpensItLoadedByPicasso() throws Exception {
        // Wi-Fi on lets the queued photo upload under the default Wi-Fi-only rule.
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        TestSupport.queue(activity, 0);
        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);
        // textView2 switches the gallery to VK photos, where the one uploaded photo is the only
        // cell.
        activity.findViewById(R.id.textView2).performClick();
        waitFor("the VK photo", () -> grid(activity).getChildCount() == 1);

        final ImageViewActivity viewer = openViewerFromCell(activity, 0).get();

        // The page counts as shown only once it is fully opaque, not merely when it has a
        // drawable.
        waitFor("the photo", () -> page(viewer, 0) != null && page(viewer, 0).getDrawable() != null
                && page(viewer, 0).getAlpha() == 1f);
        assertEquals(255, page(viewer, 0).getImageAlpha());
    }

    @Test
    public void pageKeepsItsFullPictureAndPreviewsATinyOne() throws Exception {
        final LazyImageView page = new LazyImageView(RuntimeEnvironment.getApplication());
        // Shown in full before its preview is ready; the late preview must not replace it.
        Bitmap full = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        page.setImageBitmap(full);
        // The half-second sleep and the idle give the preview started here time to arrive, so the
        // assertion would see it if it replaced the picture.
        page.notifyIdle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(full, ((BitmapDrawable) page.getDrawable()).getBitmap());

        page.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Given a small picture, the page then shows a preview one pixel wide.
        waitFor("the preview", () -> ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 1);
    }

    private static ActivityController<ImageViewActivity> openViewerFromCell(final MainActivity activity, int position) throws Exception {
        grid(activity).getChildAt(position).performClick();
        waitFor("the viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), open.getComponent().getClassName());
        // The -1 default makes a missing extra fail even for position 0.
        assertEquals(position, open.getIntExtra(ImageViewActivity.POSITION, -1));
        return Robolectric.buildActivity(ImageViewActivity.class, open).setup();
    }

    /**
     * Only page fragments that already have a view count; null tells callers to keep waiting.
     */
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
        // The second tap starts 70 ms after the first, inside Android's double-tap timeout, and
        // each press lasts 10 ms; all four events land at (20, 20).
        long[] times = {start, start + 10, start + 70, start + 80};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < times.length; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(start, times[i], actions[i], 20, 20, 0));
        }
    }

    private static void touch(ImageView image, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event goes straight to the view at the current uptime, with that same time as its
        // down time.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
