/*
 * Uploads batches of local image files to a VK photo album with a fixed title, creating that album
 * when it is missing. Each batch goes to a three-thread pool, which first resolves the album id
 * and then uploads the files one at a time from the end of the list, with each finished request
 * scheduling the next. Several batches can run side by side, so an in-progress path set and a
 * cache of recently uploaded paths, both checked under the instance lock, keep a file from being
 * sent twice. When a batch ends or the album cannot be resolved, the upload controller is asked to
 * check again later.
 */
package crocodile8008.vkhelper.vk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums;
import crocodile8008.vkhelper.vk.model.VAlbum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class VPhotoUploader {
    /**
     * Sentinel that parseAlbumId returns for a missing or non-numeric id, and that
     * checkAlbumAndUploadPhotos treats as failure.
     */
    private static final int ALBUM_FAIL_ID = -1;
    /**
     * Albums are matched against this exact title, and a new album gets this title when no match
     * exists.
     */
    public static final String DEFAULT_ALBUM_NAME = "Uploaded photos";
    /**
     * Runs each per-batch start task and each single-file upload task, at most three at a time.
     */
    @NonNull
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Local paths whose upload request is in flight; a path is added just before its request is
     * sent and removed in onOneRequestEnd.
     */
    @NonNull
    private final Set<String> uploadingFiles = new HashSet<>();
    /**
     * Keeps the 50 most recently uploaded paths; once a path is evicted, this cache no longer
     * blocks another upload of it.
     */
    @NonNull
    private final LruCache<String, Object> loadedLruCache = new LruCache<>(50);

    private long lastSuccessUploadTime;

    @Inject
    public VPhotoUploader() {
    }

    public long getLastSuccessUploadTime() { return lastSuccessUploadTime; }

    /** It returns instantly and next process requests in background one by one. */
    public void uploadPhotos(@Nullable final List<ImageFile> imageFiles) {
        // Null and empty lists return without using the pool or notifying the upload controller.
        if (imageFiles == null || imageFiles.size() == 0) {
            Lo.d("uploadPhotos - no files, return");
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                checkAlbumAndUploadPhotos(imageFiles);
            }
        });
    }

    /**
     * The album lookup happens before any file is touched, and a failed lookup drops the whole
     * batch.
     */
    private void checkAlbumAndUploadPhotos(@NonNull final List<ImageFile> imageFiles) {
        ensureAlbumForUploadingExist(new Callback() {
            @Override
            public void onEnd(@Nullable String albumId) {
                final long albumIdLong = parseAlbumId(albumId);
                if (albumIdLong == ALBUM_FAIL_ID) {
                    Lo.e("uploadPhotos ensureAlbumForUploadingExist onEnd - albumId is null!");
                    notifyUploadControllerNeedCheck();
                    return;
                }
                uploadPhotosCircular(albumIdLong, imageFiles);
            }
        });
    }

    /**
     * For example, "12345" gives 12345, while null, "" or "abc" all give ALBUM_FAIL_ID.
     */
    private long parseAlbumId(@Nullable String id) {
        long result = ALBUM_FAIL_ID;
        if (!TextUtils.isEmpty(id)) {
            try { result = Long.parseLong(id); } catch (NumberFormatException ignored) { }
        }
        return result;
    }

    /**
     * Consumes the list from its end, so the caller's list must be mutable and is emptied; for [a,
     * b, c] the order is c, b, a. The next file is submitted only from the previous file's
     * completion listener, so one batch never has two uploads in flight. An empty list marks the
     * end of the batch.
     */
    private void uploadPhotosCircular(final long albumId, @NonNull final List<ImageFile> imageFiles) {
        if (imageFiles.size() == 0) {
            notifyUploadControllerNeedCheck();
            return;
        }
        final ImageFile imageFile = imageFiles.get(imageFiles.size() - 1);
        imageFiles.remove(imageFiles.size() - 1);

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                uploadPhotosImpl(albumId, imageFile, new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        uploadPhotosCircular(albumId, imageFiles);
                    }
                });
            }
        });
    }

    /* --- -- - Processing one image file - -- --- ---*/

    private void uploadPhotosImpl(final long albumId,
                                  @NonNull final ImageFile imageFile,
                                  @NonNull final VKRequest.VKRequestListener listener) {
        // The lock makes the check in canUploadFile and the add to uploadingFiles a single step,
        // so two batches holding the same path cannot both pass.
        synchronized (this) {
            Lo.v("uploadPhotosImpl uploadingFiles: " + uploadingFiles.size() + " / " + loadedLruCache.size());
            // A refused file still ends its turn, so the rest of the batch goes on.
            if (!canUploadFile(imageFile)) {
                listener.onComplete(null);
                return;
            }

            // A file that fails to decode is skipped, but it still goes through onOneRequestEnd so
            // that the batch continues.
            final Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getLocalPath());
            if (bitmap == null) {
                Lo.e("uploadPhotos bitmap is null!");
                onOneRequestEnd(imageFile, listener);
                return;
            }
            Lo.d("uploadPhotos: " + imageFile.getLocalPath() +" "+ bitmap.getWidth() + " x " + bitmap.getHeight());

            uploadingFiles.add(imageFile.getLocalPathNotNull());

            VKRequest request = VKApi.uploadAlbumPhotoRequest(
                    new VKUploadImage(bitmap, VKImageParameters.jpgImage(0.9f)), albumId, 0);
            request.executeWithListener(createPhotosRequestListener(imageFile, listener));
        }
    }

    /**
     * Checks run in order: already in flight, recently uploaded, then the setting that allows
     * uploads now; only the first failing reason is logged.
     */
    private boolean canUploadFile(@NonNull ImageFile imageFile) {
        boolean canUpload = false;
        if (uploadingFiles.contains(imageFile.getLocalPathNotNull())) {
            Lo.e("uploadPhotos imageFile already in queue");
        }
        else if (loadedLruCache.get(imageFile.getLocalPathNotNull()) != null) {
            Lo.e("uploadPhotos imageFile already loaded");
        }
        else if (!App.component().getSettingsHolder().allowUploadFilesNow()) {
            Lo.w("uploadPhotos !allowUploadFilesNow");
        }
        else {
            canUpload = true;
        }
        return canUpload;
    }

    /**
     * Every final outcome, success or error, clears the in-flight path and advances the batch;
     * only success records the file as uploaded.
     */
    @NonNull
    private VKRequest.VKRequestListener createPhotosRequestListener(@NonNull final ImageFile imageFile,
                                                                    @NonNull final VKRequest.VKRequestListener externalListener) {
        return new VKRequest.VKRequestListener() {
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                // The request retries; it ends in onComplete or onError.
                Lo.e("uploadPhotos attemptFailed: " + attemptNumber);
            }

            @Override
            public void onComplete(VKResponse response) {
                Lo.d("uploadPhotos onComplete: " + response.json);
                // A success is recorded in the photo cache's database, in the in-memory LRU cache,
                // and as the last success time.
                PhotoCache photoCache = App.component().getPhotoCache();
                photoCache.markDBFileIsUploaded(imageFile);
                loadedLruCache.put(imageFile.getLocalPathNotNull(), imageFile);
                lastSuccessUploadTime = System.currentTimeMillis();
                onOneRequestEnd(imageFile, externalListener);
            }

            @Override
            public void onError(VKError error) {
                Lo.e("uploadPhotos onError: " + error);
                onOneRequestEnd(imageFile, externalListener);
            }
        };
    }

    /**
     * Runs from the request callbacks as well as from the decode failure, so it takes the instance
     * lock before editing uploadingFiles; the batch listener then submits the next file.
     */
    private void onOneRequestEnd(@NonNull ImageFile imageFile, @NonNull  VKRequest.VKRequestListener listener) {
        synchronized (this) {
            uploadingFiles.remove(imageFile.getLocalPathNotNull());
            listener.onComplete(null);
        }
    }

    /* --- -- - Get or create upload album - -- --- ---*/

    private void notifyUploadControllerNeedCheck() {
        // Used both when a batch has no files left and when the album id cannot be resolved.
        App.component().getPhotosUploadController().postponeCheck(4000);
    }

    /**
     * Reports the id of the first album titled DEFAULT_ALBUM_NAME, creates that album when none
     * matches, and reports null on any failure.
     */
    private synchronized void ensureAlbumForUploadingExist(@NonNull final Callback callback) {
        GetAlbums getAlbums = App.component().getGetAlbums();
        getAlbums.get(new GetAlbums.AlbumsCallback() {
            @Override
            public void onReady(List<VAlbum> albums) {
                String id = findUploadAlbumId(albums);
                Lo.v("ensureAlbumForUploadingExist findUploadAlbumId: " + id);
                if (id == null) {
                    createUploadAlbum(callback);
                } else {
                    callback.onEnd(id);
                }
            }

            @Override
            public void onError() {
                callback.onEnd(null);
            }
        });
    }

    /**
     * Null for an empty list or for no exact title match, which leads the caller to create the
     * album.
     */
    private String findUploadAlbumId(List<VAlbum> albums) {
        String id = null;
        for (VAlbum album : albums) {
            if (DEFAULT_ALBUM_NAME.equals(album.getTitle())) {
                id = album.getId();
                break;
            }
        }
        return id;
    }

    private void createUploadAlbum(@NonNull final Callback callback) {
        // The new album's id is read from the response object's id field; a missing field goes to
        // onEnd(null).
        VKRequest request = new VKRequest("photos.createAlbum", VKParameters.from("title", DEFAULT_ALBUM_NAME));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                Lo.e("ensureAlbumForUploadingExist attemptFailed: " + attemptNumber);
            }

            @Override
            public void onComplete(VKResponse response) {
                Lo.i("ensureAlbumForUploadingExist onComplete: " + response.json);
                try {
                    JSONObject responseJson = response.json.getJSONObject("response");
                    callback.onEnd(responseJson.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onEnd(null);
                }
            }

            @Override
            public void onError(VKError error) {
                Lo.e("ensureAlbumForUploadingExist onError: " + error);
                callback.onEnd(null);
            }
        });
    }

    /**
     * Receives the album id as a string, or null when the album could be neither found nor
     * created.
     */
    public interface Callback {
        void onEnd(@Nullable String albumId);
    }
}
