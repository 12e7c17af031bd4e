/*
 * Dagger calls get() for each NetworkUtils it needs and passes the Application from its provider
 * to the module's provideNetworkUtils method. create is how the component builds this factory.
 */
package notiz.signage.player.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import notiz.signage.player.data.utils.NetworkUtils;

/**
 * What Dagger writes for ActivityModule.provideNetworkUtils when it compiles the module itself; ActivityModule is
 * Kotlin and reaches Dagger only as a compiled class.
 */
public final class ActivityModule_ProvideNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final ActivityModule module;

  private final Provider<Application> applicationProvider;

  public ActivityModule_ProvideNetworkUtilsFactory(ActivityModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NetworkUtils get() {
    // Nothing is kept here, so each call runs the module method again.
    return provideNetworkUtils(module, applicationProvider.get());
  }

  public static ActivityModule_ProvideNetworkUtilsFactory create(ActivityModule module, Provider<Application> applicationProvider) {
    return new ActivityModule_ProvideNetworkUtilsFactory(module, applicationProvider);
  }

  public static NetworkUtils provideNetworkUtils(ActivityModule instance, Application application) {
    // A null return is turned into a NullPointerException here rather than handed on.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkUtils(application));
  }
}
