package notiz.signage.player.ui.fragments.message;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentFragment;

/**
 * Injects MessageFragment when it attaches; its MessageViewModel comes from Hilt's factory.
 */
public abstract class Hilt_MessageFragment extends HiltComponentFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MessageFragment_GeneratedInjector) this.generatedComponent()).injectMessageFragment(UnsafeCasts.<MessageFragment>unsafeCast(this));
    }
  }
}
