package notiz.signage.player.ui.fragments.template;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.BaseFragment;

/**
 * BaseFragment already holds the component machinery; this only injects through CanvaFragment's
 * own injector, which also fills the fields CanvaFragment inherits.
 */
public abstract class Hilt_CanvaFragment extends BaseFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CanvaFragment_GeneratedInjector) this.generatedComponent()).injectCanvaFragment(UnsafeCasts.<CanvaFragment>unsafeCast(this));
    }
  }
}
