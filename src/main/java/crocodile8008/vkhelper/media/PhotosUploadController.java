/*
 * Decides when pending photos are sent to the VK uploader. As a photo cache listener, it filters
 * changed files down to those marked for upload and not yet uploaded, and uploads them if the
 * settings allow it now. New files seen on the cache's first update are skipped.
 * checkCacheFoNeededToUpLoad instead reads every pending image from the media database on a pool
 * thread and starts the upload on the main thread. postponeCheck schedules such a check after a
 * delay, with at most one delayed check waiting at a time.
 */
package crocodile8008.vkhelper.media;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.settings.SettingsHolder;
import crocodile8008.vkhelper.vk.VPhotoUploader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
 this controller notified about updates in photo cache
 */
@Singleton
public class PhotosUploadController implements PhotoCache.NewFilesListener, PhotoCache.FilesStateCallback {

    @NonNull
    private final VPhotoUploader photoUploader;
    @NonNull
    private final SettingsHolder settingsHolder;
    /**
     * True while a postponed check is sleeping; guarded by this object's monitor and reset just
     * before the check runs.
     */
    private volatile boolean hasDelayedCheck;

    @Inject
    public PhotosUploadController() {
        this.photoUploader = App.component().getVPhotoUploader();
        this.settingsHolder = App.component().getSettingsHolder();
    }

    public void checkCacheFoNeededToUpLoad() {
        Observable.create(new Observable.OnSubscribe<List<ImageFile>>() {
            @Override
            public void call(Subscriber<? super List<ImageFile>> subscriber) {
                // Runs on AsyncTask's thread pool, so the database read stays off the main thread.
                List<ImageFile> toUpload = App.component().getMediaDB().getImagesToUpload();
                subscriber.onNext(toUpload);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageFile>>() {
                    @Override
                    public void call(List<ImageFile> toUpload) {
                        // Upload settings are checked on the main thread when the result arrives,
                        // not when the check was requested.
                        if (toUpload.size() != 0 && settingsHolder.allowUploadFilesNow()) {
                            photoUploader.uploadPhotos(toUpload);
                        }
                    }
                });
    }

    /*
    create new thread and add a delay to check needed uploads
     */
    public void postponeCheck(final long delay) {
        //нам и не надо чтобы больше одной задержки было
        synchronized (this) {
            // For example, a call with 1000 ms followed by one with 3000 ms while the first still
            // waits: the second returns here, and only one check runs, after 1000 ms.
            if (hasDelayedCheck) {
                return;
            } else {
                hasDelayedCheck = true;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (PhotosUploadController.this) {
                    // The flag is cleared before the check, so a postponeCheck made during the
                    // check schedules a new one; an interrupted sleep still falls through to the
                    // check.
                    hasDelayedCheck = false;
                }
                checkCacheFoNeededToUpLoad();
            }
        }).start();
    }

    /*
    implements PhotoCache.NewFilesListener
     */
    @Override
    public void onChange(@NonNull List<ImageFile> newFiles, @NonNull List<ImageFile> deletedFiles, @NonNull List<ImageFile> allFilesInCache, boolean isFirstUpdate) {
        List<ImageFile> toUpload = filterToUploadFromFiles(newFiles);
        if (toUpload.size() != 0) {
            // Files reported on the cache's first update are skipped, so the initial load starts
            // no uploads; only later additions do.
            if (!isFirstUpdate && settingsHolder.allowUploadFilesNow()) {
                photoUploader.uploadPhotos(toUpload);
            }
        }
    }

    /*
    implements PhotoCache.FilesStateCallback
     */
    @Override
    public void onChangeFileState(@NonNull List<ImageFile> files, @NonNull List<ImageFile> allFilesInCache) {
        // Unlike onChange, there is no first-update rule: any state change that leaves files
        // pending uploads them when allowed.
        List<ImageFile> toUpload = filterToUploadFromFiles(files);
        if (toUpload.size() != 0) {
            if (settingsHolder.allowUploadFilesNow()) {
                photoUploader.uploadPhotos(toUpload);
            }
        }
    }

    @NonNull
    private List<ImageFile> filterToUploadFromFiles(@NonNull List<ImageFile> files) {
        List<ImageFile> toUpload = new ArrayList<>();
        for (ImageFile file : files) {
            // For example, a file marked for upload but already uploaded is dropped, and so is one
            // that is not marked at all.
            if (file.isNeedUpload() && !file.isUploaded()) {
                toUpload.add(file);
            }
        }
        return toUpload;
    }
}
