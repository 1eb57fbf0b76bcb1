package crocodile8008.vkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import crocodile8008.vkhelper.helpers.PermissionsChecker;
import crocodile8008.vkhelper.mainactivity.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsDevicePhotosAndAsksForStorage() throws Exception {
        TestSupport.deviceWithTwoPhotos();

        // Starts MainActivity and runs the service it asks for; the gallery shows both photos.
        MainActivity activity = TestSupport.startApp(2);

        assertEquals(activity.getString(R.string.user_not_authorized),
                ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());
        assertEquals(PermissionsChecker.REQUEST_STORAGE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
}
