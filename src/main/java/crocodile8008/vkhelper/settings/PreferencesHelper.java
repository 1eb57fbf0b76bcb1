/*
 * Wraps one private SharedPreferences file, named prefs1, of the application, and hands it out
 * through get().
 */
package crocodile8008.vkhelper.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import crocodile8008.vkhelper.App;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreferencesHelper {

    /**
     * This is resolved at construction, so App.getInstance() must already be set when the class is
     * first injected.
     */
    @NonNull private final SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("prefs1", Context.MODE_PRIVATE);

    @Inject
    public PreferencesHelper() {
    }

    @NonNull
    public SharedPreferences get() {
        return sharedPreferences;
    }
}
