/*
 * On every broadcast it receives, this receiver logs the intent and starts the media store
 * observing service, using the intent that the service itself builds.
 */
package crocodile8008.vkhelper.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import crocodile8008.vkhelper.helpers.Lo;
import crocodile8008.vkhelper.media.observing.MediaStoreChangesService;

public class OnBootReceiver extends BroadcastReceiver {

    public OnBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Lo.i("OnBootReceiver onReceive: " + intent);
        context.startService(MediaStoreChangesService.getIntentForService(context));
    }
}
