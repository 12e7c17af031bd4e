/*
 * Declares one method for supplying a NoScheduleFragment's injected dependencies.
 */
package notiz.signage.player.ui.fragments.schedule;

public interface NoScheduleFragment_GeneratedInjector {
  void injectNoScheduleFragment(NoScheduleFragment noScheduleFragment);
}
