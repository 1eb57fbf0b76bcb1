/*
 * Checks the settings screen for a signed-in user on a device with two photos and only mobile
 * data: that its upload choices are stored and act on the queue, and that Exit asks first and
 * signs out only on Yes. Each test opens the screen from the drawer, and answerExit drives the
 * confirmation dialog.
 */
package crocodile8008.vkhelper.fragments;

import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.dialogs.YesNoDialog;
import crocodile8008.vkhelper.mainactivity.MainActivity;
import crocodile8008.vkhelper.settings.SettingsHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.deviceWithTwoPhotos();
        // Wi-Fi off and mobile on, so the default Wi-Fi-only rule holds uploads back.
        TestSupport.setNetwork(false, true);
        activity = TestSupport.startApp(2);
        TestSupport.signIn(activity);
    }

    @Test
    public void changesAreStoredAndAnyNetworkUploadsOnMobileData() throws Exception {
        TestSupport.queue(activity, 0);
        // The queue reaches the database asynchronously, so it is polled rather than read once.
        waitFor("the queue", () -> App.component().getMediaDB().getImagesToUpload().size() == 1);
        // Lets the upload check that follows sign-in run first; Wi-Fi only refuses mobile data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Real time lets work off the main thread finish; the next idle runs what it posted back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        openSettings();
        Switch autoUpload = (Switch) activity.findViewById(R.id.switch1);
        RadioButton wifiOnly = (RadioButton) activity.findViewById(R.id.radioButton1);
        assertTrue(autoUpload.isChecked());
        assertTrue(wifiOnly.isChecked());
        // With the defaults, auto upload and Wi-Fi only, the queued photo has stayed back on
        // mobile data.
        assertEquals(0, TestSupport.uploadedCount());

        activity.findViewById(R.id.radioButton2).performClick();
        // This click turns auto upload off, yet the photo already queued is still uploaded once
        // any network is allowed.
        autoUpload.performClick();

        SettingsHolder settings = App.component().getSettingsHolder();
        assertFalse(settings.isOnlyWiFi());
        assertFalse(settings.isAutoUpload());
        waitFor("the upload", () -> TestSupport.uploadedCount() == 1);
    }

    @Test
    public void exitAsksAndYesSignsOut() throws Exception {
        openSettings();
        View vkGroup = activity.findViewById(R.id.settings_vk_group);
        assertEquals(View.VISIBLE, vkGroup.getVisibility());
        assertEquals("VK user: Ann Lee", ((TextView) activity.findViewById(R.id.textViewVkInfo)).getText().toString());

        answerExit(DialogInterface.BUTTON_POSITIVE);

        assertFalse(VKSdk.isLoggedIn());
        assertEquals(View.INVISIBLE, vkGroup.getVisibility());
        assertEquals(activity.getString(R.string.user_not_authorized),
                ((TextView) activity.findViewById(R.id.textViewUser)).getText().toString());
        // Signing out also clears the cached user and the cached VK photo list.
        assertNull(App.component().getVUserFetcher().getCachedUser());
        assertTrue(App.component().getVPhotoInfoFetcher().getCachedPhotoList().isEmpty());
    }

    @Test
    public void exitAnsweredNoKeepsTheUser() throws Exception {
        openSettings();

        answerExit(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(VKSdk.isLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_vk_group).getVisibility());
    }

    private void openSettings() {
        activity.findViewById(R.id.textView3).performClick();
        // Idling the main looper lets the drawer's click finish showing the settings screen before
        // its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerExit(int button) {
        activity.findViewById(R.id.buttonExitVk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it is shown under, after the idle above let it appear.
        AlertDialog dialog = (AlertDialog) ((YesNoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("YesNoDialog")).getDialog();
        assertEquals(activity.getString(R.string.ask_logout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the chosen answer so the caller's assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
