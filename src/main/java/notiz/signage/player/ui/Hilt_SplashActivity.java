/*
 * The flag is set before the cast and the call, so inject runs its body only once even if the
 * context listener fires again.
 */
package notiz.signage.player.ui;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentActivity;

/**
 * Injects SplashActivity through its own injector.
 */
public abstract class Hilt_SplashActivity extends HiltComponentActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SplashActivity_GeneratedInjector) this.generatedComponent()).injectSplashActivity(UnsafeCasts.<SplashActivity>unsafeCast(this));
    }
  }
}
