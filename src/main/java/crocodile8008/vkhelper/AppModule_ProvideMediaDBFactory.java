package crocodile8008.vkhelper;

import android.content.Context;

import crocodile8008.vkhelper.media.storage.MediaDB;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls the module's provider with the context read from contextProvider on each get().
 */
public final class AppModule_ProvideMediaDBFactory implements Factory<MediaDB> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_ProvideMediaDBFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaDB get() {
    MediaDB provided = module.provideMediaDB(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MediaDB> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideMediaDBFactory(module, contextProvider);
  }
}
