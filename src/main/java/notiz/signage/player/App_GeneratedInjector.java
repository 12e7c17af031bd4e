/*
 * Declares one hook through which a component injects an App instance.
 */
package notiz.signage.player;

public interface App_GeneratedInjector {
   void injectApp(App app);
}
