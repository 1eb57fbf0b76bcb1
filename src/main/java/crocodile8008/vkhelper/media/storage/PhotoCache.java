/*
 * Keeps the app's record of device photos in step with the file system and the database, and tells
 * listeners what changed. invalidateWithFileSystem drives the main path: device images are listed,
 * diffed against MediaDB both ways, new ones written and vanished ones deleted, the memory list
 * reloaded and NewFilesListeners told. Upload flag changes run on background threads: flags are
 * set on the given objects, written, the cache reloaded, and FilesStateCallbacks notified on the
 * handler's thread. inMemoryCache is guarded by this object's monitor.
 */
package crocodile8008.vkhelper.media.storage;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.model.ImageFile;
import crocodile8008.vkhelper.media.utils.FilesHelper;
import crocodile8008.vkhelper.media.utils.ImagesStatusHelper;
import crocodile8008.vkhelper.settings.SettingsHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PhotoCache {

    /**
     * Bound to the Looper of the thread that constructs the cache; state callbacks are posted here
     * and so run on that thread.
     */
    @NonNull
    private final Handler handler = new Handler();
    @NonNull
    private final List<ImageFile> inMemoryCache = new ArrayList<>();
    /**
     * HashSets drop duplicate registrations, and listeners are called in no fixed order.
     */
    @NonNull
    private final Set<NewFilesListener> newFilesListeners = new HashSet<>();
    @NonNull
    private final Set<FilesStateCallback> filesStateCallbacks = new HashSet<>();
    @NonNull
    private final MediaContentSearcher mediaContentSearcher;
    @NonNull
    private final SettingsHolder settingsHolder;
    @NonNull
    private final MediaDB mediaDB;
    /**
     * Set to the wall-clock time whenever either kind of listener is notified.
     */
    private long lastUpdateTs;

    /**
     * Dependencies are fetched from App.component() during construction, so the component must
     * already be available when the cache is created.
     */
    @Inject
    public PhotoCache() {
        mediaContentSearcher = App.component().getMediaContentSearcher();
        settingsHolder = App.component().getSettingsHolder();
        mediaDB = App.component().getMediaDB();
    }

    public long getLastUpdateTime() {
        return lastUpdateTs;
    }

    public void addNewFilesListener(NewFilesListener newFilesListener) {
        newFilesListeners.add(newFilesListener);
    }

    public void removeNewFilesListener(NewFilesListener newFilesListener) {
        newFilesListeners.remove(newFilesListener);
    }

    public void addStateChangesListener(FilesStateCallback callback) {
        filesStateCallbacks.add(callback);
    }

    public void removeStateChangesListener(FilesStateCallback callback) {
        filesStateCallbacks.remove(callback);
    }

    /**
     * Поиск в файловой системе новых изображений, отличающихся от изображений в БД
     */
    public void invalidateWithFileSystem() {
        mediaContentSearcher.getDevicePhotosAsync(
                new MediaContentSearcher.SearchCallback() {
                    @Override
                    public void onEnd(@Nullable List<ImageFile> filesystemImages) {
                        if (filesystemImages == null) {
                            Lo.e("invalidateWithFileSystem getDevicePhotosAsync result is null");
                            return;
                        }
                        // Both diffs compare by path, so a stored file whose flags differ but
                        // whose path matches counts as neither new nor deleted.
                        final List<ImageFile> imagesFromDB = mediaDB.getAllImagesInDB();
                        final List<ImageFile> newFiles = FileListsComparator.getDifference(filesystemImages, imagesFromDB); // файлы которые есть на устройстве, но отсутствуют в БД
                        final List<ImageFile> deletedFiles = FileListsComparator.getDifference(imagesFromDB, filesystemImages); // файлы которые есть в БД, но отсутствуют на устройстве
                        // True when none of the device images was already stored. Example: 120
                        // device images and an empty database give 120 new files, so it is true
                        // and nothing is auto-marked; a later scan finding 121 images gives 1 new
                        // file and false. With no device images, 0 equals 0 and it is also true.
                        final boolean isFirstCacheUpdate = filesystemImages.size() == newFiles.size();

                        Lo.i("invalidateWithFileSystem" +
                                "    filesystemImages: " + filesystemImages.size() +
                                "   imagesFromDB: " + imagesFromDB.size() +
                                "   newFiles: " + newFiles.size() +
                                "   deletedFiles: " + deletedFiles.size() +
                                "   isFirstCacheUpdate: " + isFirstCacheUpdate
                        );

                        // Flags are set before the write so the stored records carry needUpload;
                        // on the first update no files are queued, only files found by later
                        // scans.
                        if (!isFirstCacheUpdate && settingsHolder.isAutoUpload()) {
                            ImagesStatusHelper.markFilesNeedToUpload(newFiles);
                        }

                        mediaDB.putOrUpdateImagesToDB(newFiles);
                        mediaDB.deleteImagesFromDB(deletedFiles);

                        // The reload follows both writes so the list passed to listeners reflects
                        // them; NewFilesListeners run on whatever thread delivers onEnd, not on
                        // the handler.
                        updateInMemoryCacheFromDB();
                        notifyNewFilesListeners(newFiles, deletedFiles, getInMemoryCache(false), isFirstCacheUpdate);

                        // Runs after listeners are notified, so this pass's lists still include
                        // any file it deletes.
                        checkDuplicatedLastImage(filesystemImages);
                    }
                }
        );
    }

    // Удаляет последний снимок, если он совпадает по размеру с предпоследним
    private void checkDuplicatedLastImage(@NonNull List<ImageFile> filesystemImages) {
        // Only the first two entries of the search result are compared; both must exist on disk
        // and the first must be non-empty. Example: lengths 2,345,678 and 2,345,678 delete the
        // first entry's file; 0 and 0 delete nothing. File contents are not compared.
        if (filesystemImages.size() >= 2) {
            String filePath1 = filesystemImages.get(0).getLocalPathNotNull();
            String filePath2 = filesystemImages.get(1).getLocalPathNotNull();
            File file1 = new File(filePath1);
            File file2 = new File(filePath2);
            if (file1.exists() && file2.exists()) {
                long length1 = file1.length();
                if (length1 > 0 && length1 == file2.length()) {
                    // файлы совпадают по размеру, удаляем последний
                    Lo.w("checkDuplicatedLastImage: " + file1 + "  ->  " + file2 + "   " + length1);
                    FilesHelper.deleteImageLocal(filePath1, file1);
                }
            }
        }
    }

    /**
     * Also called from getInMemoryCache while the lock is held; Java monitors are reentrant, so
     * the nested synchronized does not block.
     */
    private void updateInMemoryCacheFromDB() {
        // The same list object is refilled under the lock; getInMemoryCache hands out copies.
        synchronized (this) {
            inMemoryCache.clear();
            inMemoryCache.addAll(mediaDB.getAllImagesInDB());
        }
    }

    /**
     * Возвращает список файлов в кеше приложения
     *
     * @param forceUpdateWithDB обновление кеша из БД
     */
    @NonNull
    public List<ImageFile> getInMemoryCache(boolean forceUpdateWithDB) {
        // An empty cache also triggers a reload. The database is read on the caller's thread. The
        // copy is taken under the lock, so a refill on another thread never shows half done.
        synchronized (this) {
            if (inMemoryCache.size() == 0 || forceUpdateWithDB) {
                updateInMemoryCacheFromDB();
            }
            return new ArrayList<>(inMemoryCache);
        }
    }

    /**
     * Receives null when neither the cache nor the database holds any image.
     */
    public interface ImageFileCallback {
        void onReady(@Nullable ImageFile imageFile);
    }

    /**
     * Возвращает первый {@link ImageFile} из кеша в колбеке ImageFileCallback
     *
     * @param callback колбек для результата
     */
    public void getFirstImageFileAsync(@NonNull final ImageFileCallback callback) {
        // A loaded cache answers on the caller's thread before this method returns; otherwise the
        // database read and the callback both happen on a new thread.
        ImageFile first = null;
        synchronized (this) {
            if (inMemoryCache.size() > 0) first = inMemoryCache.get(0);
        }
        if (first != null) {
            callback.onReady(first);
        } else {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            List<ImageFile> list = getInMemoryCache(false);
                            callback.onReady(list.size() == 0 ? null : list.get(0));
                        }
                    }
            ).start();
        }
    }

    /**
     * Возвращает все изображения из БД в колбеке SearchCallback
     *
     * @param callback колбек для результата
     */
    public void getAllImagesFromCacheAsync(@NonNull final MediaContentSearcher.SearchCallback callback) {
        // Reads MediaDB directly, neither using nor refilling the in-memory list; the callback
        // runs on the new thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onEnd(mediaDB.getAllImagesInDB());
                    }
                }
        ).start();
    }

    /**
     * Возвращает список изображений, которые нужно загрузить ВК
     *
     * @param callback колбек для результата
     */
    public void getImagesToUploadAsync(@NonNull final MediaContentSearcher.SearchCallback callback) {
        // Delivers only records flagged needUpload and not uploaded, newest first, on a new
        // thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onEnd(mediaDB.getImagesToUpload());
                    }
                }
        ).start();
    }

    private void notifyNewFilesListeners(
            @NonNull final List<ImageFile> newFiles,
            @NonNull final List<ImageFile> deletedFiles,
            @NonNull final List<ImageFile> allFilesInCache,
            boolean isFirstUpdate) {
        // The time is set before the loop, so listeners that call getLastUpdateTime see this
        // update's time.
        invalidateLastUpdateTime();
        for (NewFilesListener newFilesListener : newFilesListeners) {
            newFilesListener.onChange(newFiles, deletedFiles, allFilesInCache, isFirstUpdate);
        }
    }

    private void invalidateLastUpdateTime() {
        lastUpdateTs = System.currentTimeMillis();
    }

    /**
     * Отмечает файлы в БД как нуждающиеся в загрузке
     *
     * @param toUpload список файлов
     */
    public void markDBFilesNeedToUpload(@NonNull final List<ImageFile> toUpload) {
        // The caller's own ImageFile objects get their flags changed, then are upserted by path,
        // the cache is force-reloaded and state callbacks are posted to the handler.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        ImagesStatusHelper.markFilesNeedToUpload(toUpload);
                        updateInDbAndNotifyListeners(toUpload);
                    }
                }
        ).start();
    }

    /**
     * Отмечает файлы в БД как не нуждающиеся в загрузке
     *
     * @param files список файлов
     */
    public void markDBFilesNotNeedToUpload(@NonNull final List<ImageFile> files) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        ImagesStatusHelper.markFilesNotNeedToUpload(files);
                        updateInDbAndNotifyListeners(files);
                    }
                }
        ).start();
    }

    /**
     * Passing true forces a reload, because the memory list holds copies read before this write.
     */
    private void updateInDbAndNotifyListeners(@NonNull List<ImageFile> changedFiles) {
        mediaDB.putOrUpdateImagesToDB(changedFiles);
        final List<ImageFile> all = getInMemoryCache(true);
        notifyFilesStateChanges(changedFiles, all);
    }

    /**
     * Отмечает файл как загруженный ВК
     *
     * @param file файл
     */
    public void markDBFileIsUploaded(@NonNull final ImageFile file) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Sets the flag on the caller's own object, so the caller sees it too; the
                        // write then replaces the stored record for this path with this object's
                        // date and both flags.
                        file.setUploaded(true);
                        mediaDB.putOrUpdateImageToDB(file);

                        final List<ImageFile> toNotify = new ArrayList<>();
                        toNotify.add(file);

                        List<ImageFile> all = getInMemoryCache(true);
                        notifyFilesStateChanges(toNotify, all);
                    }
                }
        ).start();
    }

    /**
     * Интерфейс обратного вызова о появлении новых файлов в учёте
     */
    public interface NewFilesListener {
        /**
         * isFirstUpdate is true when no device image was in the database before the scan;
         * allFilesInCache is a fresh copy the listener may keep.
         */
        void onChange(
                @NonNull final List<ImageFile> newFiles,
                @NonNull final List<ImageFile> deletedFiles,
                @NonNull final List<ImageFile> allFilesInCache,
                boolean isFirstUpdate);
    }

    public interface FilesStateCallback {
        void onChangeFileState(@NonNull List<ImageFile> files, @NonNull List<ImageFile> allFilesInCache);
    }

    private void notifyFilesStateChanges(@NonNull final List<ImageFile> files, @NonNull final List<ImageFile> allFilesInCache) {
        // Posting moves delivery and the timestamp update onto the handler's thread, even though
        // the write ran on a background thread.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        invalidateLastUpdateTime();
                        for (FilesStateCallback callback : filesStateCallbacks) {
                            callback.onChangeFileState(files, allFilesInCache);
                        }
                    }
                }
        );
    }
}
