/*
 * Fills RegistrationCodeFragment's injected fields through the base class's component when
 * inject() is called.
 */
package notiz.signage.player.ui.fragments.registration;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentFragment;

/**
 * Injects RegistrationCodeFragment when it attaches.
 */
public abstract class Hilt_RegistrationCodeFragment extends HiltComponentFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag limits injection to once per instance; later inject() calls return at once.
    if (!injected) {
      injected = true;
      ((RegistrationCodeFragment_GeneratedInjector) this.generatedComponent()).injectRegistrationCodeFragment(UnsafeCasts.<RegistrationCodeFragment>unsafeCast(this));
    }
  }
}
