/*
 * Implements AppComponent by wiring one cached provider per type when the component is built. The
 * Builder collects the AppModule, build() creates the component, initialize() links every
 * provider, and each getter just calls get() on its provider. The Context provider feeds the three
 * module-made objects, while the rest come from per-type factories given no other providers. Every
 * provider is wrapped in ScopedProvider, so the first get() builds the object and later calls on
 * the same component return it again. Nothing is built during initialize() itself; creation waits
 * for the first request.
 */
package crocodile8008.vkhelper;

import android.content.Context;

import crocodile8008.vkhelper.imageviewer.ImagesDataHolder;
import crocodile8008.vkhelper.imageviewer.ImagesDataHolder_Factory;
import crocodile8008.vkhelper.media.GallerySelectionProviderHolder;
import crocodile8008.vkhelper.media.GallerySelectionProviderHolder_Factory;
import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.PhotosUploadController;
import crocodile8008.vkhelper.media.PhotosUploadController_Factory;
import crocodile8008.vkhelper.media.storage.MediaDB;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.media.storage.PhotoCache_Factory;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher_Factory;
import crocodile8008.vkhelper.media.utils.images.TakePhotoHelper;
import crocodile8008.vkhelper.menu.MenuSelect;
import crocodile8008.vkhelper.menu.MenuSelect_Factory;
import crocodile8008.vkhelper.settings.PreferencesHelper;
import crocodile8008.vkhelper.settings.PreferencesHelper_Factory;
import crocodile8008.vkhelper.settings.SettingsHolder;
import crocodile8008.vkhelper.settings.SettingsHolder_Factory;
import crocodile8008.vkhelper.utils.selection.GallerySelection;
import crocodile8008.vkhelper.utils.selection.GallerySelection$DevicePhotos_Factory;
import crocodile8008.vkhelper.utils.selection.GallerySelection$ToUpload_Factory;
import crocodile8008.vkhelper.view.ToolbarShowController;
import crocodile8008.vkhelper.view.ToolbarShowController_Factory;
import crocodile8008.vkhelper.view.sharedview.SharedViewController;
import crocodile8008.vkhelper.view.sharedview.SharedViewController_Factory;
import crocodile8008.vkhelper.vk.VPhotoUploader;
import crocodile8008.vkhelper.vk.VPhotoUploader_Factory;
import crocodile8008.vkhelper.vk.VUserFetcher;
import crocodile8008.vkhelper.vk.VUserFetcher_Factory;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums_Factory;
import crocodile8008.vkhelper.vk.getphotos.GetPhotos;
import crocodile8008.vkhelper.vk.getphotos.GetPhotos_Factory;
import crocodile8008.vkhelper.vk.getphotos.VPhotoInfoFetcher;
import crocodile8008.vkhelper.vk.getphotos.VPhotoInfoFetcher_Factory;

