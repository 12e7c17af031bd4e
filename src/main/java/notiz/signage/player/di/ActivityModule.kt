/*
 * Supplies Dagger with single shared instances of a network helper and a device-information
 * helper, both built from the Application the component binds.
 */
package notiz.signage.player.di

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.data.utils.DeviceInfoUtils
import notiz.signage.player.data.utils.NetworkUtils

@Module
class ActivityModule {

    @Singleton
    @Provides
    fun provideNetworkUtils(application: Application) = NetworkUtils(application)

    /**
     * DeviceInfoUtils receives the NetworkUtils singleton above plus BasePref from the graph,
     * which AppModule provides.
     */
    @Singleton
    @Provides
    fun deviceUtils(
        networkUtils: NetworkUtils,
        application: Application,
        mBasePref: BasePref,
    ) = DeviceInfoUtils(networkUtils, application, mBasePref)
}
