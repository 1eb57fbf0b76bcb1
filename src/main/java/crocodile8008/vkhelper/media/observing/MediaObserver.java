/*
 * Watches the external images collection of MediaStore and turns bursts of change notifications
 * into a single cache rescan. Every onChange funnels into postDelayedChangeActions, which
 * schedules PhotoCache.invalidateWithFileSystem 500 ms later and ignores further changes until
 * that run clears the flag. onChange is delivered through the Handler given to the constructor and
 * the delayed task runs on it too, so the flag is used from that handler's thread.
 */
package crocodile8008.vkhelper.media.observing;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;

public class MediaObserver extends ContentObserver {

    private boolean isChangeActionsDelayed;
    @NonNull
    private final Handler handler;

    public MediaObserver(@NonNull Handler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the true argument also reports changes under descendant URIs.
     */
    public static MediaObserver registerSelf(Context context) {
        final MediaObserver mediaObserver = new MediaObserver(new Handler());
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mediaObserver);
        Lo.i("MediastoreObserver registerSelf ok: " + mediaObserver);
        return mediaObserver;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Lo.w("MediaObserver onChange " + selfChange + " " + uri
                + (uri == null ? "" : " " + uri.getSchemeSpecificPart() + " " + uri.getEncodedPath() + " " + uri.getHost())
                + "     " + this);
        postDelayedChangeActions();
    }

    /**
     * Example: changes at 0 ms, 100 ms and 400 ms yield one rescan at 500 ms; a change at 600 ms
     * finds the flag cleared and schedules another for 1100 ms.
     */
    private void postDelayedChangeActions() {
        if (!isChangeActionsDelayed) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Lo.w("MediaObserver postDelayedChangeActions run");
                            App.component().getPhotoCache().invalidateWithFileSystem();
                            isChangeActionsDelayed = false;
                        }
                    }, 500);
            isChangeActionsDelayed = true;
        }
    }
}
