/*
 * Launches the system camera with an output file chosen in advance and handles the camera's result
 * for one activity. onCreate must run first, because it binds the activity that take() needs. It
 * also restores a pending capture path from the saved state, which onSaveInstanceState writes back
 * so the path survives the activity being recreated while the camera is open. take() records the
 * path before starting the camera. onActivityResult then either passes that path to the photo
 * helper on success, or removes the output file if it is still empty; in both cases it clears the
 * path.
 */
package crocodile8008.vkhelper.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.utils.FilesHelper;
import crocodile8008.vkhelper.media.utils.images.TakePhotoHelper;

import java.io.File;

public class TakePhotoActivityHelper {

    private static final String CAPTURE_PATH_BUNDLE_KEY = "imageCapturePath";
    /**
     * Request code that ties a camera result in onActivityResult back to take(); results with any
     * other code are ignored here.
     */
    private static final int REQUEST_IMAGE_CAPTURE_CODE = 101;

    @NonNull
    private final TakePhotoHelper takePhotoHelper;
    @Nullable
    private String imageCapturePath;
    @Nullable
    private Activity activity;

    public TakePhotoActivityHelper() {
        takePhotoHelper = App.component().getTakePhotoHelper();
    }

    void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null) {
            imageCapturePath = savedInstanceState.getString(CAPTURE_PATH_BUNDLE_KEY);
        }
    }

    void onSaveInstanceState(Bundle outState) {
        if (imageCapturePath != null) outState.putString(CAPTURE_PATH_BUNDLE_KEY, imageCapturePath);
    }

    void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_IMAGE_CAPTURE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageCapturePath != null) {
                    Lo.i("REQUEST_IMAGE_CAPTURE_CODE RESULT_OK: " + imageCapturePath);
                    takePhotoHelper.notifySystemAboutNewImage(imageCapturePath);
                    // Clearing the path keeps a later result or a saved state from reporting the
                    // same photo again.
                    imageCapturePath = null;
                } else {
                    Lo.e("abnormal situation with image capture: imageCaptureUri is null");
                }
            } else if (imageCapturePath != null) {
                // Android makes the output file before the camera opens; a cancelled camera
                // leaves it empty.
                File file = new File(imageCapturePath);
                if (file.length() == 0) FilesHelper.deleteImageLocal(imageCapturePath, file);
                imageCapturePath = null;
            }
        }
    }

    void take() {
        if (activity != null) {
            Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCapturePath = takePhotoHelper.getFileName();
            // With EXTRA_OUTPUT the camera writes the image to this file URI instead of returning
            // it in the result intent, so the path stored above is the only record of where the
            // photo is.
            take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageCapturePath)));
            activity.startActivityForResult(take, REQUEST_IMAGE_CAPTURE_CODE);
        }
    }

}