import dagger.Lazy;
import dagger.internal.DoubleCheckLazy;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * One field per exposed type, each assigned once in initialize() and not changed afterwards.
   */
  private Provider<ImageFetcher> imageFetcherProvider;
  /**
   * Shared by the three AppModule providers that need a Context, so it has to be assigned before
   * them.
   */
  private Provider<Context> providesContextProvider;
  private Provider<MediaContentSearcher> provideMediaContentSearcherProvider;
  private Provider<MediaDB> provideMediaDBProvider;
  private Provider<PreferencesHelper> preferencesHelperProvider;
  private Provider<SettingsHolder> settingsHolderProvider;
  private Provider<PhotoCache> photoCacheProvider;
  private Provider<TakePhotoHelper> provideTakePhotoHelperProvider;
  private Provider<MenuSelect> menuSelectProvider;
  private Provider<GetAlbums> getAlbumsProvider;
  private Provider<GetPhotos> getPhotosProvider;
  private Provider<VPhotoInfoFetcher> vPhotoInfoFetcherProvider;
  private Provider<GallerySelection.DevicePhotos> devicePhotosProvider;
  private Provider<GallerySelection.ToUpload> toUploadProvider;
  private Provider<GallerySelectionProviderHolder> gallerySelectionProviderHolderProvider;
  private Provider<VPhotoUploader> vPhotoUploaderProvider;
  private Provider<VUserFetcher> vUserFetcherProvider;
  private Provider<PhotosUploadController> photosUploadControllerProvider;
  private Provider<ImagesDataHolder> imagesDataHolderProvider;
  private Provider<SharedViewController> sharedViewControllerProvider;
  private Provider<ToolbarShowController> toolbarShowControllerProvider;

  private DaggerAppComponent(Builder builder) {
    // Checked only when assertions are enabled; the private constructor is reached only from
    // Builder.build(), which passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters only where one provider takes another as input: the Context provider must exist
   * before the three module providers that read it. The other lines could be reordered freely.
   */
  private void initialize(final Builder builder) {
    this.imageFetcherProvider = ScopedProvider.create(ImageFetcher_Factory.create());
    // Assigned before the MediaContentSearcher, MediaDB and TakePhotoHelper providers, which
    // receive this field's current value when they are created; moving this line below them would
    // hand them null.
    this.providesContextProvider =
        ScopedProvider.create(AppModule_ProvidesContextFactory.create(builder.appModule));
    this.provideMediaContentSearcherProvider =
        ScopedProvider.create(
            AppModule_ProvideMediaContentSearcherFactory.create(
                builder.appModule, providesContextProvider));
    this.provideMediaDBProvider =
        ScopedProvider.create(
            AppModule_ProvideMediaDBFactory.create(builder.appModule, providesContextProvider));
    this.preferencesHelperProvider = ScopedProvider.create(PreferencesHelper_Factory.create());
    this.settingsHolderProvider = ScopedProvider.create(SettingsHolder_Factory.create());
    this.photoCacheProvider = ScopedProvider.create(PhotoCache_Factory.create());
    this.provideTakePhotoHelperProvider =
        ScopedProvider.create(
            AppModule_ProvideTakePhotoHelperFactory.create(builder.appModule, providesContextProvider));
    this.menuSelectProvider = ScopedProvider.create(MenuSelect_Factory.create());
    this.getAlbumsProvider = ScopedProvider.create(GetAlbums_Factory.create());
    this.getPhotosProvider = ScopedProvider.create(GetPhotos_Factory.create());
    this.vPhotoInfoFetcherProvider = ScopedProvider.create(VPhotoInfoFetcher_Factory.create());
    // With the no-op members injector, no field injection runs on DevicePhotos after the factory
    // builds it; ToUpload below is handled the same way.
    this.devicePhotosProvider =
        ScopedProvider.create(GallerySelection$DevicePhotos_Factory.create(MembersInjectors.<GallerySelection.DevicePhotos>noOp()));
    this.toUploadProvider =
        ScopedProvider.create(GallerySelection$ToUpload_Factory.create(MembersInjectors.<GallerySelection.ToUpload>noOp()));
    this.gallerySelectionProviderHolderProvider =
        ScopedProvider.create(GallerySelectionProviderHolder_Factory.create());
    this.vPhotoUploaderProvider = ScopedProvider.create(VPhotoUploader_Factory.create());
    this.vUserFetcherProvider = ScopedProvider.create(VUserFetcher_Factory.create());
    this.photosUploadControllerProvider =
        ScopedProvider.create(PhotosUploadController_Factory.create());
    this.imagesDataHolderProvider = ScopedProvider.create(ImagesDataHolder_Factory.create());
    this.sharedViewControllerProvider = ScopedProvider.create(SharedViewController_Factory.create());
    this.toolbarShowControllerProvider =
        ScopedProvider.create(ToolbarShowController_Factory.create());
  }

  /**
   * Each getter has this shape: the first call on a component builds the object, and every later
   * call returns that same instance.
   */
  @Override
  public ImageFetcher getImageFetcher() {
    return imageFetcherProvider.get();
  }

  @Override
  public MediaContentSearcher getMediaContentSearcher() {
    return provideMediaContentSearcherProvider.get();
  }

  @Override
  public MediaDB getMediaDB() {
    return provideMediaDBProvider.get();
  }

  @Override
  public PreferencesHelper getPreferencesHelper() {
    return preferencesHelperProvider.get();
  }

  @Override
  public SettingsHolder getSettingsHolder() {
    return settingsHolderProvider.get();
  }

  @Override
  public PhotoCache getPhotoCache() {
    return photoCacheProvider.get();
  }

  @Override
  public Lazy<PhotoCache> getPhotoCacheLazy() {
    // A new DoubleCheckLazy wraps the scoped provider on each call. Its get() asks the provider at
    // most once, and because the provider is scoped, every such Lazy yields the same PhotoCache as
    // getPhotoCache().
    return DoubleCheckLazy.create(photoCacheProvider);
  }

  @Override
  public TakePhotoHelper getTakePhotoHelper() {
    return provideTakePhotoHelperProvider.get();
  }

  @Override
  public MenuSelect getMenuSelect() {
    return menuSelectProvider.get();
  }

  @Override
  public GetAlbums getGetAlbums() {
    return getAlbumsProvider.get();
  }

  @Override
  public GetPhotos getGetPhotos() {
    return getPhotosProvider.get();
  }

  @Override
  public VPhotoInfoFetcher getVPhotoInfoFetcher() {
    return vPhotoInfoFetcherProvider.get();
  }

  @Override
  public GallerySelection.DevicePhotos getGallerySelectionDevicePhotos() {
    return devicePhotosProvider.get();
  }

  @Override
  public GallerySelection.ToUpload getGallerySelectionToUpload() {
    return toUploadProvider.get();
  }

  @Override
  public GallerySelectionProviderHolder getGallerySelectionProviderHolder() {
    return gallerySelectionProviderHolderProvider.get();
  }

  @Override
  public VPhotoUploader getVPhotoUploader() {
    return vPhotoUploaderProvider.get();
  }

  @Override
  public VUserFetcher getVUserFetcher() {
    return vUserFetcherProvider.get();
  }

  @Override
  public PhotosUploadController getPhotosUploadController() {
    return photosUploadControllerProvider.get();
  }

  @Override
  public ImagesDataHolder getImagesDataHolder() {
    return imagesDataHolderProvider.get();
  }

  @Override
  public SharedViewController getSharedViewController() {
    return sharedViewControllerProvider.get();
  }

  @Override
  public ToolbarShowController getToolbarShowController() {
    return toolbarShowControllerProvider.get();
  }

  /**
   * Collects the single required module. Calling build() again gives an independent component with
   * its own set of singletons, built from the same AppModule.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Fails fast when appModule(...) was never called, since the Context-based providers need
      // the module; for example, builder().build() throws here.
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      // initialize() reads appModule once, so changing this builder afterwards does not affect a
      // component already built.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected when it is set, so build() sees either no module at all or a real one.
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      // Calling this again replaces the earlier module; only the last one set reaches the
      // component.
      this.appModule = appModule;
      return this;
    }
  }
}
