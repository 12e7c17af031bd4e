/*
 * Registers MessageViewModel with Hilt's view-model lookup. KeyModule adds its class-name string
 * to the key set, and BindsModule maps that same string to the MessageViewModel instance.
 */
package notiz.signage.player.ui.fragments.message;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MessageViewModel_HiltModules {
  private MessageViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "notiz.signage.player.ui.fragments.message.MessageViewModel";
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This string key must equal KeyModule.provide's return value exactly, otherwise the key set
     * and the map disagree.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("notiz.signage.player.ui.fragments.message.MessageViewModel")
    public abstract ViewModel binds(MessageViewModel vm);
  }
}
