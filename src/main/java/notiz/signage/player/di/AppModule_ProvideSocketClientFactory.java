package notiz.signage.player.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import notiz.signage.player.data.SocketClient;

/**
 * What Dagger writes for AppModule.provideSocketClient when it compiles the module itself; AppModule is
 * Kotlin and reaches Dagger only as a compiled class.
 */
public final class AppModule_ProvideSocketClientFactory implements Factory<SocketClient> {
  private final AppModule module;

  public AppModule_ProvideSocketClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SocketClient get() {
    return provideSocketClient(module);
  }

  public static AppModule_ProvideSocketClientFactory create(AppModule module) {
    return new AppModule_ProvideSocketClientFactory(module);
  }

  public static SocketClient provideSocketClient(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSocketClient());
  }
}
