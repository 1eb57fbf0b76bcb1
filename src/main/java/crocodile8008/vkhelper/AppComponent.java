/*
 * Declares the getters through which the app obtains its shared objects from one dependency graph,
 * whose Context-based entries come from AppModule. A caller builds the component once and then
 * pulls each object from it on demand; the getters take no arguments and the graph decides how
 * each object is created and how long it lives.
 */
package crocodile8008.vkhelper;

import crocodile8008.vkhelper.imageviewer.ImagesDataHolder;
import crocodile8008.vkhelper.media.GallerySelectionProviderHolder;
import crocodile8008.vkhelper.media.MediaContentSearcher;
import crocodile8008.vkhelper.media.PhotosUploadController;
import crocodile8008.vkhelper.media.storage.MediaDB;
import crocodile8008.vkhelper.media.storage.PhotoCache;
import crocodile8008.vkhelper.media.utils.images.ImageFetcher;
import crocodile8008.vkhelper.media.utils.images.TakePhotoHelper;
import crocodile8008.vkhelper.menu.MenuSelect;
import crocodile8008.vkhelper.settings.PreferencesHelper;
import crocodile8008.vkhelper.settings.SettingsHolder;
import crocodile8008.vkhelper.utils.selection.GallerySelection;
import crocodile8008.vkhelper.view.ToolbarShowController;
import crocodile8008.vkhelper.view.sharedview.SharedViewController;
import crocodile8008.vkhelper.vk.VPhotoUploader;
import crocodile8008.vkhelper.vk.VUserFetcher;
import crocodile8008.vkhelper.vk.getphotos.GetAlbums;
import crocodile8008.vkhelper.vk.getphotos.GetPhotos;
import crocodile8008.vkhelper.vk.getphotos.VPhotoInfoFetcher;

import dagger.Component;
import dagger.Lazy;

import javax.inject.Singleton;

/**
 * Scope marker: every getter below is backed by a cached provider, so one component instance hands
 * out a single object per type, while a second component would hold its own separate set.
 */
@Singleton
@Component(modules = {AppModule.class})

public interface AppComponent {
    ImageFetcher getImageFetcher();
    MediaContentSearcher getMediaContentSearcher();
    MediaDB getMediaDB();
    PreferencesHelper getPreferencesHelper();
    SettingsHolder getSettingsHolder();
    PhotoCache getPhotoCache();
    // Returns a handle that puts off building PhotoCache until its first get(); because the
    // underlying provider is scoped, that value is the same object getPhotoCache returns.
    Lazy<PhotoCache> getPhotoCacheLazy();
    TakePhotoHelper getTakePhotoHelper();
    MenuSelect getMenuSelect();
    GetAlbums getGetAlbums();
    GetPhotos getGetPhotos();
    VPhotoInfoFetcher getVPhotoInfoFetcher();
    // DevicePhotos and ToUpload are distinct nested types with separate providers, so they are two
    // different singletons, not one shared selection.
    GallerySelection.DevicePhotos getGallerySelectionDevicePhotos();
    GallerySelection.ToUpload getGallerySelectionToUpload();
    GallerySelectionProviderHolder getGallerySelectionProviderHolder();
    VPhotoUploader getVPhotoUploader();
    VUserFetcher getVUserFetcher();
    PhotosUploadController getPhotosUploadController();
    ImagesDataHolder getImagesDataHolder();

    SharedViewController getSharedViewController();
    ToolbarShowController getToolbarShowController();
}
