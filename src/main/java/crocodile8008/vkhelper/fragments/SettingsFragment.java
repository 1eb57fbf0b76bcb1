/*
 * Shows and edits the app's upload settings and the logged-in VK account. The inflated view is
 * cached and its widgets are looked up once, then every onViewCreated refreshes them from
 * SettingsHolder and the VK session. Logging out goes through a confirmation dialog whose static
 * callback signs out of the SDK, clears the photo and user caches and sends two local broadcasts.
 * This fragment hears its own EVENT_ON_VK_LOGOUT broadcast and hides the account section. The
 * receiver lives from onCreate to onDestroy, longer than the view does.
 */
package crocodile8008.vkhelper.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.dialogs.DialogHelper;
import crocodile8008.vkhelper.menu.MenuController;
import crocodile8008.vkhelper.settings.SettingsHolder;
import crocodile8008.vkhelper.view.PaddingForStatusAndToolbar;
import crocodile8008.vkhelper.vk.VUserFetcher;
import crocodile8008.vkhelper.vk.model.VUser;

public class SettingsFragment extends Fragment implements BackPressClient {

    @NonNull
    private final SettingsHolder settingsHolder = App.component().getSettingsHolder();
    @NonNull
    private final VUserFetcher userFetcher = App.component().getVUserFetcher();

    /**
     * Kept across view destruction so onCreateView hands back the same inflated hierarchy and the
     * widget fields below stay valid.
     */
    @Nullable
    private View rootView;

    /**
     * Set once the widget fields have been looked up; because rootView is reused, later
     * onViewCreated calls skip the lookups.
     */
    private boolean isFirstTimeInited;

    private Switch switchOnOff;
    private RadioButton buttonWiFi;
    private RadioButton buttonAny;
    private Button buttonExitVk;
    private View viewGroupVK;
    private TextView textViewVkUser;

    /**
     * Local-broadcast action sent by logout(); any receiver registered for it learns that the VK
     * session ended.
     */
    public static final String EVENT_ON_VK_LOGOUT = "SettingsFragmentOnVkLogout";

    @NonNull
    private final BroadcastReceiver vkLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onCreate, before onViewCreated fills viewGroupVK, so a
            // broadcast can arrive while the field is still null.
            if (viewGroupVK != null) {
                viewGroupVK.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(vkLogoutReceiver, new IntentFilter(EVENT_ON_VK_LOGOUT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_fragment_view, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PaddingForStatusAndToolbar.check(view.findViewById(R.id.contentLayout));

        if (!isFirstTimeInited) {
            switchOnOff = (Switch) view.findViewById(R.id.switch1);
            buttonWiFi = (RadioButton) view.findViewById(R.id.radioButton1);
            buttonAny = (RadioButton) view.findViewById(R.id.radioButton2);
            viewGroupVK = view.findViewById(R.id.settings_vk_group);
            textViewVkUser = (TextView) view.findViewById(R.id.textViewVkInfo);
            buttonExitVk = (Button) view.findViewById(R.id.buttonExitVk);
            isFirstTimeInited = true;
        }

        // Runs on every view creation, not only the first, so the widgets reflect settings that
        // changed while the view was gone.
        setupNetworkSettingsViews();
        setupVkViews();
    }

    private void setupNetworkSettingsViews() {
        // State is set before the listeners are attached, so on the first pass loading the stored
        // values does not write them back.
        switchOnOff.setChecked(settingsHolder.isAutoUpload());
        boolean isOnlyWiFi = settingsHolder.isOnlyWiFi();
        buttonWiFi.setChecked(isOnlyWiFi);
        buttonAny.setChecked(!isOnlyWiFi);

        switchOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsHolder.saveAutoUploadEnabledState(isChecked);
            }
        });

        // Only the Wi-Fi button's checked state is persisted, stored directly as the only-Wi-Fi
        // flag; the other button gets no listener here.
        buttonWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsHolder.saveOnlyWiFi(isChecked);
            }
        });
    }

    private void setupVkViews() {
        // The account section is shown only when the SDK reports a session and a cached user
        // exists; a logged-in session with no cached user still hides it.
        if (!VKSdk.isLoggedIn()) {
            viewGroupVK.setVisibility(View.INVISIBLE);
        } else {
            VUser user = userFetcher.getCachedUser();

            if (user == null) {
                viewGroupVK.setVisibility(View.INVISIBLE);
            } else {
                viewGroupVK.setVisibility(View.VISIBLE);
                // The label is the localized prefix, then the first and last name, separated by
                // single spaces.
                textViewVkUser.setText(getString(R.string.vk_user) + " " + user.getName() + " " + user.getLastName());
                buttonExitVk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForLogout();
                    }
                });
            }
        }
    }

    private void askForLogout() {
        DialogHelper.showDialog(getActivity(),
                getString(R.string.ask_logout), getString(R.string.ask_logout_yes),
                getString(R.string.cancel), new DialogExitCallback());
    }

    /**
     * Static and driven only by App-level objects, so it runs without a fragment instance; the
     * fragment's own UI learns of the logout only through the EVENT_ON_VK_LOGOUT broadcast sent
     * here.
     */
    private static void logout() {
        VKSdk.logout();
        sendSelfLogoutBroadcast();
        App.component().getVPhotoInfoFetcher().clearCache();
        App.component().getVUserFetcher().clearCache();

        // Tells listeners registered for MenuController.EVENT_RESET_USER that the user caches were
        // just cleared.
        Intent resetUserIntent = new Intent(MenuController.EVENT_RESET_USER);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(resetUserIntent);
    }

    private static void sendSelfLogoutBroadcast() {
        Intent updateIntent = new Intent(EVENT_ON_VK_LOGOUT);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(updateIntent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; both use the application context's
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(vkLogoutReceiver);
        super.onDestroy();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean onBackPressed() {
        // Returns false unconditionally; the fragment takes no action of its own on back press.
        return false;
    }

    /**
     * Static nested class, so the dialog keeps no reference to the fragment or its views;
     * confirming calls the static logout().
     */
    public static class DialogExitCallback extends DialogHelper.Callback {

        @Override
        public void onPositiveClicked() {
            logout();
        }
    }
}
