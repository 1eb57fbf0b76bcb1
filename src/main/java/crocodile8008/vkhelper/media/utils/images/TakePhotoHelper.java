package crocodile8008.vkhelper.media.utils.images;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Names new camera files and tells the media scanner about added or removed images.
 */
@Singleton
public class TakePhotoHelper {

    @NonNull
    private final Context context;

    @Inject
    public TakePhotoHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A new time-stamped JPEG path in DCIM/Camera of external storage; the folder is created when
     * missing, the file is not.
     */
    @NonNull
    public String getFileName() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg").getAbsolutePath();
    }

    /**
     * Asks the media scanner to look at the path again, so a new file is added to MediaStore and a
     * deleted one leaves it.
     */
    public void notifySystemAboutNewImage(@NonNull String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
