package crocodile8008.vkhelper.utils;

/**
 * The toolbar selection menu state that ToolbarMenuHelper stores; it starts at 0, unselected.
 */
public class ToolbarMenuState {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
