/*
 * Dagger factory that builds a new MediaContentSearcher on each get(), taking the context from the
 * provider at that moment.
 */
package crocodile8008.vkhelper.media;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaContentSearcher_Factory implements Factory<MediaContentSearcher> {

    private final Provider<Context> contextProvider;

    public MediaContentSearcher_Factory(Provider<Context> contextProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails at the
        // first get().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    @Override
    public MediaContentSearcher get() {
        return new MediaContentSearcher(contextProvider.get());
    }

    public static Factory<MediaContentSearcher> create(Provider<Context> contextProvider) {
        return new MediaContentSearcher_Factory(contextProvider);
    }
}
