package notiz.signage.player.ui;

/**
 * Hilt's component implements this to fill SplashActivity's injected fields.
 */
public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
