/*
 * Decodes local image files into downsampled bitmaps on a two-thread pool, with an optional LRU
 * memory cache keyed by file path. getLocalImageAsync answers a cache hit synchronously on the
 * caller's thread; otherwise it queues a DecodeBitmapRunnable, and the cache-free variant always
 * queues. Each request returns a LoadTask. The runnable checks that task before decoding and again
 * before calling back, and a decoded result reaches the callback on a pool thread.
 */
package crocodile8008.vkhelper.media.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ImageFetcher {
    @NonNull private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Example: a 256 MB heap limit is 262144 KB, divided by 5 gives 52428 KB of cache.
     */
    private final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 5; // 20% of max memory, in Kb.
    @NonNull private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes must be in KB to match the unit of cacheSize.
            return bitmap.getByteCount() / 1024; // measured in Kb.
        }
    };

    @Inject
    public ImageFetcher() { }

    @NonNull
    public LoadTask getLocalImageAsync(@NonNull String pathToImage, int reqWidth, int reqHeight, @NonNull Callback callback) {
        LoadTask loadTask = new LoadTask(pathToImage);

        // The key is the path only, so a hit returns whatever size was decoded first, whatever
        // reqWidth and reqHeight are now.
        Bitmap cached = bitmapCache.get(pathToImage);
        if (cached != null) {
            // On a hit the callback runs before this method returns, with isFromMemory set to
            // true.
            callback.onEnd(cached, true, pathToImage);
        } else {
            executorService.submit(new DecodeBitmapRunnable(loadTask, pathToImage, callback, reqWidth, reqHeight, true));
        }

        return loadTask;
    }

    @NonNull
    public LoadTask getLocalImageAsyncWithoutCache(@NonNull String pathToImage, int wh, @NonNull Callback callback) {
        LoadTask loadTask = new LoadTask(pathToImage);
        // The same wh is used for both sides, and needPutToCache is false, so the cache is neither
        // read nor filled.
        executorService.submit(new DecodeBitmapRunnable(loadTask, pathToImage, callback, wh, wh, false));
        return loadTask;
    }

    @Nullable
    private Bitmap decodeSampledBitmapFromDisk(@NonNull LoadTask loadTask, int reqWidth, int reqHeight) {
        String path = loadTask.getPathToLoad();
        if (TextUtils.isEmpty(path)) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, true);
        options.inJustDecodeBounds = false;

        // This gives null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    private int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight, boolean potentiallySlowCache) {
        int height = options.outHeight;
        int width = options.outWidth;
        // The sample size is driven by reqWidth and the larger side. Example: 4000x3000 with
        // reqWidth 300 and the flag true gives 4000/1/2=2000, 4000/2/2=1000, 4000/4/2=500, then
        // 4000/8/2=250, which stops at 8, so the result decodes to about 500x375.
        int bigSide = height > width ? height : width;


        int inSampleSize = 1;

        if (width > reqWidth) {
            // Doubling stops once half the sampled big side fits reqWidth, so the decoded big side
            // ends up at most 2 * reqWidth.
            while ((bigSide / inSampleSize) / (potentiallySlowCache ? 2 : 1) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }

    private class DecodeBitmapRunnable implements Runnable {
        @NonNull private final LoadTask loadTask;
        @NonNull private final String path;
        @NonNull private final Callback callback;
        private final int reqWidth, reqHeight;
        private final boolean needPutToCache;

        DecodeBitmapRunnable(@NonNull LoadTask loadTask, @NonNull String path, @NonNull Callback callback, int reqWidth, int reqHeight, boolean needPutToCache) {
            this.loadTask = loadTask;
            this.path = path;
            this.callback = callback;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            this.needPutToCache = needPutToCache;
        }

        @Override
        public void run() {
            // A task cancelled before the pool starts it skips decoding entirely.
            if (!loadTask.isActive()) return;

            Bitmap loaded = decodeSampledBitmapFromDisk(loadTask, reqWidth, reqHeight);
            // The cache is filled even if the task was cancelled during decoding, so a later
            // request for the path can hit it.
            if (needPutToCache && loaded != null) {
                bitmapCache.put(path, loaded);
            }

            if (loadTask.isActive()) callback.onEnd(loaded, false, loadTask.getPathToLoad());
        }
    }

    /**
     * The bitmap is null when the path is empty or decoding fails.
     */
    public interface Callback {
        void onEnd(@Nullable Bitmap bitmap, boolean isFromMemory, @Nullable String loadedPath);
    }

}
