package crocodile8008.vkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import crocodile8008.vkhelper.media.observing.MediaStoreChangesService;

import hostmedia.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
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

    private TestSupport() {}

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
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
        writeJpeg(file, 40 + photoCount++, 30);
        file.setLastModified(takenAt);
        return file;
    }

    public static void writeJpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
     * Runs the main looper, clock included, until the condition holds; fails after 10 s.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }
}
