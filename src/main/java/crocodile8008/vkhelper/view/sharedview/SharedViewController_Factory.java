/*
 * Supplies a fresh SharedViewController on each get call, through the single enum constant that
 * create returns.
 */
package crocodile8008.vkhelper.view.sharedview;

import dagger.internal.Factory;

public enum SharedViewController_Factory implements Factory<SharedViewController> {
    INSTANCE;

    @Override
    public SharedViewController get() {
        return new SharedViewController();
    }

    public static Factory<SharedViewController> create() {
        return INSTANCE;
    }
}
