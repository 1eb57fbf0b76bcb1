/*
 * Loads and caches every photo across all of the user's albums, sorted newest first, and lets all
 * callers share one running load. getAllPhotos either answers from the cache or registers the
 * caller. If no load is running, it fetches the album list and then pulls photos batch by batch
 * into one set, pausing 800 ms between batches. When the albums run out, the set is sorted, cached
 * and delivered to the registered listeners. On a failure, the load stops and one retry is
 * scheduled 3 s later, which runs only while some listener is still alive.
 */
package crocodile8008.vkhelper.vk.getphotos;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.helpers.ThreadChecker;
import crocodile8008.vkhelper.vk.model.VAlbum;
import crocodile8008.vkhelper.vk.model.VPhoto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VPhotoInfoFetcher {
    @NonNull
    private final Handler handler = new Handler();

    /**
     * Blocks a second concurrent load; it is cleared on success and on both failure paths.
     */
    private boolean isInProgress;
    private boolean isDelayed;
    /**
     * This stays 0 until the first complete load, so a fetcher that has never loaded always counts
     * as loaded more than a minute ago.
     */
    private long lastSuccessRequestTime;
    @NonNull
    private List<VPhoto> cachedPhotosAllSorted = new ArrayList<>();
    @NonNull
    private final CompositePhotosCallback callbacks = new CompositePhotosCallback();
    @NonNull
    private final GetAlbums getAlbums;
    @NonNull
    private final GetPhotos getPhotos;

    /**
     * pollIdsForBatch caps each batch at 12 albums and keeps the summed album photo counts under
     * 300, except for the first album it takes.
     */
    private static final int MAX_REQUESTS_IN_BATCH = 12;
    private static final int MAX_PHOTOS_IN_BATCH = 300;

    @Inject
    public VPhotoInfoFetcher() {
        getAlbums = App.component().getGetAlbums();
        getPhotos = App.component().getGetPhotos();
    }

    public boolean wasUploadedAfterLastLoading() {
        return App.component().getVPhotoUploader().getLastSuccessUploadTime() > lastSuccessRequestTime;
    }

    public boolean wasLoadingMoreThanMinuteAgo() {
        return (System.currentTimeMillis() - lastSuccessRequestTime) > 60 * 1000;
    }

    @NonNull
    public List<VPhoto> getCachedPhotoList() {
        Lo.v("getCachedPhotoList: " + cachedPhotosAllSorted.size());
        return cachedPhotosAllSorted;
    }

    public void clearCache() {
        cachedPhotosAllSorted.clear();
        // Also drops every waiting listener, so a running load finishes without notifying anyone,
        // and a pending retry finds no active listener and stops.
        callbacks.clear();
    }

    /**
     * Начать закачку.
     * 1) В кэше данные есть и allowFromCache - колбек сразу вызывается и возвращается.
     * 2) Колбек передан не null - он будет сохранен (слабой ссылкой) и после успешного
     * запроса вызовется со всеми данными.
     */
    public void getAllPhotos(@Nullable GetPhotos.PhotosCallback callback, boolean allowFromCache) {
        ThreadChecker.checkForMainWithException();

        if (allowFromCache && cachedPhotosAllSorted.size() > 0) {
            if (callback != null) callback.onReady(cachedPhotosAllSorted);
            return;
        }

        // Registering before the in-progress check lets a caller join a running load instead of
        // being dropped.
        if (callback != null) callbacks.addCallback(callback);

        if (isInProgress) {
            Lo.w("getAllPhotos isInProgress");
            return;
        }
        isInProgress = true;

        /* Получаем альбомы, потом фото пачками запросов с задержкой между ними, пока не придут все. */
        getAlbums.get(new GetAlbums.AlbumsCallback() {
            @Override
            public void onReady(List<VAlbum> albums) {
                Lo.d("getAllPhotos onReady albums: " + albums.size());
                getPhotosForAlbumCircular(albums, new HashSet<VPhoto>());
            }

            @Override
            public void onError() {
                isInProgress = false;
                postponeHeadRequest();
            }
        });
    }

    /**
     * Loop over the album list that consumes it: each pass removes the albums for the next batch,
     * and an empty list completes the load. Example: 30 albums of 10 photos each go out as 12, 12
     * and then 6 albums.
     */
    private void getPhotosForAlbumCircular(@NonNull final List<VAlbum> albums,
                                           @NonNull final Set<VPhoto> totalPhotos) {
        if (albums.size() == 0) {
            onAllPhotosFetched(totalPhotos);
            return;
        }

        getPhotos.getPhotosForAlbums(pollIdsForBatch(albums), new GetPhotos.PhotosCallback() {
            @Override
            public void onReady(List<VPhoto> photos) {
                Lo.v("getPhotosForAlbumCircular onReady: " + photos.size());
                totalPhotos.addAll(photos);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPhotosForAlbumCircular(albums, totalPhotos);
                    }
                }, 800);
            }
            @Override
            public void onError() {
                Lo.e("getPhotosForAlbumCircular onError totalPhotos: " + totalPhotos.size());
                isInProgress = false;
                postponeHeadRequest();
            }
        });
    }

    private void onAllPhotosFetched(@NonNull Set<VPhoto> totalPhotos) {
        cachedPhotosAllSorted = SortHelper.getSortedListFromSet(totalPhotos);
        callbacks.onReady(cachedPhotosAllSorted);
        lastSuccessRequestTime = System.currentTimeMillis();
        isInProgress = false;
    }

    @NonNull
    private List<String> pollIdsForBatch(@NonNull List<VAlbum> albums) {
        List<String> ids = new ArrayList<>();
        int photosCnt = 0;

        // Takes albums from the front of the list. An album that would bring the count to 300 or
        // more is left for a later batch, and every later iteration then fails the same test, so
        // picking ends. The first album is always taken, so each pass makes progress. Example:
        // counts 250, 40, 20 take 250 and 40 (total 290); adding 20 would give 310, so the batch
        // is two albums.
        for (int i = 0; i < MAX_REQUESTS_IN_BATCH && photosCnt < MAX_PHOTOS_IN_BATCH; i++) {
            if (albums.size() > 0) {
                VAlbum album = albums.get(0);
                int albumPhotoCnt = album.getPhotosCount();
                if (photosCnt + albumPhotoCnt < MAX_PHOTOS_IN_BATCH || i == 0) {
                    photosCnt += albumPhotoCnt;
                    albums.remove(0);
                    ids.add(album.getId());
                }
            }
        }
        return ids;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    private void postponeHeadRequest() {
        if (isDelayed == false) {
            Lo.v("VPhotoInfoFetcher postponeHeadRequest");
            isDelayed = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDelayed = false;
                    // A retry happens only while some listener is still reachable through its weak
                    // reference; with none left, loading stops until the next getAllPhotos call.
                    if (callbacks.hasActive()) {
                        getAllPhotos(null, false);
                    } else {
                        Lo.v("VPhotoInfoFetcher postponeHeadRequest return - has no active");
                    }
                }
            }, 3000);
        }
    }
}
