/*
 * Supplies a fresh VPhotoUploader on each get call, through the single enum constant that create
 * returns.
 */
package crocodile8008.vkhelper.vk;

import dagger.internal.Factory;

public enum VPhotoUploader_Factory implements Factory<VPhotoUploader> {
    INSTANCE;

    @Override
    public VPhotoUploader get() {
        return new VPhotoUploader();
    }

    public static Factory<VPhotoUploader> create() {
        return INSTANCE;
    }
}
