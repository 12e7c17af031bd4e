/*
 * Declares one method for supplying a CanvaFragment's injected dependencies.
 */
package notiz.signage.player.ui.fragments.template;

public interface CanvaFragment_GeneratedInjector {
  void injectCanvaFragment(CanvaFragment canvaFragment);
}
