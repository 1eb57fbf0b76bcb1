/*
 * Follows a first start on a device whose storage permissions were never granted: the drawer shows
 * no user and the gallery stays empty until the test answers the storage request, after which both
 * photos appear.
 */
package crocodile8008.vkhelper;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import crocodile8008.vkhelper.mainactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsDevicePhotosOnceStorageIsGranted() throws Exception {
        // Only the provider is registered; unlike deviceWithTwoPhotos, no storage permission is
        // granted here.
        TestSupport.registerMediaStore();
        TestSupport.putPhoto("older.jpg", 1_000_000L);
        TestSupport.putPhoto("newer.jpg", 2_000_000L);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity only asks for the service; the test must create and start it as the host
        // would.
        TestSupport.startRequestedService();
        assertEquals(activity.getString(R.string.user_not_authorized),
                ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());

        // The service's sync comes before the user's answer: Android refuses it, and no photo shows.
        TestSupport.waitFor("the refused read", () -> ShadowLog.getLogsForTag("vkhelper_").stream()
                .anyMatch(log -> log.msg.contains("getDevicePhotosAsync result is null")));
        assertEquals(0, TestSupport.grid(activity).getAdapter().getItemCount());

        TestSupport.grantStorageRequest(activity);
        // Both the adapter and the laid-out grid must reach 2 within waitFor's limit.
        TestSupport.waitForPhotos(activity, 2);
    }
}
