/*
 * Builds a YesNoDialog from the given texts and callback and shows it through the activity's
 * support fragment manager. Callback gives every event an empty default, so callers override only
 * what they need.
 */
package crocodile8008.vkhelper.dialogs;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class DialogHelper {
    public static void showDialog(@NonNull FragmentActivity fragmentActivity,
                                  @NonNull String content,
                                  @NonNull String positive,
                                  @NonNull String negative,
                                  @NonNull Callback callback) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        final YesNoDialog fragment = new YesNoDialog();
        fragment.setContent(content);
        fragment.setPositive(positive);
        fragment.setNegative(negative);
        fragment.setCallback(callback);
        // Every call adds another fragment under this same fixed tag.
        fragment.show(fm, "YesNoDialog");
    }

    public static abstract class Callback {
        public void onPositiveClicked() {}
        public void onNegativeClicked() {}

        public void onCancel() {}
        public void onDismiss() {}
    }
}
