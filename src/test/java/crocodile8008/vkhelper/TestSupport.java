package crocodile8008.vkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import crocodile8008.vkhelper.helpers.PermissionsChecker;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.observing.MediaStoreChangesService;

import hostmedia.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for tests: the media provider, photos on the emulated device, network state,
 * and waiting for the app's background threads.
 */
public final class TestSupport {

    /**
     * Each photo gets another width, so no two have the same file size (see checkDuplicatedLastImage).
     */
    private static int photoCount;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TestSupport() {}

    public static void registerMediaStore() {
        if (System.getenv("APP_LOG") != null) ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The device of most tests: the media provider and two photos, older.jpg and then newer.jpg,
     * for a user who granted the storage permissions earlier.
     */
    public static File[] deviceWithTwoPhotos() throws IOException {
        registerMediaStore();
        shadowOf(App.getInstance()).grantPermissions(STORAGE);
        return new File[]{putPhoto("older.jpg", 1_000_000L), putPhoto("newer.jpg", 2_000_000L)};
    }

    /**
     * Starts MainActivity, runs the service it asks for and waits until the gallery shows the given
     * number of photos.
     */
    public static MainActivity startApp(final int photos) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        startRequestedService();
        waitForPhotos(activity, photos);
        return activity;
    }

    public static void waitForPhotos(final Activity activity, final int photos) throws Exception {
        waitFor(photos + " photos", () -> grid(activity).getAdapter().getItemCount() == photos
                && grid(activity).getChildCount() == photos);
    }

    /**
     * Plays the user who grants the app's storage request.
     */
    public static void grantStorageRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionsChecker.REQUEST_STORAGE_PERMISSIONS, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(STORAGE)));
        shadowOf(App.getInstance()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    public static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.content_recycler_view);
    }

    public static MenuItem toolbarItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Signs in from the drawer's user name, as a person does, and waits for the name to show.
     */
    public static void signIn(final MainActivity activity) throws Exception {
        activity.findViewById(R.id.textViewUser).performClick();
        waitFor("the login page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answerLogin(activity, "Ann", "Lee");
        final TextView user = (TextView) activity.findViewById(R.id.textViewUser);
        waitFor("the user name", () -> user.getText().toString().equals("Ann Lee"));
    }

    /**
     * Selects the gallery cell at position, presses Upload and unselects it again.
     */
    public static void queue(MainActivity activity, int position) {
        grid(activity).getChildAt(position).performLongClick();
        activity.onOptionsItemSelected(toolbarItem(activity, R.id.action_upload));
        grid(activity).getChildAt(position).performClick();
    }

    /**
     * The resource id of the upload badge that the gallery cell at position shows, or 0.
     */
    public static int badgeOf(Activity activity, int position) {
        Drawable badge = ((ImageView) grid(activity).getChildAt(position).findViewById(R.id.itemStatusImage)).getDrawable();
        return badge == null ? 0 : shadowOf(badge).getCreatedFromResId();
    }

    /**
     * PhotoCache's list, reloaded from the database.
     */
    public static List<ImageFile> cachedFiles() {
        return App.component().getPhotoCache().getInMemoryCache(true);
    }

    /**
     * How many photos the database marks uploaded.
     */
    public static int uploadedCount() {
        int count = 0;
        for (ImageFile file : cachedFiles()) {
            if (file.isUploaded()) count++;
        }
        return count;
    }

    /**
     * The sign-in page's answer, handed to the SDK as an activity would.
     */
    public static void signInWithoutScreen() {
        Intent answer = new Intent().putExtra("access_token", "t").putExtra("user_id", "7")
                .putExtra("first_name", "Bo").putExtra("last_name", "Ng");
        VKSdk.onActivityResult(VKSdk.LOGIN_REQUEST_CODE, Activity.RESULT_OK, answer, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {}

            @Override
            public void onError(VKError error) {}
        });
    }

    /**
     * Plays VK's sign-in page answering the app's login request.
     */
    private static void answerLogin(Activity activity, String firstName, String lastName) {
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSdk.ACTION_LOGIN, login.intent.getAction());
        Intent answer = new Intent()
                .putExtra("access_token", "token-" + firstName)
                .putExtra("user_id", "42")
                .putExtra("first_name", firstName)
                .putExtra("last_name", lastName);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
    }

    /**
     * Plays the host: creates and starts the service that the app asked to start.
     */
    public static MediaStoreChangesService startRequestedService() {
        Intent intent = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(MediaStoreChangesService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(MediaStoreChangesService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Writes a JPEG under DCIM/Camera of external storage, taken at the given time (ms).
     */
    public static File putPhoto(String name, long takenAt) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        writeJpeg(file, 40 + 16 * (photoCount++ % 20), 30);
        file.setLastModified(takenAt);
        return file;
    }

    public static void writeJpeg(File file, int width, int height) throws IOException {
        writeJpeg(new FileOutputStream(file), width, height);
    }

    public static void writeJpeg(OutputStream out, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static void setNetwork(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(App.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the main looper, clock included, until the condition holds; fails after 20 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }
}
