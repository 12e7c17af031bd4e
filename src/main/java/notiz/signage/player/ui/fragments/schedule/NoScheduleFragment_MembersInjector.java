/*
 * Fills a NoScheduleFragment's mPlaylist field from a Playlist provider. injectMembers fetches a
 * value on each call, and the static injectMPlaylist performs the assignment.
 */
package notiz.signage.player.ui.fragments.schedule;

import dagger.MembersInjector;

import javax.inject.Provider;

import notiz.signage.player.data.Playlist;

public final class NoScheduleFragment_MembersInjector implements MembersInjector<NoScheduleFragment> {
  private final Provider<Playlist> mPlaylistProvider;

  public NoScheduleFragment_MembersInjector(Provider<Playlist> mPlaylistProvider) {
    this.mPlaylistProvider = mPlaylistProvider;
  }

  public static MembersInjector<NoScheduleFragment> create(Provider<Playlist> mPlaylistProvider) {
    return new NoScheduleFragment_MembersInjector(mPlaylistProvider);
  }

  @Override
  public void injectMembers(NoScheduleFragment instance) {
    injectMPlaylist(instance, mPlaylistProvider.get());
  }

  /**
   * Writes the field directly, so mPlaylist must stay non-private and holds no value until
   * injection runs.
   */
  public static void injectMPlaylist(NoScheduleFragment instance, Playlist mPlaylist) {
    instance.mPlaylist = mPlaylist;
  }
}
