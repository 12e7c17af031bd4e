/*
 * Registers app-wide singletons with Dagger: a socket client, preferences built from the
 * Application, and a playlist built on those preferences.
 */
package notiz.signage.player.di

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import notiz.signage.player.data.Playlist
import notiz.signage.player.data.SocketClient
import notiz.signage.player.data.utils.BasePref

@Module
class AppModule {

    @Singleton
    @Provides
    fun provideSocketClient(): SocketClient = SocketClient()

    @Singleton
    @Provides
    fun provideBasePref(app: Application): BasePref = BasePref(app)

    /**
     * Playlist is handed the BasePref singleton from provideBasePref, so both share one preference
     * instance.
     */
    @Singleton
    @Provides
    fun providePlaylist(mPref: BasePref): Playlist = Playlist(mPref)
}
