package notiz.signage.player.ui.base;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects BaseFragment's fields (and so every media fragment's) when it attaches.
 */
public abstract class Hilt_BaseFragment extends HiltComponentFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((BaseFragment_GeneratedInjector) this.generatedComponent()).injectBaseFragment(UnsafeCasts.<BaseFragment>unsafeCast(this));
    }
  }
}
