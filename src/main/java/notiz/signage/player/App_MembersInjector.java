/*
 * injectMembers injects by calling injectOnCreate, which just invokes the instance's onCreate;
 * create returns a new injector that holds no state.
 */
package notiz.signage.player;

import dagger.MembersInjector;

public final class App_MembersInjector implements MembersInjector<App> {
   public static MembersInjector<App> create() {
      return new App_MembersInjector();
   }

   @Override
   public void injectMembers(App instance) {
      injectOnCreate(instance);
   }

   public static void injectOnCreate(App instance) {
      instance.onCreate();
   }
}
