/*
 * Fills NoScheduleFragment's injected fields through the base class's component when inject() is
 * called.
 */
package notiz.signage.player.ui.fragments.schedule;

import dagger.hilt.internal.UnsafeCasts;

import notiz.signage.player.ui.base.HiltComponentFragment;

/**
 * Injects NoScheduleFragment's mPlaylist when it attaches.
 */
public abstract class Hilt_NoScheduleFragment extends HiltComponentFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag keeps injection to once per instance.
    if (!injected) {
      injected = true;
      ((NoScheduleFragment_GeneratedInjector) this.generatedComponent()).injectNoScheduleFragment(UnsafeCasts.<NoScheduleFragment>unsafeCast(this));
    }
  }
}
