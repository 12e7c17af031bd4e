package notiz.signage.player.ui.fragments;

/**
 * Hilt's component implements this to fill AlertFragment's injected fields.
 */
public interface AlertFragment_GeneratedInjector {
  void injectAlertFragment(AlertFragment alertFragment);
}
