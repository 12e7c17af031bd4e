/*
 * Dagger factory for the String from MainViewModel_HiltModules.KeyModule.provide(); get() goes
 * through the static provide(), where checkNotNullFromProvides throws on null.
 */
package notiz.signage.player.ui.main.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * This holder is initialized on the first create(), so one stateless instance is built lazily
   * and shared by every caller.
   */
  private static final class InstanceHolder {
    private static final MainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
