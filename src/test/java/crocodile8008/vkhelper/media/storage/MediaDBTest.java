/*
 * Robolectric tests of MediaDB, taken from App.component. They write rows of ImageFile built by
 * file() and read them back, checking that rows are keyed by path, which rows count as queued for
 * upload, and that reads come newest first by date taken.
 */
package crocodile8008.vkhelper.media.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.media.model.ImageFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MediaDB driven as PhotoCache drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDBTest {

    @Test
    public void upsertByPathReplacesTheOldRow() {
        MediaDB db = App.component().getMediaDB();
        db.putOrUpdateImagesToDB(Arrays.asList(file("/a.jpg", 1, false, false)));

        // The same path comes back with a new date taken of 5 and needUpload set. The row is
        // replaced, not added, so one row remains and it carries the new values.
        db.putOrUpdateImageToDB(file("/a.jpg", 5, true, false));

        List<ImageFile> all = db.getAllImagesInDB();
        assertEquals(1, all.size());
        assertEquals(5, all.get(0).getLocalDateTaken());
        assertTrue(all.get(0).isNeedUpload());
    }

    @Test
    public void imagesToUploadAreQueuedNotUploadedNewestFirst() {
        MediaDB db = App.component().getMediaDB();
        db.putOrUpdateImagesToDB(Arrays.asList(
                file("/old.jpg", 1, true, false),
                file("/done.jpg", 2, true, true),
                file("/new.jpg", 3, true, false),
                file("/plain.jpg", 4, false, false)));

        // Queued means needUpload true and uploaded false. done.jpg fails on uploaded and
        // plain.jpg fails on needUpload, leaving new (3) ahead of old (1).
        assertEquals(Arrays.asList("/new.jpg", "/old.jpg"), paths(db.getImagesToUpload()));
    }

    @Test
    public void deletedPathsAreGoneAndTheRestIsNewestFirst() {
        MediaDB db = App.component().getMediaDB();
        db.putOrUpdateImagesToDB(Arrays.asList(file("/a.jpg", 1, false, false),
                file("/b.jpg", 3, false, false), file("/c.jpg", 2, false, false)));

        // Rows are matched by path only: the date 0 given here differs from b.jpg's stored 3, yet
        // b.jpg is removed, leaving c (2) then a (1).
        db.deleteImagesFromDB(Arrays.asList(file("/b.jpg", 0, false, false)));

        assertEquals(Arrays.asList("/c.jpg", "/a.jpg"), paths(db.getAllImagesInDB()));
    }

    private static ImageFile file(String path, long taken, boolean needUpload, boolean uploaded) {
        ImageFile file = new ImageFile(path, taken);
        file.setNeedUpload(needUpload);
        file.setUploaded(uploaded);
        return file;
    }

    private static List<String> paths(List<ImageFile> files) {
        List<String> paths = new ArrayList<>();
        for (ImageFile file : files) paths.add(file.getLocalPath());
        return paths;
    }
}
