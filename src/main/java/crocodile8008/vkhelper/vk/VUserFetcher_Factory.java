/*
 * Supplies a fresh VUserFetcher on each get call, through the single enum constant that create
 * returns.
 */
package crocodile8008.vkhelper.vk;

import dagger.internal.Factory;

public enum VUserFetcher_Factory implements Factory<VUserFetcher> {
  INSTANCE;

  @Override
  public VUserFetcher get() {
    return new VUserFetcher();
  }

  public static Factory<VUserFetcher> create() {
    return INSTANCE;
  }
}
