package notiz.signage.player.ui.fragments;

/**
 * Hilt's component implements this to fill ExoPlayerFragment's injected fields.
 */
public interface ExoPlayerFragment_GeneratedInjector {
  void injectExoPlayerFragment(ExoPlayerFragment exoPlayerFragment);
}
