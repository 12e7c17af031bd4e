/*
 * Declares one method for supplying a RegistrationCodeFragment's injected dependencies.
 */
package notiz.signage.player.ui.fragments.registration;

public interface RegistrationCodeFragment_GeneratedInjector {
  void injectRegistrationCodeFragment(RegistrationCodeFragment registrationCodeFragment);
}
