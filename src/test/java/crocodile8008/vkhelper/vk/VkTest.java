package crocodile8008.vkhelper.vk;

import static crocodile8008.vkhelper.TestSupport.grid;
import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums;
import crocodile8008.vkhelper.vk.model.VAlbum;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VkTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMediaStore();
        TestSupport.putPhoto("old.jpg", 1_000_000L);
        TestSupport.putPhoto("new.jpg", 2_000_000L);
    }

    @Test
    public void signInFromDrawerShowsUserName() throws Exception {
        final MainActivity activity = TestSupport.startApp(2);
        final TextView user = (TextView) activity.findViewById(R.id.textViewUser);

        user.performClick();
        waitFor("the login page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        TestSupport.answerLogin(activity, "Ann", "Lee");

        assertTrue(VKSdk.isLoggedIn());
        waitFor("the user name", () -> user.getText().toString().equals("Ann Lee"));
    }

    @Test
    public void cancelledLoginStaysSignedOut() throws Exception {
        MainActivity activity = TestSupport.startApp(2);
        activity.findViewById(R.id.textViewUser).performClick();
        waitFor("the login page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, new Intent());

        assertFalse(VKSdk.isLoggedIn());
        assertEquals(activity.getString(R.string.user_not_authorized),
                ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());
    }

    @Test
    public void queuedPhotosUploadIntoOneNewAlbum() throws Exception {
        TestSupport.setNetwork(true, false);
        MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);

        TestSupport.queue(activity, 0);
        waitFor("the first upload", () -> TestSupport.uploadedCount() == 1);
        TestSupport.queue(activity, 1);
        waitFor("the second upload", () -> TestSupport.uploadedCount() == 2);

        List<VAlbum> albums = albums();
        assertEquals(1, albums.size());
        assertEquals("Uploaded photos", albums.get(0).getTitle());
        assertEquals(2, albums.get(0).getPhotosCount());
    }

    @Test
    public void wifiOnlyDoesNotUploadOnMobileData() throws Exception {
        TestSupport.setNetwork(false, true);
        MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);

        TestSupport.queue(activity, 0);
        waitFor("the queue", () -> App.component().getMediaDB().getImagesToUpload().size() == 1);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, TestSupport.uploadedCount());
        assertTrue(albums().isEmpty());
    }

    @Test
    public void uploadedScreenListsAllPhotosNewestFirst() throws Exception {
        TestSupport.setNetwork(true, false);
        final MainActivity activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
        TestSupport.queue(activity, 1);
        waitFor("the first upload", () -> TestSupport.uploadedCount() == 1);
        Thread.sleep(1100);
        TestSupport.queue(activity, 0);
        waitFor("the second upload", () -> TestSupport.uploadedCount() == 2);

        activity.findViewById(R.id.textView2).performClick();
        waitFor("the VK photos", () -> grid(activity).getAdapter().getItemCount() == 2);

        List<VPhoto> shown = App.component().getVPhotoInfoFetcher().getCachedPhotoList();
        assertTrue(shown.get(0).getDate() > shown.get(1).getDate());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backgroundTextView).getVisibility());
    }

    @Test
    public void uploadedScreenAsksToSignIn() throws Exception {
        MainActivity activity = TestSupport.startApp(2);

        activity.findViewById(R.id.textView2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView background = (TextView) activity.findViewById(R.id.backgroundTextView);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(activity.getString(R.string.vk_not_signed_in), background.getText().toString());
    }

    private static List<VAlbum> albums() throws Exception {
        final List<VAlbum> result = new ArrayList<>();
        final boolean[] done = new boolean[1];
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
