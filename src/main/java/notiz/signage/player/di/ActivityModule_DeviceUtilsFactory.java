/*
 * Dagger calls get() each time a DeviceInfoUtils is needed. It pulls a NetworkUtils, the
 * Application and a BasePref from their providers and hands them to the module's deviceUtils
 * method. create is how the component builds this factory, and the static deviceUtils lets
 * generated code call the module directly when it already holds the three values.
 */
package notiz.signage.player.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import notiz.signage.player.data.utils.BasePref;
import notiz.signage.player.data.utils.DeviceInfoUtils;
import notiz.signage.player.data.utils.NetworkUtils;

/**
 * What Dagger writes for ActivityModule.deviceUtils when it compiles the module itself; ActivityModule is
 * Kotlin and reaches Dagger only as a compiled class.
 */
public final class ActivityModule_DeviceUtilsFactory implements Factory<DeviceInfoUtils> {
  private final ActivityModule module;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<BasePref> mBasePrefProvider;

  public ActivityModule_DeviceUtilsFactory(ActivityModule module, Provider<NetworkUtils> networkUtilsProvider, Provider<Application> applicationProvider, Provider<BasePref> mBasePrefProvider) {
    this.module = module;
    this.networkUtilsProvider = networkUtilsProvider;
    this.applicationProvider = applicationProvider;
    this.mBasePrefProvider = mBasePrefProvider;
  }

  @Override
  public DeviceInfoUtils get() {
    // Each get() asks every provider anew, so whether these parts are shared depends on how the
    // component scoped their providers.
    return deviceUtils(module, networkUtilsProvider.get(), applicationProvider.get(), mBasePrefProvider.get());
  }

  public static ActivityModule_DeviceUtilsFactory create(ActivityModule module, Provider<NetworkUtils> networkUtilsProvider, Provider<Application> applicationProvider, Provider<BasePref> mBasePrefProvider) {
    return new ActivityModule_DeviceUtilsFactory(module, networkUtilsProvider, applicationProvider, mBasePrefProvider);
  }

  public static DeviceInfoUtils deviceUtils(ActivityModule instance, NetworkUtils networkUtils, Application application, BasePref mBasePref) {
    // A null from the module method fails here with a NullPointerException instead of reaching the
    // class being injected.
    return Preconditions.checkNotNullFromProvides(instance.deviceUtils(networkUtils, application, mBasePref));
  }
}
