/*
 * Exercises the main gallery with two device photos, newer.jpg at position 0 and older.jpg at 1:
 * selection and the toolbar actions it enables, the upload queue and its cancel, sharing, deleting
 * after a Yes, and the drawer's sections, VK link and back handling. setUp leaves each test with
 * the activity showing both photos and its service started; selected reads the shared selection
 * holder.
 */
package crocodile8008.vkhelper.mainactivity;

import static crocodile8008.vkhelper.TestSupport.grid;
import static crocodile8008.vkhelper.TestSupport.toolbarItem;
import static crocodile8008.vkhelper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.TestSupport;
import crocodile8008.vkhelper.dialogs.YesNoDialog;
import crocodile8008.vkhelper.media.model.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File older;
    private File newer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        File[] photos = TestSupport.deviceWithTwoPhotos();
        // deviceWithTwoPhotos returns older then newer, in the order they were written.
        older = photos[0];
        newer = photos[1];
        // startApp returns once both cells are laid out, so tests may use getChildAt(0) and
        // getChildAt(1) at once.
        activity = TestSupport.startApp(2);
    }

    @Test
    public void longPressSelectsAndBackClearsTheSelection() {
        grid(activity).getChildAt(0).performLongClick();
        // Once a long press has started a selection, a plain click adds a cell instead of opening
        // it.
        grid(activity).getChildAt(1).performClick();

        assertTrue(toolbarItem(activity, R.id.action_upload).isVisible());
        // Neither photo is queued yet, and Cancel stays hidden; the queued case is in
        // cancelUploadEmptiesTheQueue.
        assertFalse(toolbarItem(activity, R.id.action_upload_cancel).isVisible());
        assertTrue(toolbarItem(activity, R.id.action_share).isVisible());
        assertTrue(toolbarItem(activity, R.id.action_del).isVisible());
        assertEquals(2, selected().size());

        // Back first clears the selection and leaves the activity open.
        activity.onBackPressed();

        assertTrue(selected().isEmpty());
        assertFalse(toolbarItem(activity, R.id.action_upload).isVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void uploadQueuesTheSelectionAndQueuedListsIt() throws Exception {
        TestSupport.queue(activity, 0);
        // The hourglass badge marks a queued cell; badgeOf reads the resource its drawable came
        // from.
        waitFor("the hourglass", () -> TestSupport.badgeOf(activity, 0) == R.drawable.ic_hourglass_full_white_18dp);
        assertEquals(1, App.component().getMediaDB().getImagesToUpload().size());

        // textView1 switches the gallery to the queue, which holds just the newer photo queued
        // from position 0.
        activity.findViewById(R.id.textView1).performClick();
        waitFor("the queued photo", () -> grid(activity).getAdapter().getItemCount() == 1);
        // The queued entry keeps the file's absolute path.
        assertEquals(newer.getAbsolutePath(), App.component().getMediaDB().getImagesToUpload().get(0).getLocalPath());
    }

    @Test
    public void cancelUploadEmptiesTheQueue() throws Exception {
        TestSupport.queue(activity, 0);
        activity.findViewById(R.id.textView1).performClick();
        waitFor("the queued photo", () -> grid(activity).getAdapter().getItemCount() == 1);

        grid(activity).getChildAt(0).performLongClick();
        assertTrue(toolbarItem(activity, R.id.action_upload_cancel).isVisible());
        // Cancelling the only queued photo empties the list, so the gallery shows its empty-queue
        // text.
        activity.onOptionsItemSelected(toolbarItem(activity, R.id.action_upload_cancel));

        final TextView background = (TextView) activity.findViewById(R.id.backgroundTextView);
        waitFor("the empty queue", () -> background.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_queued_photo), background.getText().toString());
        assertTrue(App.component().getMediaDB().getImagesToUpload().isEmpty());
        assertFalse(toolbarItem(activity, R.id.action_upload_cancel).isVisible());
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        // Position 1 is older.jpg, so the shared stream holds its path.
        grid(activity).getChildAt(1).performLongClick();

        activity.onOptionsItemSelected(toolbarItem(activity, R.id.action_share));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals(older.getAbsolutePath(), files.get(0).getPath());
    }

    @Test
    public void deleteAsksThenRemovesTheFiles() throws Exception {
        grid(activity).getChildAt(0).performLongClick();

        activity.onOptionsItemSelected(toolbarItem(activity, R.id.action_del));
        shadowOf(Looper.getMainLooper()).idle();
        YesNoDialog dialog = (YesNoDialog) activity.getSupportFragmentManager().findFragmentByTag("YesNoDialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The message counts the selected files: one here.
        assertEquals("Delete 1 images?", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Yes removes the selected newer.jpg from storage and leaves older.jpg; the gallery then
        // drops to one item and the selection is cleared.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        waitFor("the gallery to follow", () -> grid(activity).getAdapter().getItemCount() == 1);
        assertTrue(selected().isEmpty());
    }

    @Test
    public void drawerHighlightsTheSectionAndShowsTheBlurredNewestPhoto() throws Exception {
        TextView photos = (TextView) activity.findViewById(R.id.textView);
        TextView settings = (TextView) activity.findViewById(R.id.textView3);
        int selectedColor = activity.getResources().getColor(R.color.textColorMenuSelected);
        // At start the Photos entry carries the selected color.
        assertEquals(selectedColor, photos.getCurrentTextColor());

        settings.performClick();

        assertEquals(selectedColor, settings.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.textColorMain), photos.getCurrentTextColor());
        final ImageView header = (ImageView) activity.findViewById(R.id.imageViewBg);
        // Only a drawable's presence is checked, not its content.
        waitFor("the header background", () -> header.getDrawable() != null);
    }

    @Test
    public void openVkUsesTheVkAppElseTheBrowser() {
        activity.findViewById(R.id.textView4).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With no launcher activity for the VK app's package, the link opens in a browser.
        assertEquals("http://www.vk.com", browser.getDataString());

        ComponentName vkApp = new ComponentName("com.vkontakte.android", "com.vkontakte.android.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher entry for that component makes the next click start it instead.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(vkApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(vkApp, launcher);
        activity.findViewById(R.id.textView4).performClick();

        assertEquals(vkApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // Passing false opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();

        // The slide advances as the window is drawn, which this host does not do by itself.
        waitFor("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Back was taken by the drawer, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    private static List<ImageFile> selected() {
        // Copies the holder's selection so assertions see it as of this call.
        return new ArrayList<>(App.component().getGallerySelectionProviderHolder().getSelectedFiles());
    }
}
