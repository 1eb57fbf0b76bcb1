/*
 * Keeps the image observer and the upload controller's cache listeners running and restarts itself
 * every half hour. Each start does three steps: register the MediaObserver once, wire
 * PhotosUploadController to PhotoCache once and run the first rescan, then push the wake-up alarm
 * forward. Both setup steps are guarded by null checks on fields, so repeated starts within one
 * service instance do not register the observer or the listeners again.
 */
package crocodile8008.vkhelper.media.observing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.PhotosUploadController;
import crocodile8008.vkhelper.media.storage.PhotoCache;

public class MediaStoreChangesService extends Service {

    public static final long ALARM_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    @Nullable
    private MediaObserver mediaObserver;
    @Nullable
    private PhotoCache photoCache;

    public static Intent getIntentForService(Context context) {
        return new Intent(context, MediaStoreChangesService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Lo.i("MediaStoreChangesService onStartCommand " + MediaStoreChangesService.this + "   mediaObserver: " + mediaObserver);
        initMediaObserverIfNeeded();
        initPhotoCheckerIfNeeded();
        setUpAlarmForNextStartService();
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    private void initMediaObserverIfNeeded() {
        if (mediaObserver == null) {
            mediaObserver = MediaObserver.registerSelf(this);
        }
    }

    /**
     * Listeners are added before invalidateWithFileSystem so the controller hears the result of
     * this first asynchronous scan.
     */
    private void initPhotoCheckerIfNeeded() {
        if (photoCache == null) {
            photoCache = App.component().getPhotoCache();
            PhotosUploadController photosUploadController = App.component().getPhotosUploadController();
            photoCache.addNewFilesListener(photosUploadController);
            photoCache.addStateChangesListener(photosUploadController);
            photoCache.invalidateWithFileSystem();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start intents.
        return null;
    }

    /**
     * The alarm starts this same service again, so each start schedules the next one and keeps the
     * chain going.
     */
    public void setUpAlarmForNextStartService() {
        Lo.d("MediaObservingController setUpAlarmForNextStartService ALARM_INTERVAL: " + ALARM_INTERVAL);
        final Context context = getApplicationContext();

        final AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        final Intent fileCheckService = getIntentForService(context);
        final PendingIntent pi = PendingIntent.getService(context, 0, fileCheckService, 0);

        // Cancelling the matching PendingIntent first leaves a single pending alarm; example: a
        // start at T sets the trigger to T + 1,800,000 ms, and a restart at T + 10 minutes moves
        // it to T + 40 minutes.
        am.cancel(pi);
        final long timeToTrigger = System.currentTimeMillis() + ALARM_INTERVAL;
        am.set(AlarmManager.RTC_WAKEUP, timeToTrigger, pi);
    }
}
