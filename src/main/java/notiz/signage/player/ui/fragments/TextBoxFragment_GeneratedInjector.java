package notiz.signage.player.ui.fragments;

/**
 * Hilt's component implements this to fill TextBoxFragment's injected fields.
 */
public interface TextBoxFragment_GeneratedInjector {
  void injectTextBoxFragment(TextBoxFragment textBoxFragment);
}
