/*
 * Fills AlertFragment's injected fields through the component the base class supplies, when
 * inject() is called.
 */
package notiz.signage.player.ui.fragments;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentFragment;

/**
 * Injects AlertFragment when it attaches.
 */
public abstract class Hilt_AlertFragment extends HiltComponentFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    // Once the flag is set, later inject() calls do nothing.
    if (!injected) {
      injected = true;
      ((AlertFragment_GeneratedInjector) this.generatedComponent()).injectAlertFragment(UnsafeCasts.<AlertFragment>unsafeCast(this));
    }
  }
}
