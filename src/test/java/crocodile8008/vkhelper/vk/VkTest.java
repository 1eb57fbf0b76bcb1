/*
 * Robolectric tests of the app's VK side: signing in, uploading queued device photos into an
 * album, and the screen of uploaded photos. Requests go through the VK SDK classes under stubs,
 * which keep each account's albums and photos in a JSON file under the app's files dir. Tests can
 * therefore also act as another client, either by calling the SDK directly or by editing that
 * file. Every test starts from the two device photos of setUp, and each asynchronous result is
 * awaited with waitFor; the helpers collect listener results in one-element arrays that the polled
 * conditions read.
 */
package crocodile8008.vkhelper.vk;

import static crocodile8008.vkhelper.TestSupport.grid;
import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums;
import crocodile8008.vkhelper.vk.getphotos.VPhotoInfoFetcher;
import crocodile8008.vkhelper.vk.model.VAlbum;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VkTest {

    @Before
    public void setUp() throws Exception {
        // The returned photo files are not needed here; only their presence on the device matters.
        TestSupport.deviceWithTwoPhotos();
    }

    @Test
    public void signInFromDrawerShowsUserName() throws Exception {
        MainActivity activity = TestSupport.startApp(2);

        // Taps the drawer's user name, answers the login page and waits for "Ann Lee" there.
        TestSupport.signIn(activity);

        assertTrue(VKSdk.isLoggedIn());
    }

    @Test
    public void queuedPhotosUploadIntoOneNewAlbum() throws Exception {
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);

        TestSupport.queue(activity, 0);
        waitFor("the first upload", () -> TestSupport.uploadedCount() == 1);
        TestSupport.queue(activity, 1);
        waitFor("the second upload", () -> TestSupport.uploadedCount() == 2);
        // The second cell's badge turning to the cloud drawable marks its photo as uploaded.
        waitFor("the cloud", () -> TestSupport.badgeOf(activity, 1) == R.drawable.ic_wb_cloudy_white_18dp);

        List<VAlbum> albums = albums();
        // Both uploads share one album: the second upload reused the album that the first one
        // created, titled Uploaded photos and now counting two photos.
        assertEquals(1, albums.size());
        assertEquals("Uploaded photos", albums.get(0).getTitle());
        assertEquals(2, albums.get(0).getPhotosCount());
    }

    @Test
    public void uploadThatFailedIsCheckedAgainLater() throws Exception {
        TestSupport.setNetwork(true, false);
        MainActivity activity = TestSupport.startApp(2);

        // Signed out: the album can't be looked up, so the upload check is postponed.
        TestSupport.queue(activity, 0);
        waitFor("the queue", () -> App.component().getMediaDB().getImagesToUpload().size() == 1);
        // The sign-in happens only after the photo is queued, and no further tap follows, so the
        // upload awaited next must come from the postponed check.
        TestSupport.signInWithoutScreen();

        waitFor("the postponed upload", () -> TestSupport.uploadedCount() == 1);
    }

    @Test
    public void batchGoesOnPastAFileAlreadyUploaded() throws Exception {
        TestSupport.setNetwork(true, false);
        MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        TestSupport.queue(activity, 1);
        waitFor("the first upload", () -> TestSupport.uploadedCount() == 1);

        // Newest first, so the uploaded one is taken first and refused.
        App.component().getVPhotoUploader().uploadPhotos(TestSupport.cachedFiles());

        // A count of two means the refused file did not end the batch.
        waitFor("the other upload", () -> TestSupport.uploadedCount() == 2);
    }

    @Test
    public void wifiOnlyDoesNotUploadOnMobileData() throws Exception {
        TestSupport.setNetwork(false, true);
        MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);

        TestSupport.queue(activity, 0);
        waitFor("the queue", () -> App.component().getMediaDB().getImagesToUpload().size() == 1);
        // The half-second sleep and the looper idle give any upload work time to run before the
        // test asserts that none did. An empty album list shows that no album was created either.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, TestSupport.uploadedCount());
        assertTrue(albums().isEmpty());
    }

    @Test
    public void uploadedScreenListsThePhotosOfAllAlbumsNewestFirst() throws Exception {
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        long tripAlbum = photoFromElsewhere("Trip");
        // VKServer stamps photo dates in whole seconds (currentTimeMillis / 1000). Waiting 1,100
        // ms makes the app's upload date strictly later than the Trip photo's date, which the
        // ordering check below needs.
        Thread.sleep(1100);
        TestSupport.queue(activity, 0);
        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);

        // textView2 opens the screen of uploaded VK photos; textView returns to the device photos.
        activity.findViewById(R.id.textView2).performClick();
        // Two items are expected, the Trip photo and the app's upload, which sit in two different
        // albums.
        waitFor("the VK photos", () -> grid(activity).getAdapter().getItemCount() == 2);

        List<VPhoto> shown = App.component().getVPhotoInfoFetcher().getCachedPhotoList();
        assertTrue(shown.get(0).getDate() > shown.get(1).getDate());
        // The older item is the Trip photo, matched by the album id that photoFromElsewhere
        // returned.
        assertEquals(tripAlbum, shown.get(1).json.getLong("album_id"));
        // While photos are shown, the background message stays hidden; the signed-out test below
        // checks the opposite case.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backgroundTextView).getVisibility());
    }

    @Test
    public void uploadedScreenShowsAChangedListOfTheSameLength() throws Exception {
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        photoFromElsewhere("Trip");
        activity.findViewById(R.id.textView2).performClick();
        waitFor("the VK photo", () -> grid(activity).getAdapter().getItemCount() == 1);

        // Another client deletes it, and the app uploads a device photo.
        File account = new File(activity.getFilesDir(), "vk_server/user42.json");
        // VKServer reads the account file on every call. Writing back an empty photos array
        // therefore removes the Trip photo for the app's next request, while its album stays.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8));
        Files.write(account.toPath(), json.put("photos", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.textView).performClick();
        // Back on the device photos, both cells must be present before one is queued.
        TestSupport.waitForPhotos(activity, 2);
        TestSupport.queue(activity, 0);
        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);

        // The list is again one item long, but that item is now the app's upload, not the Trip
        // photo.
        activity.findViewById(R.id.textView2).performClick();
        final VPhotoInfoFetcher fetcher = App.component().getVPhotoInfoFetcher();
        // Waits until the fetcher has loaded again after the upload.
        waitFor("the reload", () -> !fetcher.wasUploadedAfterLastLoading());
        grid(activity).getChildAt(0).performClick();
        // The photos handed to ImagesDataHolder by the tap must equal the reloaded list. This
        // shows that a list of the same length did not keep the old list on screen.
        assertEquals(fetcher.getCachedPhotoList(), App.component().getImagesDataHolder().getData());
    }

    @Test
    public void uploadedScreenAsksToSignIn() throws Exception {
        MainActivity activity = TestSupport.startApp(2);

        activity.findViewById(R.id.textView2).performClick();
        // Idling the main looper lets the screen settle before the signed-out message is checked.
        shadowOf(Looper.getMainLooper()).idle();

        TextView background = (TextView) activity.findViewById(R.id.backgroundTextView);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(activity.getString(R.string.vk_not_signed_in), background.getText().toString());
    }

    /**
     * Another client of the account makes an album and uploads a photo into it; returns its id.
     */
    private static long photoFromElsewhere(String title) throws Exception {
        final JSONObject[] album = new JSONObject[1];
        new VKRequest("photos.createAlbum", VKParameters.from("title", title)).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // The response object is the new album. Its id is the target of the upload below
                // and is also the helper's return value.
                album[0] = response.json.optJSONObject("response");
            }
        });
        waitFor("the album", () -> album[0] != null);
        final boolean[] uploaded = new boolean[1];
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Group id 0 is passed; VKServer's savePhoto does not read group_id.
        VKApi.uploadAlbumPhotoRequest(new VKUploadImage(photo, VKImageParameters.jpgImage(0.9f)), album[0].getLong("id"), 0)
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        uploaded[0] = true;
                    }
                });
        waitFor("the photo", () -> uploaded[0]);
        return album[0].getLong("id");
    }

    private static List<VAlbum> albums() throws Exception {
        final List<VAlbum> result = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // onError also ends the wait, leaving the result list empty.
        App.component().getGetAlbums().get(new GetAlbums.AlbumsCallback() {
            @Override
            public void onReady(List<VAlbum> albums) {
                result.addAll(albums);
                done[0] = true;
            }

            @Override
            public void onError() {
                done[0] = true;
            }
        });
        waitFor("the albums", () -> done[0]);
        return result;
    }
}
