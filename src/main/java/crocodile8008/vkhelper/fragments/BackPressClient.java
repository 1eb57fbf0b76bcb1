package crocodile8008.vkhelper.fragments;

/**
 * Implemented by screens that may consume a back press themselves.
 */
public interface BackPressClient {
    /**
     * @return false if press wasn't handled
     */
    boolean onBackPressed();
}
