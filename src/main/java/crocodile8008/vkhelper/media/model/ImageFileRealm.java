/*
 * Realm-persisted form of an ImageFile, one record per stored image. MediaDB queries these fields
 * by their names as strings ("localPath", "localDateTaken", "needUpload", "uploaded"), so renaming
 * a field here breaks those queries without any compile error.
 */
package crocodile8008.vkhelper.media.model;

import android.support.annotation.Nullable;

import io.realm.RealmObject;

public class ImageFileRealm extends RealmObject {

    @Nullable
    private String localPath;
    /**
     * Sort key for MediaDB reads, which return records newest first by this value.
     */
    private long localDateTaken;
    private boolean needUpload;
    private boolean uploaded;

    private String extraInfo;

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(@Nullable String localPath) {
        this.localPath = localPath;
    }

    public long getLocalDateTaken() {
        return localDateTaken;
    }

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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
