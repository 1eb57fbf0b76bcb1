/*
 * Something an image loader can show, described by a source kind (LOCAL or FROM_NETWORK) and a
 * non-null path.
 */
package crocodile8008.vkhelper.media.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadableImage {
    int LOCAL = 0;
    int FROM_NETWORK = 1;

    int getType();

    @NonNull
    String getPath();

    /**
     * Source-retained marker limiting int values to LOCAL or FROM_NETWORK for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOCAL, FROM_NETWORK})
    @interface Type {
    }
}
