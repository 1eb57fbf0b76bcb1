/*
 * Read and write access to a media item's local path and capture timestamp.
 */
package crocodile8008.vkhelper.media.model;

import android.support.annotation.Nullable;

public interface MediaFile {

    @Nullable
    String getLocalPath();

    void setLocalPath(@Nullable String localPath);

    long getLocalDateTaken();

    void setLocalDateTaken(long localDateTaken);
}
