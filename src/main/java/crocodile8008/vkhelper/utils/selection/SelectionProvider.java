/*
 * Supplies a non-null list of the currently selected items of type T.
 */
package crocodile8008.vkhelper.utils.selection;

import android.support.annotation.NonNull;

import java.util.List;

public interface SelectionProvider<T> {
    @NonNull
    List<T> getSelectedFiles();
}
