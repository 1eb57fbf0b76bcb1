package crocodile8008.vkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import crocodile8008.vkhelper.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.registerMediaStore();
        TestSupport.putPhoto("a.jpg", 1_000_000L);
        TestSupport.putPhoto("b.jpg", 2_000_000L);
    }

    @Test
    public void startShowsDevicePhotos() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.startRequestedService();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.content_recycler_view);
        TestSupport.waitFor("photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("Photos", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertTrue(App.component().getMediaDB().getImagesToUpload().isEmpty());
    }
}
