/*
 * Declares one method for supplying a MessageFragment's injected dependencies.
 */
package notiz.signage.player.ui.fragments.message;

public interface MessageFragment_GeneratedInjector {
  void injectMessageFragment(MessageFragment messageFragment);
}
