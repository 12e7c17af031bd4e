package notiz.signage.player.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import notiz.signage.player.data.Playlist;
import notiz.signage.player.data.utils.BasePref;

/**
 * What Dagger writes for AppModule.providePlaylist when it compiles the module itself; AppModule is
 * Kotlin and reaches Dagger only as a compiled class.
 */
public final class AppModule_ProvidePlaylistFactory implements Factory<Playlist> {
  private final AppModule module;

  private final Provider<BasePref> mPrefProvider;

  public AppModule_ProvidePlaylistFactory(AppModule module, Provider<BasePref> mPrefProvider) {
    this.module = module;
    this.mPrefProvider = mPrefProvider;
  }

  @Override
  public Playlist get() {
    return providePlaylist(module, mPrefProvider.get());
  }

  public static AppModule_ProvidePlaylistFactory create(AppModule module, Provider<BasePref> mPrefProvider) {
    return new AppModule_ProvidePlaylistFactory(module, mPrefProvider);
  }

  public static Playlist providePlaylist(AppModule instance, BasePref mPref) {
    return Preconditions.checkNotNullFromProvides(instance.providePlaylist(mPref));
  }
}
