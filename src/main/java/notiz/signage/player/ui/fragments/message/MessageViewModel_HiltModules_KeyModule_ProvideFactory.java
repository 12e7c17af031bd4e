/*
 * Exposes KeyModule's class-name string as a Factory. It is shared through one lazily created
 * instance, since the factory holds no state.
 */
package notiz.signage.player.ui.fragments.message;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null returned by the module method is rejected with an exception here rather than passed
    // on into the key set.
    return Preconditions.checkNotNullFromProvides(MessageViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
