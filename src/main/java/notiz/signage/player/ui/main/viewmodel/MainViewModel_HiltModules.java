/*
 * Registers MainViewModel with Hilt's view-model lookup. KeyModule contributes its class-name
 * string to the key set, and BindsModule maps the same string to the injected MainViewModel as a
 * ViewModel.
 */
package notiz.signage.player.ui.main.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "notiz.signage.player.ui.main.viewmodel.MainViewModel";
    }

    private KeyModule() {
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key here and the string from KeyModule.provide must stay identical, or the key set and
     * the map disagree.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("notiz.signage.player.ui.main.viewmodel.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }
}
