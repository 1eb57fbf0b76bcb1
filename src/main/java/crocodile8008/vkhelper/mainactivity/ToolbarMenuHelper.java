/*
 * Shows or hides the toolbar's selection actions (upload, cancel upload, share, delete) based on
 * the current navigation screen and a stored toolbar menu state. bindToolbarMenu must be called
 * with the inflated menu before visibility changes take effect; until then the show and hide
 * methods only update the stored state. updateToolbarMenuViewWithCurrentState reapplies the stored
 * state for the current screen. showSelectMenu picks the item set from the navigation state and
 * records it, and hideSelectMenu records the unselected state and hides every item. Only the
 * device screen and the not-uploaded VK screen have a selection menu.
 */
package crocodile8008.vkhelper.mainactivity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;

import crocodile8008.vkhelper.App;
import crocodile8008.vkhelper.R;
import crocodile8008.vkhelper.menu.MenuSelect;
import crocodile8008.vkhelper.utils.ToolbarMenuState;

public class ToolbarMenuHelper {

    // navigation menu states
    private static final int DEVICE = 0;
    /**
     * These values must match the states returned by navigationMenuSelect.getCurrentState(); any
     * other navigation state counts as a screen without a selection menu.
     */
    private static final int VK_UNLOADED = 1;

    // toolbar menu states
    private static final int TOOLBAR_MENU_UNSELECTED = 0;
    private static final int TOOLBAR_MENU_DEVICE = 1;
    /**
     * Both non-zero stored states mean a selection menu is on screen; which item set is shown is
     * recomputed from the current screen, not taken from the stored value.
     */
    private static final int TOOLBAR_MENU_VK_UNLOADED_FILES = 2;

    @NonNull
    private final MenuSelect navigationMenuSelect;
    @NonNull
    private final ToolbarMenuState toolbarMenuState;
    @Nullable
    private Menu toolbarMenu;

    public ToolbarMenuHelper() {
        navigationMenuSelect = App.component().getMenuSelect();
        toolbarMenuState = new ToolbarMenuState();
    }

    void bindToolbarMenu(Menu toolbarMenu) {
        this.toolbarMenu = toolbarMenu;
    }

    void updateToolbarMenuViewWithCurrentState() {
        int navigation = navigationMenuSelect.getCurrentState();
        // For example, navigation 0 with stored state 2, left over from the VK screen, still shows
        // the device menu, because showSelectMenu reselects by the current screen.
        if (navigation == DEVICE || navigation == VK_UNLOADED) {
            //choose about stored menu state
            switch (toolbarMenuState.getState()) {
                case TOOLBAR_MENU_UNSELECTED:
                    hideSelectMenu();
                    break;
                case TOOLBAR_MENU_DEVICE:
                case TOOLBAR_MENU_VK_UNLOADED_FILES:
                    //choose about current screen menu
                    showSelectMenu();
                    break;
            }
        } else {
            // Other screens hide the items and reset the stored state to unselected, so the menu
            // stays hidden when the user returns to a selection screen.
            hideSelectMenu();
        }
    }

    void showSelectMenu() {
        // Throws IllegalStateException unless the current screen is device or VK unloaded;
        // updateToolbarMenuViewWithCurrentState checks this before calling.
        int state = getToolbarMenuStateAccordingCurrentScreen();
        toolbarMenuState.setState(state);
        switch (state) {
            case TOOLBAR_MENU_DEVICE:
                showGalleryDeviceMenu();
                break;
            case TOOLBAR_MENU_VK_UNLOADED_FILES:
                showGalleryToUploadMenu();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    private int getToolbarMenuStateAccordingCurrentScreen() {
        switch (navigationMenuSelect.getCurrentState()) {
            case DEVICE:
                return TOOLBAR_MENU_DEVICE;
            case VK_UNLOADED:
                return TOOLBAR_MENU_VK_UNLOADED_FILES;
            default:
                throw new IllegalStateException();
        }
    }

    void hideSelectMenu() {
        toolbarMenuState.setState(TOOLBAR_MENU_UNSELECTED);
        setMenuItemsInvisible();
    }

    void showGalleryDeviceMenu() {
        if (toolbarMenu != null) {
            // Device gallery: files can be queued for upload, so upload is shown and cancel is
            // hidden.
            toolbarMenu.findItem(R.id.action_upload).setVisible(true);
            toolbarMenu.findItem(R.id.action_upload_cancel).setVisible(false);
            toolbarMenu.findItem(R.id.action_share).setVisible(true);
            toolbarMenu.findItem(R.id.action_del).setVisible(true);
        }
    }

    void showGalleryToUploadMenu() {
        if (toolbarMenu != null) {
            // On the not-uploaded screen the two upload items swap visibility, so only cancelling
            // an upload is offered.
            toolbarMenu.findItem(R.id.action_upload).setVisible(false);
            toolbarMenu.findItem(R.id.action_upload_cancel).setVisible(true);
            toolbarMenu.findItem(R.id.action_share).setVisible(true);
            toolbarMenu.findItem(R.id.action_del).setVisible(true);
        }
    }

    private void setMenuItemsInvisible() {
        if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_upload).setVisible(false);
            toolbarMenu.findItem(R.id.action_upload_cancel).setVisible(false);
            toolbarMenu.findItem(R.id.action_share).setVisible(false);
            toolbarMenu.findItem(R.id.action_del).setVisible(false);
        }
    }

}
