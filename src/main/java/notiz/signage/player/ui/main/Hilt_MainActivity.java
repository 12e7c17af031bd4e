/*
 * Fills MainActivity's injected fields through the component the base activity supplies, when
 * inject() is called.
 */
package notiz.signage.player.ui.main;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentActivity;

/**
 * Injects MainActivity through its own injector.
 */
public abstract class Hilt_MainActivity extends HiltComponentActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    // Later calls find the flag set and skip injection.
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) this.generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
    }
  }
}
