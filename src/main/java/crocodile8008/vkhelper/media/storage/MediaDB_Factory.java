/*
 * Dagger factory that builds a new MediaDB on each get call, using the Context its provider
 * supplies; create wraps a provider in such a factory.
 */
package crocodile8008.vkhelper.media.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaDB_Factory implements Factory<MediaDB> {
  // Queried on every get call, not once when the factory is built.
  private final Provider<Context> contextProvider;

  public MediaDB_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaDB get() {
    return new MediaDB(contextProvider.get());
  }

  public static Factory<MediaDB> create(Provider<Context> contextProvider) {
    return new MediaDB_Factory(contextProvider);
  }
}
