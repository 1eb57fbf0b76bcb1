/* Stand-in for the Android host's media provider, which Robolectric lacks; see README, "Stand-ins". */
package hostmedia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * MediaStore's images table, read from the image files under external storage: _id, _data (the
 * absolute path) and datetaken (the file's last-modified time in ms), in the asked sort order.
 * A media scanner broadcast (ACTION_MEDIA_SCANNER_SCAN_FILE) notifies the observers of
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI, and so does the scan that Android asks for when it
 * hands a camera app a content Uri instead of a file: one. Register it for MediaStore.AUTHORITY.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

    @Override
    public boolean onCreate() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }
        }, filter);
        return true;
    }

    /**
     * Refused, as Android does, while the app does not hold READ_EXTERNAL_STORAGE.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Reading images needs " + Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<File> images = listImages();
        sort(images, sortOrder);

        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File image : images) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = value(image, columns[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * MediaStore.scanFile: the file's content Uri. Android calls it for the file: output of an
     * ACTION_IMAGE_CAPTURE intent of an app that targets an SDK below 30.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) return null;
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Long) value(new File(arg), MediaStore.Images.Media._ID)));
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return out;
    }

    /**
     * The image file of a content Uri from the images table.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (File image : listImages()) {
            if (value(image, MediaStore.Images.Media._ID).equals(ContentUris.parseId(uri))) {
                return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * The images under external storage, and under the public folders where the host keeps them
     * apart from it (Robolectric does).
     */
    private static List<File> listImages() {
        File storage = Environment.getExternalStorageDirectory();
        File publicFolders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        List<File> images = new ArrayList<>();
        collectImages(storage, images);
        if (!publicFolders.getAbsolutePath().startsWith(storage.getAbsolutePath())) collectImages(publicFolders, images);
        return images;
    }

    private static void collectImages(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp)")) {
                images.add(file);
            }
        }
    }

    /**
     * Sorts by "column [ASC|DESC]"; no order keeps the listing order.
     */
    private static void sort(List<File> images, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        String[] parts = sortOrder.trim().split("\\s+");
        final String column = parts[0];
        final int direction = parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? -1 : 1;
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return direction * compareValues(value(lhs, column), value(rhs, column));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object lhs, Object rhs) {
        return ((Comparable<Object>) lhs).compareTo(rhs);
    }

    private static Object value(File image, String column) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return (long) image.getAbsolutePath().hashCode() & 0xFFFFFFFFL;
            case MediaStore.Images.Media.DATA:
                return image.getAbsolutePath();
            case MediaStore.Images.Media.DATE_TAKEN:
                return image.lastModified();
            default:
                throw new IllegalArgumentException("Unknown column " + column);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Images are added as files");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Images are deleted as files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Images are changed as files");
    }
}
