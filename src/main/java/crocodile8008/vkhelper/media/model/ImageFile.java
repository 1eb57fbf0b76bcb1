/*
 * Holds one local image's path, capture time and two upload flags, and exposes it both as a
 * MediaFile and as a LoadableImage of type LOCAL. Identity is the path alone: equals and hashCode
 * ignore the date and both flags, so list lookups and set membership match records by path.
 * fromRealmObject turns a stored ImageFileRealm into a detached copy carrying the same four
 * values.
 */
package crocodile8008.vkhelper.media.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ImageFile implements MediaFile, LoadableImage {

    private boolean needUpload;
    private boolean uploaded;
    @Nullable
    private String localPath;
    private long localDateTaken;

    public ImageFile(@Nullable String localPath, long localDateTaken) {
        this.localPath = localPath;
        this.localDateTaken = localDateTaken;
    }

    @Override
    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Substitutes the literal "empty" for a null path, so callers that need a String never receive
     * null.
     */
    @NonNull
    public String getLocalPathNotNull() {
        return localPath == null ? "empty" : localPath;
    }

    @Override
    public void setLocalPath(@Nullable String localPath) {
        this.localPath = localPath;
    }

    @Override
    public long getLocalDateTaken() {
        return localDateTaken;
    }

    @Override
    public void setLocalDateTaken(long localDateTaken) {
        this.localDateTaken = localDateTaken;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Two files with null paths compare equal, and either of them also equals a file whose path is
     * literally "empty".
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageFile) {
            ImageFile imageFile = (ImageFile) o;
            return imageFile.getLocalPathNotNull().equals(this.getLocalPathNotNull());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getLocalPathNotNull().hashCode();
    }

    /**
     * Values are copied out of the Realm record, so the result stays usable after that Realm is
     * closed.
     */
    public static ImageFile fromRealmObject(ImageFileRealm realmObject) {
        ImageFile imageFile = new ImageFile(realmObject.getLocalPath(), realmObject.getLocalDateTaken());
        imageFile.setNeedUpload(realmObject.isNeedUpload());
        imageFile.setUploaded(realmObject.isUploaded());
        return imageFile;
    }

    @Override
    public int getType() {
        return LoadableImage.LOCAL;
    }

    @Override
    @NonNull
    public String getPath() {
        return getLocalPathNotNull();
    }
}
