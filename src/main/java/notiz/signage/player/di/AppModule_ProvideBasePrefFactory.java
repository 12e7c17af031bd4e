package notiz.signage.player.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import notiz.signage.player.data.utils.BasePref;

/**
 * What Dagger writes for AppModule.provideBasePref when it compiles the module itself; AppModule is
 * Kotlin and reaches Dagger only as a compiled class.
 */
public final class AppModule_ProvideBasePrefFactory implements Factory<BasePref> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public AppModule_ProvideBasePrefFactory(AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public BasePref get() {
    return provideBasePref(module, appProvider.get());
  }

  public static AppModule_ProvideBasePrefFactory create(AppModule module, Provider<Application> appProvider) {
    return new AppModule_ProvideBasePrefFactory(module, appProvider);
  }

  public static BasePref provideBasePref(AppModule instance, Application app) {
    return Preconditions.checkNotNullFromProvides(instance.provideBasePref(app));
  }
}
