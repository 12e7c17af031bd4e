/*
 * Declares one method for supplying a MainActivity's injected dependencies.
 */
package notiz.signage.player.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
