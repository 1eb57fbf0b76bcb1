/*
 * Dagger factory that builds a new TakePhotoHelper on each get, reading the Context from the
 * provider at that moment. The constructor's assert rejects a null provider only when assertions
 * are enabled.
 */
package crocodile8008.vkhelper.media.utils.images;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TakePhotoHelper_Factory implements Factory<TakePhotoHelper> {
  private final Provider<Context> contextProvider;

  public TakePhotoHelper_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TakePhotoHelper get() {  
    return new TakePhotoHelper(contextProvider.get());
  }

  public static Factory<TakePhotoHelper> create(Provider<Context> contextProvider) {  
    return new TakePhotoHelper_Factory(contextProvider);
  }
}
