/*
 * Builds MainViewModel instances for Dagger from four providers: the Application, BasePref,
 * Playlist and NetworkUtils. Each get call asks every provider for a value and creates a new view
 * model, while the providers decide whether those values are shared. create wraps the providers,
 * and newInstance holds the one constructor call.
 */
package notiz.signage.player.ui.main.viewmodel;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import notiz.signage.player.data.Playlist;
import notiz.signage.player.data.utils.BasePref;
import notiz.signage.player.data.utils.NetworkUtils;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Supplies the Application that becomes the view model's first constructor argument.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<BasePref> mPrefProvider;

  private final Provider<Playlist> mPlaylistProvider;

  private final Provider<NetworkUtils> mNetworkUtilsProvider;

  public MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<BasePref> mPrefProvider, Provider<Playlist> mPlaylistProvider,
      Provider<NetworkUtils> mNetworkUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.mPrefProvider = mPrefProvider;
    this.mPlaylistProvider = mPlaylistProvider;
    this.mNetworkUtilsProvider = mNetworkUtilsProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(applicationProvider.get(), mPrefProvider.get(), mPlaylistProvider.get(), mNetworkUtilsProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<BasePref> mPrefProvider, Provider<Playlist> mPlaylistProvider,
      Provider<NetworkUtils> mNetworkUtilsProvider) {
    return new MainViewModel_Factory(applicationProvider, mPrefProvider, mPlaylistProvider, mNetworkUtilsProvider);
  }

  /**
   * Argument order must match MainViewModel's constructor. Both get and any caller that bypasses
   * the providers pass through here.
   */
  public static MainViewModel newInstance(Application application, BasePref mPref,
      Playlist mPlaylist, NetworkUtils mNetworkUtils) {
    return new MainViewModel(application, mPref, mPlaylist, mNetworkUtils);
  }
}
