/*
 * Robolectric tests of how the app follows the photos on the device. Each test starts with the two
 * photos that TestSupport.deviceWithTwoPhotos puts on the device, then drives
 * MediaStoreChangesService, the camera action of MainActivity or system broadcasts. Work runs
 * asynchronously, so each step is checked by polling with waitFor until the photo cache, the
 * upload queue in MediaDB or the grid reaches the expected state. A resync is detected when
 * PhotoCache's last update time grows past the value that waitForResync reads before it starts
 * waiting.
 */
package crocodile8008.vkhelper.media.observing;

import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.media.model.ImageFile;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The device side: MediaStore sync, the camera, the background service and the receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePhotosTest {

    /**
     * Set in setUp from the returned array: index 0 is the older photo and index 1 the newer, and
     * the first test checks the cache order against them.
     */
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        File[] photos = TestSupport.deviceWithTwoPhotos();
        older = photos[0];
        newer = photos[1];
    }

    @Test
    public void firstSyncRecordsPhotosNewestFirstWithoutQueueing() throws Exception {
        startService();
        waitFor("the sync", () -> TestSupport.cachedFiles().size() == 2);

        List<ImageFile> files = TestSupport.cachedFiles();
        // The cache lists photos newest first, so the newer photo sits at index 0 and the older at
        // index 1.
        assertEquals(newer.getAbsolutePath(), files.get(0).getLocalPath());
        assertEquals(older.getAbsolutePath(), files.get(1).getLocalPath());
        // Photos found by the first sync are expected to stay out of the upload queue.
        assertTrue(App.component().getMediaDB().getImagesToUpload().isEmpty());
    }

    @Test
    public void cameraPhotoReachesTheGalleryAndIsQueued() throws Exception {
        final MainActivity activity = TestSupport.startApp(2);

        // A cancelled camera leaves no photo: Android made the output file empty before the camera opened.
        ShadowActivity.IntentForResult capture = openCameraPastTheResync(activity);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        waitForResync();
        // The cancelled capture must leave nothing behind: no file in DCIM/Camera, still only the
        // two setUp cells, and an empty queue.
        assertEquals(0, cameraFiles().length);
        assertEquals(2, TestSupport.grid(activity).getAdapter().getItemCount());
        assertTrue(App.component().getMediaDB().getImagesToUpload().isEmpty());

        // The camera app writes the photo where it was asked to and answers OK.
        capture = openCameraPastTheResync(activity);
        // The output Uri is read from EXTRA_OUTPUT, as a camera app would read it, and a 200 by
        // 150 JPEG is written through the content resolver before the OK result is delivered.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.writeJpeg(activity.getContentResolver().openOutputStream(output), 200, 150);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        // Three cells: the two setUp photos plus the shot.
        waitFor("the new photo", () -> TestSupport.grid(activity).getAdapter().getItemCount() == 3);
        List<ImageFile> queued = App.component().getMediaDB().getImagesToUpload();
        assertEquals(1, queued.size());
        File shot = new File(queued.get(0).getLocalPath());
        assertEquals("Camera", shot.getParentFile().getName());
        assertTrue(shot.length() > 0);
        // The newest cell shows the shot's own 4:3 picture.
        final ImageView cell = (ImageView) TestSupport.grid(activity).getChildAt(0).findViewById(R.id.itemImageView);
        // The 4:3 ratio is checked by cross-multiplying, width * 3 == height * 4. The full 200 by
        // 150 shot gives 600 == 600, and a thumbnail scaled to 100 by 75 still passes with 300 ==
        // 300.
        waitFor("the shot's picture", () -> cell.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cell.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() * 3 == ((BitmapDrawable) cell.getDrawable()).getBitmap().getHeight() * 4);
    }

    /**
     * Starts the camera from the toolbar and keeps it open until the resync that its empty output
     * file causes has run.
     */
    private static ShadowActivity.IntentForResult openCameraPastTheResync(MainActivity activity) throws Exception {
        activity.onOptionsItemSelected(TestSupport.toolbarItem(activity, R.id.action_take_photo));
        // The camera is started for a result, and receiveResult later needs this captured intent
        // to answer it.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        waitForResync();
        return capture;
    }

    private static void waitForResync() throws Exception {
        // Only a sync that finishes after this read counts, because the wait needs the time to
        // grow strictly past it.
        final long before = App.component().getPhotoCache().getLastUpdateTime();
        waitFor("the resync", () -> App.component().getPhotoCache().getLastUpdateTime() > before);
    }

    private static File[] cameraFiles() {
        // The public DCIM/Camera folder, where the shot is expected to be written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
    }

    @Test
    public void newestPhotoOfTheSameSizeAsThePreviousOneIsDeleted() throws Exception {
        File copy = TestSupport.putPhoto("copy.jpg", 5_000_000L);
        // copy.jpg and newer are both rewritten as 40 by 30 JPEGs, so their sizes are equal.
        // copy's modification time of 5,000,000 ms is later than newer's 3,000,000 ms, which makes
        // copy the newest photo: it is the one expected to be deleted, while newer stays.
        TestSupport.writeJpeg(copy, 40, 30);
        TestSupport.writeJpeg(newer, 40, 30);
        copy.setLastModified(5_000_000L);
        newer.setLastModified(3_000_000L);

        startService();

        waitFor("the copy to go", () -> !copy.exists());
        assertTrue(newer.exists());
        // After the deletion the cache again holds two photos, older and newer.
        waitFor("the resync", () -> TestSupport.cachedFiles().size() == 2);
    }

    @Test
    public void serviceArmsItsAlarmAndBootStartsIt() {
        MediaStoreChangesService service = startService();

        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm must fire about ALARM_INTERVAL from now. The 60,000 ms tolerance absorbs the
        // time between arming the alarm and this check.
        long expected = System.currentTimeMillis() + MediaStoreChangesService.ALARM_INTERVAL;
        assertTrue(Math.abs(alarm.triggerAtTime - expected) < 60_000);
        // The alarm's PendingIntent must target MediaStoreChangesService.
        assertEquals(MediaStoreChangesService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receivers before
        // TestSupport.startRequestedService takes up the service start that they requested.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestSupport.startRequestedService();
    }

    @Test
    public void connectedNetworkRunsTheUploadCheck() throws Exception {
        TestSupport.setNetwork(false, false);
        startService();
        waitFor("the sync", () -> TestSupport.cachedFiles().size() == 2);
        TestSupport.signInWithoutScreen();
        // Marks only index 0 of the cache, the newer photo, for upload.
        App.component().getPhotoCache().markDBFilesNeedToUpload(TestSupport.cachedFiles().subList(0, 1));
        waitFor("the queue", () -> App.component().getMediaDB().getImagesToUpload().size() == 1);
        // Although the user is signed in and a photo is queued, nothing is uploaded while the
        // network state set at the start of this test holds.
        assertEquals(0, TestSupport.uploadedCount());

        TestSupport.setNetwork(true, false);
        // The connectivity broadcast is what must trigger the upload check, after which the queue
        // empties.
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);
        assertFalse(App.component().getMediaDB().getImagesToUpload().size() > 0);
    }

    private static MediaStoreChangesService startService() {
        // Requests the start through the service's own intent. TestSupport.startRequestedService
        // then hands back the created instance, which the alarm test uses to get its AlarmManager.
        App.getInstance().startService(MediaStoreChangesService.getIntentForService(App.getInstance()));
        return TestSupport.startRequestedService();
    }
}
