package crocodile8008.vkhelper;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Hands out the module's application context.
 */
public final class AppModule_ProvidesContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvidesContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.providesContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvidesContextFactory(module);
  }
}
