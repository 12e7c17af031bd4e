package notiz.signage.player.ui.fragments;

/**
 * Hilt's component implements this to fill ImageFragment's injected fields.
 */
public interface ImageFragment_GeneratedInjector {
  void injectImageFragment(ImageFragment imageFragment);
}
