/*
 * Supplies the bindings that need an Android Context. The Application passed to the constructor is
 * exposed as the graph's Context and handed to the three objects built here, each built once per
 * component because of @Singleton on its provider method.
 */
package crocodile8008.vkhelper;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.storage.MediaDB;
import crocodile8008.vkhelper.media.utils.images.TakePhotoHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
@Singleton
public class AppModule {
    @NonNull
    private final Context context;

    /**
     * Storing the Application rather than an Activity gives the objects below a Context that lives
     * as long as the process.
     */
    public AppModule(@NonNull Application application) {
        this.context = application;
    }

    @Provides @Singleton Context providesContext() {
        return this.context;
    }

    @Provides @Singleton MediaContentSearcher provideMediaContentSearcher(Context context) {
        return new MediaContentSearcher(context);
    }

    @Provides @Singleton MediaDB provideMediaDB(Context context) {
        return new MediaDB(context);
    }

    @Provides @Singleton TakePhotoHelper provideTakePhotoHelper(Context context) {
        return new TakePhotoHelper(context);
    }
}
