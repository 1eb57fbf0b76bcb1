package crocodile8008.vkhelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import crocodile8008.vkhelper.mainactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host's part (media provider, photos, the service the app asks for, the
 * user's storage grant), then the app's main screen as it shows. Not a test; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.registerMediaStore();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 5; i++) TestSupport.putPhoto("IMG_" + i + ".jpg", now - i * 60_000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.startRequestedService();
        // The user grants the storage request of a first start.
        TestSupport.grantStorageRequest(activity);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.content_recycler_view);
        TestSupport.waitFor("the photos", () -> grid.getAdapter().getItemCount() == 5);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar title: " + toolbar.getTitle());
        System.out.println("Drawer: " + text(activity, R.id.textViewUser) + " | " + text(activity, R.id.textView)
                + " | " + text(activity, R.id.textView1) + " | " + text(activity, R.id.textView2)
                + " | " + text(activity, R.id.textView3) + " | " + text(activity, R.id.textView4));
        System.out.println("Photo cells: " + grid.getAdapter().getItemCount() + " (" + grid.getChildCount() + " on screen)");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
