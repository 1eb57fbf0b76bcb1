/*
 * Dagger factory whose one enum constant creates a new PhotosUploadController on each get();
 * create() returns that constant.
 */
package crocodile8008.vkhelper.media;

import dagger.internal.Factory;

public enum PhotosUploadController_Factory implements Factory<PhotosUploadController> {

    INSTANCE;

    @Override
    public PhotosUploadController get() {
        return new PhotosUploadController();
    }

    public static Factory<PhotosUploadController> create() {
        return INSTANCE;
    }
}
